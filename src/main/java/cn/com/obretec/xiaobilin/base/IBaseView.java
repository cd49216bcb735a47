/*
 * Callbacks a screen implements around a network request: before it, after it, and on error with a
 * message.
 */
package cn.com.obretec.xiaobilin.base;

/**
 * 网络请求过程中界面的通用回调
 */
public interface IBaseView {

    void onNetError(String msg);

    void onNetBefore();

    void onNetAfter();
}
