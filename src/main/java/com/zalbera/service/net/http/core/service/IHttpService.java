/*
 * Contract for the life of one HTTP request. HttpTask sets the URL, body and callable on it. The
 * service exposes its header map and parameter holder for the callable to edit, then HttpTask
 * calls execute. Failures are passed to handleException. cancel and pause each return a boolean,
 * and isCancel and isPause report those states.
 */
package com.zalbera.service.net.http.core.service;

import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.IHttpCallable;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.entity.RequestType;

import java.util.Map;

import org.apache.http.HttpEntity;

public interface IHttpService {

    void execute();

    void abortRequest();

    void addHttpHeader(String header, String value);

    boolean cancel();

    boolean pause();

    boolean isCancel();

    boolean isPause();

    Integer getConnectionTimeout();

    void setConnectionTimeout(int connectionTimeout);

    Integer getReadTimeout();

    void setReadTimeout(int readTimeout);

    /**
     * HttpTask hands this map to the callable's addHttpHeader just before execute.
     */
    Map<String, String> getHttpHeaderMap();

    RequestParamHolder getRequestParamSetHolder();

    RequestType getRequestType();

    void setRequestType(RequestType requestType);

    String getUrl();

    void setUrl(String url);

    void setRequestData(byte[] requestData);

    void setHttpCallable(IHttpCallable httpCallable);

    void handleException(HttpException e);

    void handleResponseCode(int statusCode);

    /**
     * @return true when the response must not be read (the callable rejects it)
     */
    boolean filterResponseData(HttpEntity httpEntity, long totalLength);
}
