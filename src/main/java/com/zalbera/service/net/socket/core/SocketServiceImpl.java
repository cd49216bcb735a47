/*
 * Drives one socket connection at a time on top of SocketConnectServiceImpl. connect claims the
 * cancel flag, then a ThreadUtil task opens the socket, builds a SocketSession and calls
 * onConnectSuccess. For an ISocketCallable that task also hands the input stream to dataReceived.
 * The cancel AtomicBoolean starts true, meaning idle; connect sets it false, and cancel, or the
 * first reported error, sets it back and closes the socket. Errors reach the callback's
 * exceptionCaught through handleException, relabelled with the cancel code when the connection was
 * already cancelled.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.socket.entity.AddressInfo;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import com.zalbera.service.net.socket.interfaces.ISocketCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectService;
import com.zalbera.service.net.socket.interfaces.ISocketSession;
import com.zalbera.service.net.socket.util.NumberUtil;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.ICallableExecuteWork;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * socket 响应服务
 *  
 */
public class SocketServiceImpl implements ISocketService {
    private ISocketConnectService socketService;
    private ISocketSession session;
    /**
     * Receives exceptionCaught for every reported error, so it must be set before a failure can be
     * notified.
     */
    private ISocketCallable socketCallable;
    private ISocketConnectCallable socketConnectCallable;
    private static final String TAG = SocketServiceImpl.class.getSimpleName();
    /**
     * True means idle or cancelled and false means a connection is active or being opened;
     * compareAndSet on it decides which caller may connect or close.
     */
    private AtomicBoolean cancel = new AtomicBoolean(true);
    private AddressInfo addressInfo;
    /**
     * One holder is reused for every connect, so values a callback sets in setSocketParameter
     * carry into later connections.
     */
    private SocketParameterHolder socketParameterHolder;

    public SocketServiceImpl() {
        socketService = new SocketConnectServiceImpl();
        socketParameterHolder = new SocketParameterHolder();
    }

    @Override
    public boolean cancel() {
        // Only the caller that flips the flag from false to true closes the socket; any other call
        // returns true without closing.
        if (cancel.compareAndSet(false, true)) {

            // The close runs as ThreadUtil work, and its Boolean result is taken through get().
            return (Boolean) ThreadUtil.execute(new ICallableExecuteWork<Boolean>() {
                @Override
                public Boolean run() {
                    socketService.close();
                    return true;
                }
            }).get();
        } else {
            return true;
        }
    }

    @Override
    public void connect(final String ip, final int port, final ISocketCallable socketCallable) {
        addressInfo = new AddressInfo(ip, port, this);
        // A second connect while one is active is reported to the current callback's
        // exceptionCaught. It leaves the existing connection and callback in place.
        if(!cancel.compareAndSet(true, false)) {
            notifyHandleException(new SocketServiceException(ServiceExceptionCode.socketAlreadyConnectedCode.getCodeValue(),
                    "connect socket ip = " + ip + ",port = " + port + " is already connected."));
            return;
        }
        this.socketCallable = socketCallable;
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                Logger.i(TAG, "robin socket init socket ip = " + ip + ",port = " + port +
                        ", socketHandler = " + socketCallable, true);
                // The session exists before the connect attempt, so exceptionCaught receives a
                // session even when connecting fails.
                session = new SocketSession(socketService);
                // setSocketParameter runs before connect so the callback can set timeouts, which
                // SocketConnectServiceImpl then replaces if out of range.
                if (socketCallable != null)
                    socketCallable.setSocketParameter(socketParameterHolder);

                try {
                    socketService.connect(ip, port,socketParameterHolder);
                    Logger.i(TAG, "robin socket socket connect ip = " + ip + ",port = " + port + "  success.", true);
                    if (socketCallable != null)
                        socketCallable.onConnectSuccess();
                    // Reading happens on this same task after onConnectSuccess; the task ends when
                    // dataReceived returns or throws.
                    handleInputstream(socketService.getDataInputStream());
                } catch (SocketServiceException e) {
                    Logger.w(TAG, "robin socket socket error,ip = " + ip + ",port = " + port);
                    // A connect error or a wrapped read error both end here, which cancels the
                    // connection and notifies the callback.
                    handleException(e);
                } catch (Throwable e) {
                    Logger.w(TAG, "robin socket socket error,ip = " + ip + ",port = " + port);
                    handleException(new SocketServiceException(ServiceExceptionCode.socketErrorCode.getCodeValue(),e));
                }
            }
        });
    }


    /**
     * An exception thrown by the callback is logged and swallowed, so it cannot disturb the
     * ThreadUtil task that reported the error.
     */
    private void notifyHandleException(SocketServiceException e) {
        if (socketCallable != null) {
            try {
                socketCallable.exceptionCaught(session, e);
            } catch (Exception e1) {
                Logger.w(TAG, e1.getLocalizedMessage(), e1);
            }
        }
    }

    @Override
    public ISocketSession getSocketSession() {
        return this.session;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    protected void handleException(final SocketServiceException exception) {

        // Notification runs as separate ThreadUtil work, so the caller returns before the callback
        // sees the error.
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                // While the connection is still active, the first error cancels it, which closes
                // the socket and sets the flag.
                if (!cancel.get()) {
                    Logger.i(TAG, "robin socket " + " handleException begin cancel"+System.currentTimeMillis(), false);

                    SocketServiceImpl.this.cancel();
                    Logger.i(TAG, "robin socket " +" handleException end cancel"+System.currentTimeMillis(), false);

                } else {
                    Logger.i(TAG, "robin socket " +" handleException socket canceled"+System.currentTimeMillis(), false);
                    // An error arriving after a cancel is reported with the cancel code; for
                    // example, a read failing because cancel closed the socket is not passed on as
                    // a plain socket error.
                    exception.setErrorCode(ServiceExceptionCode.socketCancelErrorCode.getCodeValue());
                }
                notifyHandleException(exception);

            }
        });
    }

    /**
     * Any exception from dataReceived, including a SocketServiceException, is wrapped with the
     * generic socket error code.
     */
    public void handleInputstream(DataInputStream inputStream){
        try {
            if (socketCallable != null) {
                socketCallable.dataReceived(session, inputStream);
            }
        } catch (Exception e) {
            throw new SocketServiceException(ServiceExceptionCode.socketErrorCode.getCodeValue(),e);
        }

    }



    @Override
    public boolean writeContent(String content) {
        // A null string sends nothing and still counts as success.
        if (content == null) {
            Logger.i(TAG, "robin socket content is null,not need send to server." ,true);

            return true;
        }

        // getBytes uses the platform default charset.
        return writeContent(content.getBytes());
    }

    @Override
    public boolean writeContent(int content) {
        return writeContent(NumberUtil.intToBytes(content));
    }

    @Override
    public boolean writeContent(final byte[] content) {
        // Once cancelled, writes return false without scheduling any work.
        if (cancel.get()) {
            return false;
        }

        // The write runs as ThreadUtil work, and its Boolean result is returned through get().
        return (Boolean) ThreadUtil.execute(new ICallableExecuteWork<Boolean>() {
            @Override
            public Boolean run() {
                try {
                    // A closed socket gives false without notifying the callback.
                    if (!socketService.isConnect()) {
                        return false;
                    }
                    socketService.getDataOutputStream().write(content);
                    socketService.getDataOutputStream().flush();
                    Logger.i(TAG, "robin socket write content to socket success. content = "+ Arrays.toString(content), true);

                } catch (IOException e) {
                    // Every failure kind is reported through handleException, which cancels the
                    // connection, and the write returns false.
                    handleException(new SocketServiceException(ServiceExceptionCode.socketDataSendErrorCode.getCodeValue(),e));
                    return false;
                }catch (SocketServiceException e){
                    handleException(e);
                    return false;
                }catch (Exception e) {
                    handleException(new SocketServiceException(ServiceExceptionCode.socketDataSendErrorCode.getCodeValue(),e));
                    return false;
                }catch (Throwable e) {
                    handleException(new SocketServiceException(ServiceExceptionCode.socketDataSendErrorCode.getCodeValue(),e));
                    return false;
                }
                return true;
            }
        }).get();
    }

    @Override
    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    /**
     * This works like the other connect but starts no read. The caller reads through
     * getSocketSession or the input stream itself. Failures reach exceptionCaught only when the
     * callback is also an ISocketCallable.
     */
    @Override
    public void connect(final String ip, final int port, final ISocketConnectCallable socketCallable) {
        addressInfo = new AddressInfo(ip, port, this);
        // A second connect while one is active is refused and reported to the current error
        // callback, as in the other connect.
        if(!cancel.compareAndSet(true, false)) {
            notifyHandleException(new SocketServiceException(ServiceExceptionCode.socketAlreadyConnectedCode.getCodeValue(),
                    "connect socket ip = " + ip + ",port = " + port + " is already connected."));
            return;
        }
        this.socketConnectCallable = socketCallable;
        // Errors of this connection go to this callback when it can take them, else to none.
        this.socketCallable = socketCallable instanceof ISocketCallable ? (ISocketCallable) socketCallable : null;
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                Logger.i(TAG, "robin socket init socket ip = " + ip + ",port = " + port +
                        ", socketHandler = " + socketCallable,true);
                session = new SocketSession(socketService);
                if (socketCallable != null)
                    socketCallable.setSocketParameter(socketParameterHolder);

                try {
                    socketService.connect(ip, port,socketParameterHolder);
                    Logger.i(TAG, "robin socket socket connect ip = " + ip + ",port = " + port + "  success.", true);
                    if (socketCallable != null)
                        socketCallable.onConnectSuccess();
                } catch (SocketServiceException e) {
                    Logger.w(TAG, "robin socket socket error,ip = " + ip + ",port = " + port);
                    handleException(e);
                } catch (Throwable e) {
                    Logger.w(TAG, "robin socket socket error,ip = " + ip + ",port = " + port);
                    handleException(new SocketServiceException(ServiceExceptionCode.socketErrorCode.getCodeValue(),e));
                }
            }
        });
    }

}
