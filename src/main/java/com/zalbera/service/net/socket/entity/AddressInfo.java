/*
 * Immutable record of the IP and port a socket service connected to, kept together with that
 * SocketServiceImpl instance.
 */
package com.zalbera.service.net.socket.entity;

import com.zalbera.service.net.socket.core.SocketServiceImpl;

/**
 * Where a socket service is connected to.
 */
public class AddressInfo {

    private final String ip;

    private final int port;

    private final SocketServiceImpl socketService;

    public AddressInfo(String ip, int port, SocketServiceImpl socketService) {
        this.ip = ip;
        this.port = port;
        this.socketService = socketService;
    }
}
