/*
 * Listener for download events, keyed by integer record id, covering a record from when it is
 * added, through length, progress, status, errors and success, to its removal.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.download.entity.DownloadStatus;

/**
 * 下载进度与状态通知, id 为下载记录 id
 */
public interface IDownloadCallable {
    void onDownloadInfoAdd(int id);

    void onTotalLengthReceived(int id, long totalLength);

    void onCurrentSizeChanged(int id, double downloadPrecent, long speed);

    void onDownloadError(int id, int errorCode, String errorMessage);

    void onDownloadStatusChanged(int id, DownloadStatus status);

    void onDownloadSuccess(int id);

    void onDownloadInfoRemove(int id);
}
