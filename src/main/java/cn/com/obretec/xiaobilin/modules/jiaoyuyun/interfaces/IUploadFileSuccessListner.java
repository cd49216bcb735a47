/*
 * Batch upload outcome: the list of UploadInfo results on success, or a single message string on
 * failure.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;

import java.util.List;

/**
 * 一批文件上传结束的回调
 */
public interface IUploadFileSuccessListner {
    void onSuccess(List<UploadInfo> files);

    void onUploadFailed(String msg);
}
