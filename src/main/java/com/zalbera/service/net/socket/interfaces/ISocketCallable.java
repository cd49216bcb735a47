/*
 * Socket callback that adds two events to connection setup, incoming data as a stream and
 * failures, each with the session.
 */
package com.zalbera.service.net.socket.interfaces;

import com.zalbera.service.net.socket.core.SocketServiceException;

import java.io.DataInputStream;

public interface ISocketCallable extends ISocketConnectCallable {

    void dataReceived(ISocketSession session, DataInputStream inputStream);

    void exceptionCaught(ISocketSession session, SocketServiceException e);
}
