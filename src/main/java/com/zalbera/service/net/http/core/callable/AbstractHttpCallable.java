/*
 * Base class for IHttpCallable. It holds the service and the cancel callback that HttpTask
 * injects, and gives empty bodies to the wait, start, request-parameter, header and
 * response-header stages. onHttpError, onHttpResponseError and onSuccess stay abstract, so every
 * subclass must handle results itself.
 */
package com.zalbera.service.net.http.core.callable;

import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.service.IHttpService;

import java.util.Map;

/**
 * Stages a callable need not handle do nothing; every response is accepted.
 */
public abstract class AbstractHttpCallable implements IHttpCallable {

    /**
     * HttpTask's constructor sets this to the same service that runs the request, so a subclass
     * can reach that service during its callbacks.
     */
    private IHttpService httpService;

    /** Told when a cancel or pause asked for through HttpTask has taken effect. */
    protected ICancelCallable cancelCallable;

    @Override
    public IHttpService getHttpService() {
        return httpService;
    }

    @Override
    public void setHttpService(IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public void setCancelCallable(ICancelCallable cancelCallable) {
        this.cancelCallable = cancelCallable;
    }

    @Override
    public void onTaskWait() {
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void setRequestParam(RequestParamHolder requestParamHolder) {
    }

    @Override
    public void addHttpHeader(Map<String, String> header) {
    }

    @Override
    public void onResponseHeader(Map<String, String> headerFields) {
    }

    @Override
    public boolean filterResponseData(Long length) {
        // False means no response length is refused; override this method to reject bodies by
        // their size.
        return false;
    }
}
