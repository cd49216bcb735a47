/*
 * Server time result: the parsed response on success, a numeric code and message on failure.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IGetCurrentTimeListener {
    void onSuccess(GetCurrentTimeRsp result);

    void onFailed(int errorCode, String errorMsg);
}
