/*
 * Single success callback that delivers a File; it has no failure method.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.io.File;

public interface ISpeechTestingCallBack {
    void onSuccess(File file);
}
