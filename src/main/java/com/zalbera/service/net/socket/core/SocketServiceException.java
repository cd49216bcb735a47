/*
 * Carries a numeric error code with an optional message and cause, passing each to
 * ServiceException. It is thrown elsewhere without a throws clause, so it is unchecked.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.exception.ServiceException;

/**
 * socket service 异常
 *  
 */
public class SocketServiceException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public SocketServiceException() {
    }

    public SocketServiceException(int errorCode, String msg, Throwable e) {
        super(errorCode, msg, e);
    }

    public SocketServiceException(int errorCode, String msg) {
        super(errorCode, msg);

    }

    public SocketServiceException(int errorCode, Throwable e) {
        super(errorCode, e);
    }
}
