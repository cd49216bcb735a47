/*
 * Callbacks for one download: it started, how far it has progressed, and whether it ended with a
 * file path or a failure.
 */
package cn.com.obretec.xiaobilin.base.net.download;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * 文件下载的进度回调
 */
public interface IDownloadListener {

    void onStart();

    /**
     * @param percent 0 到 1
     */
    void onProgress(double percent);

    void onSucceed(String url, String filePath);

    void onFailed(EndCause cause, Exception e);
}
