/*
 * Contract to start a file download for a URL with a listener, or cancel it by URL.
 */
package cn.com.obretec.xiaobilin.base.net.download;

import com.liulishuo.okdownload.DownloadTask;

/**
 * 下载
 */

public interface IDownloadService {

    DownloadTask download(String url, String fileDir, String fileName, IDownloadListener downloadListener);

    void cancel(String url);

}
