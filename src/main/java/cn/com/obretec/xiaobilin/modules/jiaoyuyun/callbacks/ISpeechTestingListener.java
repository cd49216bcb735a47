/*
 * Delivers a SpeechTestingRsp on success, or an int code and a message on failure.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface ISpeechTestingListener {
    void onSuccess(SpeechTestingRsp rsp);

    void onFailed(int code, String msg);
}
