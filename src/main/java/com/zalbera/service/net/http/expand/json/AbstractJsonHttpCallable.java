/*
 * Turns an HTTP response into an object of the class given at construction and routes it to the
 * subclass hooks. onSuccess accepts only code 200: it reads the body as a string, logs it along
 * with selected response headers, parses it with FastJsonUtil, asks checkData whether the object
 * is acceptable, and only then calls onHandleResponseData. Any other code aborts the request and
 * goes through onHttpResponseError to onResponseCodeError. Transport failures arrive at
 * onHttpError and reach onHttpRequestError with the exception's error code.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.AbstractHttpCallable;
import com.zalbera.service.net.http.core.entity.HttpLogInfo;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public abstract class AbstractJsonHttpCallable<M> extends AbstractHttpCallable {
    private static final String TAG = "AbstractJsonHttpCallable";
    /**
     * This is the parse target, and it is also the class argument handed to checkData.
     */
    private Class<M> responseDataClass;

    public AbstractJsonHttpCallable(Class<M> responseDataClass) {
        this.responseDataClass = responseDataClass;
    }



    /**
     * Gathers the platform, IP and time response headers together with the URL, code and body into
     * an HttpLogInfo, and only writes it to the log. A header missing from the map leaves its
     * field null.
     */
    private void saveHttpResponseLogInfo(Map<String, String> headerMap, int responseCode, String responseData) throws UnsupportedEncodingException {
        HttpLogInfo httpLogInfo = new HttpLogInfo();
        String platformIdStr = headerMap.get("X-Response-Platform");
        String resIpStr = headerMap.get("X-Response-Ip");
        String responseTimeStr = headerMap.get("X-Response-Time");
        httpLogInfo.setInterfaceName(getHttpService().getUrl());
        httpLogInfo.setResponsePlatform(platformIdStr);
        httpLogInfo.setResponseTime(responseTimeStr);
        httpLogInfo.setRecordLogTime(responseTimeStr);
        httpLogInfo.setType("3-接收响应");
        httpLogInfo.setResponseIp(resIpStr);
        httpLogInfo.setResponseCode(String.valueOf(responseCode));
        httpLogInfo.setResponseData(responseData);
        Logger.i(TAG,"gaby http request  response data:"+httpLogInfo,true);
    }

    @Override
    public void onHttpError(HttpException httpException) {
        int errorCode = httpException.getErrorCode();
        onHttpRequestError(errorCode);
    }

    @Override
    public void onHttpResponseError(int responseCode) {
        onResponseCodeError(responseCode);
    }

    @Override
    public void onSuccess(HttpEntity httpResponseEntity, int responseCode) {

        // Example: a 204 response is not 200, so even with an empty body the request is aborted
        // and onResponseCodeError(204) runs.
        if (responseCode == 200) {
            String string = null;
            try {
                string = EntityUtils.toString(httpResponseEntity);
                Logger.i(TAG,"checkResult before httpResponseEntity = "+string,false);
                //保存请求服务器响应成功的信息
                saveHttpResponseLogInfo(getHttpService().getHttpHeaderMap(),responseCode,string);
                // Parsing comes after logging, so the raw body is logged even when it cannot
                // become an M. The result may be null, and it goes to checkData either way.
                M utilEntity = FastJsonUtil.fromJson(string, responseDataClass);
                boolean isDataNull = utilEntity == null;
                Logger.i(TAG,"checkResult before check data is null = "+String.valueOf(isDataNull),false);
                boolean booleanCheckResult = checkData(utilEntity, responseDataClass);
                Logger.i(TAG,"checkResult = "+booleanCheckResult,false);
                if (booleanCheckResult) {
                    Logger.i(TAG,"gaby http request  url:"+getHttpService().getUrl()+" check data result:true",true);
                    onHandleResponseData(utilEntity);
                } else {
                    // When the check fails, no subclass hook is called from this method; only this
                    // log line is written.
                    Logger.i(TAG,"gaby http request  url:"+getHttpService().getUrl()+" check data result:false",true);
                }

            } catch (ParseException e) {
                // string is still null if reading the entity itself failed, so the message then
                // starts with "null".
                throw new HttpException(ServiceExceptionCode.jsonParseExceptionCode.getCodeValue(), string + " parse to " + responseDataClass.getSimpleName() + " occur error", e);
            } catch (IOException e) {
                throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), " io error", e);
            }
        } else {
            getHttpService().abortRequest();
            onHttpResponseError(responseCode);
        }
    }

    public abstract void onHttpRequestError(int errorCode);

    public abstract void onResponseCodeError(int responseCode);

    public abstract void onHandleResponseData(M responseData);

    public abstract <T> boolean checkData(M responseData, Class<T> clazz);
}
