/*
 * Callback contract for one HTTP task. HttpTask calls onTaskWait when it queues the task. In
 * run(), it calls onTaskStart, then setRequestParam and addHttpHeader before executing. The
 * remaining methods report the response headers, a size filter, errors and the successful entity.
 */
package com.zalbera.service.net.http.core.callable;

import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.service.IHttpService;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Receives every stage of one HTTP task.
 */
public interface IHttpCallable {

    IHttpService getHttpService();

    /**
     * HttpTask calls this with the service that will run this callable's request.
     */
    void setHttpService(IHttpService httpService);

    void setCancelCallable(ICancelCallable cancelCallable);

    void onTaskWait();

    void onTaskStart();

    void setRequestParam(RequestParamHolder requestParamHolder);

    void addHttpHeader(Map<String, String> header);

    void onResponseHeader(Map<String, String> headerFields);

    /**
     * @return true when the response is rejected
     */
    boolean filterResponseData(Long length);

    void onHttpError(HttpException e);

    void onHttpResponseError(int responseCode);

    void onSuccess(HttpEntity httpEntity, int responseCode);
}
