/*
 * JSON result callback that can also add request headers before sending.
 */
package com.zalbera.service.net.http.expand.json;

import java.util.Map;

public interface ICustomHeaderHttpCallable<M> extends IJsonCallable<M> {

    void addHttpHeader(Map<String, String> params);
}
