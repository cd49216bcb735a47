/*
 * Owns one TCP socket and its two data streams. connect opens the socket under a lock, applies
 * timeouts and options, then wraps the streams, and close shuts the streams and socket under the
 * same lock. The volatile isConnect flag is read without the lock and tells callers whether the
 * streams can be used. Every connect failure leaves through handleException, which rethrows it as
 * a SocketServiceException.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import com.zalbera.service.net.socket.interfaces.ISocketConnectService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * socket 连接服务
 *  
 */
public class SocketConnectServiceImpl implements ISocketConnectService {
    private static final String TAG = SocketConnectServiceImpl.class.getSimpleName();
    /**
     * Serializes connect and close, so a close cannot run in the middle of creating the socket and
     * its streams.
     */
    private ReentrantLock lock = new ReentrantLock();

    private Socket socket;
    private String ip;
    private int port;
    /**
     * Set true once socket.connect returns and false at the end of close; isClosed is simply its
     * negation.
     */
    private volatile boolean isConnect = false;
    private DataInputStream socketInputStream;
    private DataOutputStream socketOutputStream;

    SocketParameterHolder socketParameterHolder;

    /**
     * Both are in milliseconds and apply only when the holder's values are out of range.
     */
    private final static int SOCKET_TIME_OUT = 10 * 1000;
    private final static int CONNECT_TIME_OUT = 10 * 1000;

    @Override
    public boolean close() {
        lock.lock();
        try {
            // A repeated close returns true at once without touching the streams again.
            if (isClosed()) {
                Logger.i(TAG, "robin socket"+"socket closed", true);
                return true;
            }

            // Each resource is closed in its own try, so a failure on one stream still lets the
            // other stream and the socket be closed.
            if (socketInputStream != null) {
                try {
                    socketInputStream.close();
                } catch (IOException e) {
                    Logger.i(TAG, "robin socket"+"socketInputStream.close()", true);
                }

            }
            if (socketOutputStream != null) {
                try {
                    socketOutputStream.close();
                    Logger.i(TAG, "robin socket"+"socketOutputStream.close()", true);

                } catch (IOException e) {
                    Logger.w(TAG, "robin socket "+"socketOutputStream.close()" + e.getLocalizedMessage(), e);

                }

            }
            if (socket != null) {
                try {
                    socket.close();
                    Logger.i(TAG, "robin socket"+"socket.close();", true);
                } catch (IOException e) {
                    Logger.w(TAG, "robin socket "+"socket.close()" + e.getLocalizedMessage(), e);

                }
            }
            isConnect = false;
        } finally {
            lock.unlock();
        }
        Logger.i(TAG, "robin socket"+"close() finished", true);
        // Both paths return true; a failed close of a stream or of the socket is only logged.
        return true;
    }

    @Override
    public void connect(String ip, int port, SocketParameterHolder socketParameterHolder) {
        lock.lock();

        this.ip = ip;
        this.port = port;
        this.socketParameterHolder = socketParameterHolder;
        socket = new Socket();

        // A connection timeout of 0 or less becomes 10000 ms, so connect never waits without
        // limit; for example 0 becomes 10000.
        if (socketParameterHolder.getConnectionTimeOut() <= 0 ) {
            socketParameterHolder.setConnectionTimeOut(CONNECT_TIME_OUT);
        };

        // Only a negative read timeout is replaced, so -5 becomes 10000. A value of 0 is kept, and
        // under Socket.setSoTimeout it means reads block with no limit.
        if (socketParameterHolder.getSocketTimeOut() < 0 ) {
            socketParameterHolder.setSocketTimeOut(SOCKET_TIME_OUT);
        }

        try {

            Logger.i(TAG, "robin socket " + "socket default send buff size=" + socket.getSendBufferSize(), false);
            socket.connect(new InetSocketAddress(ip, Integer.valueOf(port)), socketParameterHolder.getConnectionTimeOut());
            isConnect = true;



            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            // A linger time of 0 makes a later close reset the connection instead of shutting it
            // down gracefully, so unsent data is discarded.
            socket.setSoLinger(true, 0);
            // The holder's read timeout applies to every later read on socketInputStream.
            socket.setSoTimeout(socketParameterHolder.getSocketTimeOut());

            socketInputStream = new DataInputStream(socket.getInputStream());
            socketOutputStream = new DataOutputStream(socket.getOutputStream());
            Logger.i(TAG, "robin socket socket name=" + socket.toString(), false);
        } catch (IOException e) {
            // Any failure, checked or not, is wrapped with the connect error code and rethrown to
            // the caller through handleException.
            handleException(new SocketServiceException(ServiceExceptionCode.socketConnectErrorCode.getCodeValue(),e));
        } catch (Exception e) {
            handleException(new SocketServiceException(ServiceExceptionCode.socketConnectErrorCode.getCodeValue(),e));
        }  finally {
            lock.unlock();
        }
    }

    @Override
    public DataInputStream getDataInputStream() {
        // Stays null until a connect has created the streams.
        return socketInputStream;
    }

    @Override
    public DataOutputStream getDataOutputStream() {
        return socketOutputStream;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public SocketParameterHolder getSocketParameterHolder() {
        return this.socketParameterHolder;
    }

    @Override
    public void handleException(SocketServiceException e) {
        // Rethrows unchanged, so a failed connect ends by throwing to its caller rather than
        // returning.
        throw e;
    }

    @Override
    public boolean isClosed() {
        return ! isConnect;
    }

    @Override
    public boolean isConnect() {

        return isConnect;
    }
}
