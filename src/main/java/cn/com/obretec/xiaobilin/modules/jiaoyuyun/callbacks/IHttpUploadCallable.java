/*
 * Per-file upload outcome; a failure names the file path so callers can tell which file failed.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;

public interface IHttpUploadCallable {
    void onSuccess(UploadInfo uploadInfo);

    void onFailed(int errorCode, String msg, String filePath);
}
