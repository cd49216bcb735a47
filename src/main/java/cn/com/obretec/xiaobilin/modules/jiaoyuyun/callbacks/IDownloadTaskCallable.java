/*
 * Batch-task result callback keyed by Integer task id; a failure carries a string error code.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IDownloadTaskCallable {
    void onDownloadFailed(Integer taskId, String errorCode, String errorMessage);

    void onDownloadSuccess(Integer taskId);
}
