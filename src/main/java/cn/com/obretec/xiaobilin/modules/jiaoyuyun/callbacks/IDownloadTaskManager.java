/*
 * Batch contract in which download returns an Integer task id that reDownload, remove and resume
 * then take. Results come back through IDownloadTaskCallable, and a failed removal through
 * IRemoveDownloadTaskCallable.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadTaskInfo;

/**
 * 批量下载任务 (一个任务含多个下载)
 */
public interface IDownloadTaskManager {
    Integer download(DownloadTaskInfo downloadTaskInfo, IDownloadTaskCallable callable);

    void reDownload(Integer downloadTaskId, IDownloadTaskCallable callable);

    void remove(Integer downloadTaskId, IRemoveDownloadTaskCallable callable);

    void resume(Integer downloadTaskId, IDownloadTaskCallable callable);
}
