/*
 * Receives a download's progress events: total length known, size changes with percent and bytes
 * per second, status changes, pause, success, and errors with a code and message.
 */
package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.DownloadItemInfo;

public interface IDownloadServiceCallable {

    void onCurrentSizeChanged(DownloadItemInfo downloadItemInfo, double percent, long bytesPerSecond);

    void onDownloadError(DownloadItemInfo downloadItemInfo, int errorCode, String errorMessage);

    void onDownloadPause(DownloadItemInfo downloadItemInfo);

    void onDownloadStatusChanged(DownloadItemInfo downloadItemInfo);

    void onDownloadSuccess(DownloadItemInfo downloadItemInfo);

    void onTotalLengthReceived(DownloadItemInfo downloadItemInfo);
}
