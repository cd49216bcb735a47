/*
 * Argument-free hook that carries no result data and does not tell success from failure.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

/**
 * 上传结束时通知界面 (关闭进度框等)
 */
public interface IUiListener {
    void uploadFinish();
}
