/*
 * Result of an engine fetch with no payload; AuthorizationCallback passes null here instead.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IGetAiSpeechEngineListener {
    void onSuccess();

    void onFailed();
}
