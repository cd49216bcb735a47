/*
 * Wraps one authorization call: it posts the request object to a fixed relative path through
 * AischoolHttpUtil and passes each outcome on to the listener.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.blankj.ALog;

/**
 * 向教育云平台申请语音测评授权
 */
public class GetspeechAuthorizationRequest {
    private SpeechLicenceReq request;
    private IGetspeechAuthorizationListener listener;

    public GetspeechAuthorizationRequest(SpeechLicenceReq request, IGetspeechAuthorizationListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * send can be called more than once, and each call posts the same request object again.
     */
    public void send() {
        AischoolHttpUtil.callInterface(request, "/ClientApi/getSpeechAuthorization", SpeechLicenceManagerRsp.class,
                new ISimpleJsonCallable<SpeechLicenceManagerRsp>() {
                    @Override
                    public void onSuccess(SpeechLicenceManagerRsp result) {
                        // A null listener is allowed, and results are then dropped without notice.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Failures are logged before they are forwarded, so they leave a trace
                        // even when there is no listener.
                        ALog.i("GetspeechAuthorizationRequest", "onFailed " + errorCode + " " + errorMsg, false);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }
}
