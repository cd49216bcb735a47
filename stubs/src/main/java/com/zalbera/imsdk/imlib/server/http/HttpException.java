// Stand-in for the maker's IM kit (no chat server here): an IM HTTP failure.
package com.zalbera.imsdk.imlib.server.http;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }
}
