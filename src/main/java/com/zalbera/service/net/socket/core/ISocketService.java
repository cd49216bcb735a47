/*
 * Contract for a client socket. It connects to an IP and port with a callable for connection, data
 * and error events. It writes text, an int or bytes, each returning a boolean, and can cancel.
 * Getters expose the current session and address.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.net.socket.entity.AddressInfo;
import com.zalbera.service.net.socket.interfaces.ISocketCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectCallable;
import com.zalbera.service.net.socket.interfaces.ISocketSession;

public interface ISocketService {

    boolean cancel();

    void connect(String ip, int port, ISocketCallable socketCallable);

    ISocketSession getSocketSession();

    boolean isCancel();

    boolean writeContent(String content);

    boolean writeContent(int content);

    boolean writeContent(byte[] content);

    AddressInfo getAddressInfo();

    void connect(String ip, int port, ISocketConnectCallable socketCallable);
}

