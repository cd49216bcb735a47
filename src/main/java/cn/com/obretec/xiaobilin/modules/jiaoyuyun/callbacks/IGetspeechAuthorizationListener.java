/*
 * Authorization result; AuthorizationCallback records even a null success response as result "0".
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IGetspeechAuthorizationListener {
    void onSuccess(SpeechLicenceManagerRsp rsp);

    void onFailed(int code, String msg);
}
