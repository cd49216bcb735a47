/*
 * Declares the download operations: start or restart a download of a url to a file path with pool
 * settings, pause or cancel one with a callback for the outcome, look up running tasks by item or
 * path, and register filters that check files before download.
 */
package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.List;

public interface IDownloadService {

    SimpleDownloadInfo<?> download(String url, String filePath, IPoolParameter poolParameter);

    void cancel(SimpleDownloadInfo<?> downloadItemInfo, ICancelCallable cancelCallable);

    void pause(SimpleDownloadInfo<?> downloadItemInfo, IPauseCallable pauseCallable);

    DownloadItemInfo reDownload(String url, String filePath, IPoolParameter poolParameter);

    boolean isDownloading(DownloadItemInfo downloadItemInfo);

    boolean isDownloading(String filePath);

    List<DownloadFileTask> getAllDownloading();

    void addDownloadFileFilter(IDownloadFileFilter downloadFileFilter);

    void removeDownloadFileFilter(IDownloadFileFilter downloadFileFilter);
}
