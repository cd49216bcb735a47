/*
 * Reports only a failure to remove a batch task, by its Integer task id.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IRemoveDownloadTaskCallable {
    void onFailed(Integer taskId);
}
