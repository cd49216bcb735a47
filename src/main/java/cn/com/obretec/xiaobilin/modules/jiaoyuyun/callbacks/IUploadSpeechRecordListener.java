package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;

/**
 * 录音上传结束; 失败时 uploadInfo 为 null
 */
public interface IUploadSpeechRecordListener {
    void uploadFinish(UploadInfo uploadInfo);
}
