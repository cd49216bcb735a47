// Stand-in for the maker's IM kit (no chat server here): base of IM HTTP responses.
package com.zalbera.imsdk.imlib.server.entity.base;

public class ResponseBase {

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
