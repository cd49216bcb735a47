/*
 * Extends IDownloadCallable with one more notification, onDownloadPause, which carries the
 * download's int id.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IDownloadCallable;

/**
 * 还想知道下载暂停的下载回调
 */
public interface IPauseDownloadCallable extends IDownloadCallable {
    void onDownloadPause(int id);
}
