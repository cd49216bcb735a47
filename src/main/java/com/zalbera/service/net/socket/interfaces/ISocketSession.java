package com.zalbera.service.net.socket.interfaces;

/**
 * The connection a socket callable is talking over.
 */
public interface ISocketSession {
}
