/*
 * Generic outcome callback that delivers a typed payload on success, or an int code and a message
 * on failure.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 简单的 JSON 请求结果回调
 */
public interface ISimpleJsonCallable<T> {

    void onSuccess(T data);

    void onFailed(int code, String errorMessage);
}
