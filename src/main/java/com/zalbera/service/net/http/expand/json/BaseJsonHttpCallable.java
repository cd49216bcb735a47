/*
 * Funnels every failure path of the JSON callable interface into one abstract onFailed(code, msg)
 * and leaves onSuccess to subclasses. Request parameters and response headers are no-ops here, and
 * outgoing headers are only debug-logged.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.entity.HttpParameter;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

public abstract class BaseJsonHttpCallable<M> implements IJsonHttpCallable<M> {
    private static final String TAG = "BaseJsonHttpCallable";
    public static final String PAD_PLANTFORM_NUMBER="10008000";

    HttpParameter param = SingletonFactory.getInstance(HttpParameter.class);
    @Override
    public void setRequestParam(RequestParamHolder holder) {
    }

    @Override
    public void addHttpHeader(Map<String, String> params) {
        Logger.d(TAG, "" + params, false);
    }


    public abstract void onFailed(int code, String msg);

    @Override
    public void onResponseHeader(Map<String, String> headerParams) {
        //如果重写这个方法可以进行请求头部参数处理
    }

    @Override
    public void onHttpRequestError(int errorCode) {
        //请求异常
        onFailed(errorCode, null);
    }

    @Override
    public void onResponseCodeError(int responseCode) {
        //错误码处理
        onFailed(responseCode, null);
    }

    /**
     * errorCode must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise. DefaultJsonHttpCallable passes String.valueOf of a service
     * exception code here.
     */
    @Override
    public void onResponseDataError(String errorCode, String errorMsg, M model) {
        //字段解析出错
        onFailed(Integer.parseInt(errorCode), errorMsg);
    }
}
