/*
 * JSON result callback that can add request headers and also adjust per-request parameters such as
 * method and timeouts.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

public interface ICustomHttpCallable<M> extends IJsonCallable<M> {

    void addHttpHeader(Map<String, String> params);

    void setRequestParam(RequestParamHolder holder);
}
