/*
 * Forwards failures, results, extra headers and request parameters to an optional
 * ICustomHttpCallable. It is the only one of these wrappers that passes on both headers and
 * parameters. A null delegate turns each callback into a no-op.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

public class CustomHttpCallable<M> extends BaseJsonHttpCallable<M> {
    private ICustomHttpCallable<M> customHttpCallable;

    public CustomHttpCallable(ICustomHttpCallable<M> customHttpCallable) {
        this.customHttpCallable = customHttpCallable;
    }

    @Override
    public void addHttpHeader(Map<String, String> params) {
        super.addHttpHeader(params);
        if (customHttpCallable != null) {
            customHttpCallable.addHttpHeader(params);
        }
    }


    @Override
    public void onFailed(int code, String msg) {
        if (customHttpCallable != null) {
            customHttpCallable.onFailed(code, msg);
        }
    }

    @Override
    public void onSuccess(M e) {
        if (customHttpCallable != null) {
            customHttpCallable.onSuccess(e);
        }
    }

    @Override
    public void setRequestParam(RequestParamHolder holder) {
        // The inherited setRequestParam has an empty body, so the holder is handled only by the
        // delegate.
        super.setRequestParam(holder);
        if (customHttpCallable != null) {
            customHttpCallable.setRequestParam(holder);
        }
    }
}
