package com.zalbera.service.net.http.core.entity;

import java.io.Serializable;

/**
 * Per-request settings a callable may change before the request is built. Null values leave the
 * service's own settings in place.
 */
public class RequestParamHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private RequestType requestType;

    private Integer connectionTime;

    private Integer readTime;

    private boolean checkResponseData = true;

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public Integer getConnectionTime() {
        return connectionTime;
    }

    public Integer getReadTime() {
        return readTime;
    }

    public boolean isCheckResponseData() {
        return checkResponseData;
    }
}
