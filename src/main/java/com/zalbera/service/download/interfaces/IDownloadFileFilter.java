package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;

/**
 * Decides, once the total length is known, whether a file may be downloaded.
 */
public interface IDownloadFileFilter {

    boolean checkFile(DownloadFileTask downloadFileTask);

    void onCheckSuccess(DownloadItemInfo downloadItemInfo);

    void onCheckFailed(DownloadItemInfo downloadItemInfo, int errorCode, String errorMessage);
}
