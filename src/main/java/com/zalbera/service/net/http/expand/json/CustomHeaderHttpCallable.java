/*
 * Forwards failures, results and extra request headers to an optional ICustomHeaderHttpCallable;
 * if that delegate is null, every callback is dropped. Request parameters fall through to the
 * inherited no-op.
 */
package com.zalbera.service.net.http.expand.json;

import java.util.Map;

public class CustomHeaderHttpCallable<M> extends BaseJsonHttpCallable<M> {
    private ICustomHeaderHttpCallable<M> customHeaderHttpCallable;

    public CustomHeaderHttpCallable(ICustomHeaderHttpCallable<M> customHeaderHttpCallable) {
        this.customHeaderHttpCallable = customHeaderHttpCallable;
    }

    @Override
    public void addHttpHeader(Map<String, String> params) {
        // The base call only logs the map; the delegate then adds its own entries to that same
        // map.
        super.addHttpHeader(params);
        if (customHeaderHttpCallable != null) {
            customHeaderHttpCallable.addHttpHeader(params);
        }
    }


    @Override
    public void onFailed(int code, String msg) {
        if (customHeaderHttpCallable != null) {
            customHeaderHttpCallable.onFailed(code, msg);
        }
    }

    @Override
    public void onSuccess(M e) {
        if (customHeaderHttpCallable != null) {
            customHeaderHttpCallable.onSuccess(e);
        }
    }
}
