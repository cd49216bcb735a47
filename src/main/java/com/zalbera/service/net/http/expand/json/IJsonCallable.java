/*
 * Minimal JSON request callback: a failure code and message, or the parsed model.
 */
package com.zalbera.service.net.http.expand.json;

public interface IJsonCallable<M> {

    void onFailed(int code, String msg);

    void onSuccess(M m);
}
