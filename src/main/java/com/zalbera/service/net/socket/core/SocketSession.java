/*
 * Session handed to socket callables; it holds only the connection service that owns the socket
 * streams and state.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.net.socket.interfaces.ISocketConnectService;
import com.zalbera.service.net.socket.interfaces.ISocketSession;

public class SocketSession implements ISocketSession {

    private final ISocketConnectService socketConnectService;

    public SocketSession(ISocketConnectService socketConnectService) {
        this.socketConnectService = socketConnectService;
    }
}
