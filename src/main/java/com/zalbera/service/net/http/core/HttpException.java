package com.zalbera.service.net.http.core;

import com.zalbera.service.exception.ServiceException;

/**
 * An HTTP failure; the code is a ServiceExceptionCode value or an HTTP status.
 */
public class HttpException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public HttpException(int errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }

    public HttpException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public HttpException(int errorCode, String detailMessage, Throwable throwable) {
        super(errorCode, detailMessage, throwable);
    }
}
