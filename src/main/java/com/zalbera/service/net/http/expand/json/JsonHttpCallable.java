/*
 * Passes only onFailed and onSuccess to an optional IJsonCallable and drops them when it is null.
 * Headers and request parameters keep the inherited base behaviour.
 */
package com.zalbera.service.net.http.expand.json;

public class JsonHttpCallable<M> extends BaseJsonHttpCallable<M> {
    private IJsonCallable<M> simpleJsonHttpCallable;

    public JsonHttpCallable(IJsonCallable<M> simpleJsonHttpCallable) {
        this.simpleJsonHttpCallable = simpleJsonHttpCallable;
    }


    @Override
    public void onFailed(int code, String msg) {
        if (simpleJsonHttpCallable != null) {
            simpleJsonHttpCallable.onFailed(code, msg);
        }
    }

    @Override
    public void onSuccess(M m) {
        if (simpleJsonHttpCallable != null) {
            simpleJsonHttpCallable.onSuccess(m);
        }
    }
}
