/*
 * Row bean linking a batch task id to a download id and a status string. id has a getter but no
 * setter, and downloadStatus has a setter but no getter.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 批量任务与其下载记录的对应 (t_downloadTaskDb 表的一行)
 */
public class DownloadTaskDb {
    private Integer id;
    private Integer taskId;
    /**
     * The download id is held as a String here, while IDownloadManager.download returns an int.
     */
    private String downloadId;
    private String downloadStatus;

    public Integer getId() {
        return id;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
