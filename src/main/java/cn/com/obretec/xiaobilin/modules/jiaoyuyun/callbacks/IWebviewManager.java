/*
 * Contract for recording speech and uploading recordings from web pages. Every operation has one
 * overload for Faxian_jiaoyuyun_Activity and another for Faxian_system_jiaoyuyun_Activity.
 * speechRecord takes the text to read, a callback name, a testing url and a param string.
 * dismissRecorderDialog takes no arguments.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;

/**
 * 教育云页面的录音上传与语音测评
 */
public interface IWebviewManager {
    void dismissRecorderDialog();

    void speechRecord(Context context, Faxian_jiaoyuyun_Activity activity, String speechContent,
                      String callbackName, String testingUrl, String param);

    void speechRecord(Context context, Faxian_system_jiaoyuyun_Activity activity, String speechContent,
                      String callbackName, String testingUrl, String param);

    void uploadRecord(Faxian_jiaoyuyun_Activity activity, String activityName);

    void uploadRecord(Faxian_system_jiaoyuyun_Activity activity, String activityName);
}
