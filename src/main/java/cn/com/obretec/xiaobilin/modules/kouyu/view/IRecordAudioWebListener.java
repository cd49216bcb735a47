/*
 * Reports recording status and upload results to a page JavaScript callback, or asks the host to
 * finish.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import cn.com.obretec.xiaobilin.modules.kouyu.model.UploadResult;

public interface IRecordAudioWebListener {
    void notifyWebRecordAudioStatus(int nStuts, final UploadResult uploadInfo, String jsCallback);

    void notifyFinish();
}
