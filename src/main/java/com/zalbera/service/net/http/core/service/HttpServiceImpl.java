package com.zalbera.service.net.http.core.service;

import org.apache.http.HttpEntity;

/**
 * The service HttpTask runs: AbstractHttpService's request, with the response filter left to
 * the callable.
 */
public class HttpServiceImpl extends AbstractHttpService {

    @Override
    public boolean filterResponseData(HttpEntity httpEntity, long totalLength) {
        return getHttpCallable() != null && getHttpCallable().filterResponseData(totalLength);
    }
}
