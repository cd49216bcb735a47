/*
 * Two argument-free notifications, success or failure, that carry no detail about the cause.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IStartRecordListener {
    void onSuccess();

    void onFailed();
}
