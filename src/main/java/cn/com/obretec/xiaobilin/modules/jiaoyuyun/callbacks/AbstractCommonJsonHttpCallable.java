/*
 * Base callback for JSON HTTP calls to the school service that builds the shared request headers
 * and folds every kind of failure into a single onFailed call. Request errors, bad HTTP status and
 * data errors all map to a code and an optional message. onResponseHeader stores the business-time
 * header, and onSuccess stamps it on the response before it checks the server result. Only a
 * result code that SuccessCode.contain accepts reaches onSucceed; any other result goes to
 * onFailed.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.text.TextUtils;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.DeviceUtils;

import com.blankj.ALog;
import com.zalbera.aischool.service.entity.BaseResponse;
import com.zalbera.aischool.service.entity.ServerResult;
import com.zalbera.aischool.service.entity.SuccessCode;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.encrypt.HashProcessUtil;
import com.zalbera.service.net.http.core.entity.HttpParameter;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.expand.json.IJsonHttpCallable;
import com.zalbera.service.utils.date.DateUtil;

import java.util.Map;

public abstract class AbstractCommonJsonHttpCallable<M extends BaseResponse<M>> implements IJsonHttpCallable<M> {
    private static final String TAG = AbstractCommonJsonHttpCallable.class.getSimpleName();
    private static HttpParameter httpParameter = (HttpParameter) SingletonFactory.getInstance(HttpParameter.class);
    /**
     * Written by onResponseHeader and copied into the response by onSuccess, so it stays null if
     * no header callback came first.
     */
    private String responseTime;

    public static void addAiSchoolHttpHeader(Map<String, String> httpHeader) {
        String userAccount = "";
        IUserManager imUserManager = UserFactory.getUserManager();
        // The assignment inside the condition captures the user id, and the account header is
        // added only when a current user has a non-empty id.
        if (imUserManager != null && imUserManager.getCurrentUser() != null && !TextUtils.isEmpty(userAccount = imUserManager.getCurrentUser().getUserId())) {
            httpHeader.put("X-User-Account", userAccount);
        }
        String userType;
        // Unlike the account header, the device-type header is always sent, with an empty value
        // when there is no user or no type.
        if (imUserManager == null || UserFactory.getUserManager().getCurrentUser() == null || TextUtils.isEmpty(userType = UserFactory.getUserManager().getCurrentUser().getUserType())) {
            userType = "";
        }
        httpHeader.put("X-Device-Type", userType);
        httpHeader.put("X-Api-Version", "1.0.0");
        httpHeader.put("Content-Type", "application/json");
        String deviceId = DeviceUtils.getDeviceId();
        httpHeader.put("X-Device-Id", deviceId);
        httpHeader.put("X-Device-Hash", HashProcessUtil.getHashInfo(deviceId, "DEVICE_HASH_KEY_PLACEHOLDER"));
        httpHeader.put("X-Client-Agent", "Example_PAD/1.0");
        // Time is formatted to 17 digits down to milliseconds, and X-Uid is the device id followed
        // by those digits, so it matches the X-Request-Time value sent in the same request.
        String time = DateUtil.getDateString(DateUtil.getSystemDateTime(), "yyyyMMddHHmmssSSS");
        String uid = deviceId + time;
        ALog.i(TAG, "requestTime:" + time, false);
        httpHeader.put("X-Uid", uid);
        httpHeader.put("X-Request-Platform", "10036000");
        httpHeader.put("X-Request-Time", time);
        httpHeader.put("X-Client-Language", LanguageChangeFactory.getLanguageChangeManager().getLanguage());
        httpHeader.put("X-Request-AppName", "com.example.webaischool");
    }

    @Override
    public void setRequestParam(RequestParamHolder requestParamHolder) {
    }

    @Override
    public void addHttpHeader(Map<String, String> httpHeaders) {
        addAiSchoolHttpHeader(httpHeaders);
    }

    @Override
    public void onHttpRequestError(int code) {
        // Transport errors and bad HTTP status codes both reach onFailed with no message.
        onFailed(code, null);
    }

    @Override
    public void onResponseCodeError(int httpcode) {
        onFailed(httpcode, null);
    }

    @Override
    public void onResponseHeader(Map<String, String> headerFields) {
        ALog.i(TAG, "headerFields = " + headerFields, false);
        // The stored value is null if the server omits this header.
        this.responseTime = headerFields.get("X-Bussiness-Time");
        ALog.i(TAG, "responseTime:" + this.responseTime, false);
    }

    @Override
    public void onResponseDataError(String errorCode, String errorMsg, M responseDataError) {
        // The error code must parse as an int; a null or non-numeric code throws
        // NumberFormatException here and never reaches onFailed.
        onFailed(Integer.parseInt(errorCode), errorMsg);
    }

    @Override
    public void onSuccess(M responseData) {
        // Every response, successful or not, is stamped with the stored response time before being
        // dispatched.
        responseData.setResponseTime(this.responseTime);
        boolean isServerResultSuccess = isServerResultSuccess(responseData);
        if (isServerResultSuccess) {
            onSucceed(responseData);
            return;
        }
        String resultFullMessage = null;
        // Stays -1 when the response or its result is missing or the code is not numeric; for
        // example, a code of "E01" gives onFailed(-1, message).
        int resultCode = -1;
        if (responseData != null) {
            ServerResult serverResult = responseData.getServerResult();
            if (serverResult != null) {
                try {
                    resultCode = Integer.valueOf(serverResult.getResultCode()).intValue();
                } catch (NumberFormatException e) {
                    ALog.w(TAG, "resultCode not convert to integer,resultcode = " + serverResult.getResultCode());
                }
                resultFullMessage = serverResult.getResultMessage();
            }
        }
        onFailed(resultCode, resultFullMessage);
    }

    /**
     * A null response or a null server result counts as failure; otherwise the decision is
     * delegated to SuccessCode.contain.
     */
    protected boolean isServerResultSuccess(M responseData) {
        if (responseData != null) {
            ServerResult serverResult = responseData.getServerResult();
            if (serverResult != null) {
                return SuccessCode.contain(serverResult.getResultCode());
            }
            return false;
        }
        return false;
    }

    /**
     * The code may be a transport code, an HTTP status, a parsed error code, a server result code,
     * or -1.
     */
    public abstract void onFailed(int httpcode, String errorMsg);

    public abstract void onSucceed(M responseData);
}
