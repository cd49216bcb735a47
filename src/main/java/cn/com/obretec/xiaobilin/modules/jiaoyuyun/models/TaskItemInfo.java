/*
 * Serializable item of a batch download: source url, target file path, task type, a Priority enum
 * and a download file size key. It has getters only, so the fields stay null unless
 * deserialization or reflection fills them, and priority may be null.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import java.io.Serializable;

/**
 * 批量下载任务中的一项
 */
public class TaskItemInfo implements Serializable {
    private String url;
    private String filePath;
    private String taskType;
    private Priority priority;
    private String downloadFileSizeKey;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTaskType() {
        return taskType;
    }

    public Priority getPriority() {
        return priority;
    }

    public String getDownloadFileSizeKey() {
        return downloadFileSizeKey;
    }
}
