/*
 * Forwards failures, results and request parameters to an optional ICustomRequestParamsCallable.
 * Headers keep the inherited behaviour of just being logged, and a null delegate drops every
 * callback.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

public class CustomRequestParamsHttpCallable<M> extends BaseJsonHttpCallable<M> {
    private ICustomRequestParamsCallable<M> customRequestParamsISimpleJsonCallable;

    public CustomRequestParamsHttpCallable(ICustomRequestParamsCallable<M> customRequestParamsISimpleJsonCallable) {
        this.customRequestParamsISimpleJsonCallable = customRequestParamsISimpleJsonCallable;
    }


    @Override
    public void onFailed(int code, String msg) {
        if (customRequestParamsISimpleJsonCallable != null) {
            customRequestParamsISimpleJsonCallable.onFailed(code, msg);
        }
    }

    @Override
    public void onSuccess(M e) {
        if (customRequestParamsISimpleJsonCallable != null) {
            customRequestParamsISimpleJsonCallable.onSuccess(e);
        }
    }

    @Override
    public void setRequestParam(RequestParamHolder holder) {
        // This override does not call super, which is equivalent here because the inherited
        // setRequestParam is empty.
        if (customRequestParamsISimpleJsonCallable != null) {
            customRequestParamsISimpleJsonCallable.setRequestParam(holder);
        }
    }
}
