/*
 * Full callback set for a JSON request with model M. It can edit parameters and headers and sees
 * the response headers. It is told separately of request errors, bad status codes, data failing
 * checks, and success.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

public interface IJsonHttpCallable<M> {

    void setRequestParam(RequestParamHolder holder);

    void addHttpHeader(Map<String, String> params);

    void onResponseHeader(Map<String, String> headerParams);

    void onHttpRequestError(int errorCode);

    void onResponseCodeError(int responseCode);

    void onResponseDataError(String errorCode, String errorMsg, M responseData);

    void onSuccess(M responseData);
}
