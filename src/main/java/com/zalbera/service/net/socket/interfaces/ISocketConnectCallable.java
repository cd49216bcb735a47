/*
 * Connection callback: it is given the socket parameter holder and told when connecting succeeds.
 */
package com.zalbera.service.net.socket.interfaces;

import com.zalbera.service.net.socket.entity.SocketParameterHolder;

public interface ISocketConnectCallable {

    void setSocketParameter(SocketParameterHolder socketParameterHolder);

    void onConnectSuccess();
}
