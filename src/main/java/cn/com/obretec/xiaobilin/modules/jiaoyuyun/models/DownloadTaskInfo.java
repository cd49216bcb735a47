/*
 * Serializable named batch of TaskItemInfo entries with getters only. With no setters or
 * constructor arguments, both fields stay null unless deserialization or reflection fills them.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import java.io.Serializable;
import java.util.List;

/**
 * 批量下载任务
 */
public class DownloadTaskInfo implements Serializable {
    private String taskName;
    private List<TaskItemInfo> taskItemInfoList;

    public String getTaskName() {
        return taskName;
    }

    public List<TaskItemInfo> getTaskItemInfoList() {
        return taskItemInfoList;
    }
}
