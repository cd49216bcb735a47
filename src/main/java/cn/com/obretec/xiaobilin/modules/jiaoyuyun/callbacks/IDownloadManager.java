/*
 * Contract for the manager that DownloadManagerFactory hands out. Downloads are identified by the
 * int that download returns, and most other calls find a record by that id, by url, by url and
 * file path, or by local path. Listeners and file filters are added and removed explicitly, so
 * anything added keeps receiving events until it is removed.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IReDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IRemoveDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.ITaskCancelCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadMatchInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadStopMode;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.Priority;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.TaskItemInfo;

import com.zalbera.service.download.interfaces.IDownloadFileFilter;

import java.util.List;

/**
 * 可暂停/续传/重下/删除的文件下载, 记录保存在 t_downloadInfo
 */
public interface IDownloadManager {
    void addDownloadCallable(IDownloadCallable callable);

    void removeDownloadCallable(IDownloadCallable callable);

    void addDownloadFileFilter(IDownloadFileFilter fileFilter);

    void removeDownloadFileFilter(IDownloadFileFilter fileFilter);

    /**
     * The outcomes of cancel, reDownload and removeDownload come back through a callable instead
     * of a return value.
     */
    void cancel(int downloadId, ITaskCancelCallable cancelCallable, DownloadStopMode stopMode);

    int download(String url, String filePath, String displayName, String taskTypeStr, Priority priority,
                 String downloadFileSizeKey);

    int download(TaskItemInfo taskItemInfo, String name);

    List<DownloadInfo> findAllFailedDownloadInfo();

    /**
     * A url and file path together name a single record.
     */
    DownloadInfo findDownloadInfo(String url, String filePath);

    /**
     * A lookup by url alone returns a list, because one url can be stored under several file
     * paths.
     */
    List<DownloadInfo> findDownloadInfo(String url);

    DownloadInfo findDownloadInfo(int downloadId);

    DownloadInfo findDownloadInfoByLocalFilePath(String localFilePath);

    DownloadMatchInfo findDownloadMatchInfo(int downloadId);

    DownloadMatchInfo findDownloadMatchInfo(String localFilePath);

    String getAbsURL(String url);

    boolean isDownloading(int downloadId);

    /**
     * Whether a download is in progress can be asked by id or by local file path.
     */
    boolean isDownloading(String localFilePath);

    void reDownload(int downloadId, IReDownloadCallable callable);

    void removeDownload(int downloadId, IRemoveDownloadCallable removeDownloadCallable);

    void resumeAutoCancelItem();

    /**
     * Resuming one item takes a Priority, the same type that the first download overload accepts.
     */
    void resumeItem(int downloadId, Priority priority);
}
