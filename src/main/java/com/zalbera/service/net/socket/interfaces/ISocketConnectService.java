/*
 * Low-level socket connection. It connects to an IP and port with a parameter holder, exposes
 * input and output data streams, and reports its address and state. Failures are routed to
 * handleException, and close returns a boolean.
 */
package com.zalbera.service.net.socket.interfaces;

import com.zalbera.service.net.socket.core.SocketServiceException;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface ISocketConnectService {

    boolean close();

    void connect(String ip, int port, SocketParameterHolder socketParameterHolder);

    DataInputStream getDataInputStream();

    DataOutputStream getDataOutputStream();

    String getIp();

    int getPort();

    SocketParameterHolder getSocketParameterHolder();

    void handleException(SocketServiceException e);

    boolean isClosed();

    boolean isConnect();
}

