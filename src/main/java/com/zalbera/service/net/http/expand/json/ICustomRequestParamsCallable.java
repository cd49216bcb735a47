/*
 * JSON result callback that can adjust per-request parameters before the request is built.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

public interface ICustomRequestParamsCallable<M> extends IJsonCallable<M> {

    void setRequestParam(RequestParamHolder holder);
}
