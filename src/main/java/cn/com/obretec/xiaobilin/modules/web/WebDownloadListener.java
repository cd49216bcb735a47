package cn.com.obretec.xiaobilin.modules.web;

/**
 * Progress and outcome of a DownloadService download; called on the main thread.
 */
public interface WebDownloadListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();
}
