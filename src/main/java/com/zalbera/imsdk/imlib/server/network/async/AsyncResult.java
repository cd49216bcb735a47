/*
 * Bundles one request with its listener and a flag for checking the network, plus a state and a
 * response that are filled in later through the setters.
 */
package com.zalbera.imsdk.imlib.server.network.async;

import com.zalbera.imsdk.imlib.server.entity.base.RequestBase;
import com.zalbera.imsdk.imlib.server.entity.base.ResponseBase;

/**
 * The outcome of one AsyncRequest, posted back to the main thread: state is an OnDataListener
 * code.
 */
public class AsyncResult {

    private RequestBase request;

    /**
     * Fixed at construction, unlike the request, which setRequest may replace.
     */
    private final boolean checkNetwork;

    private final OnDataListener listener;

    /**
     * Zero until setState is called.
     */
    private int state;

    /**
     * Null until setResult stores a response; nothing in this class ties it to state.
     */
    private ResponseBase result;

    public AsyncResult(RequestBase request, boolean checkNetwork, OnDataListener listener) {
        this.request = request;
        this.checkNetwork = checkNetwork;
        this.listener = listener;
    }

    public RequestBase getRequest() {
        return request;
    }

    public void setRequest(RequestBase request) {
        this.request = request;
    }

    public OnDataListener getListener() {
        return listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ResponseBase getResult() {
        return result;
    }

    public void setResult(ResponseBase result) {
        this.result = result;
    }
}
