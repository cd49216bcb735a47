/*
 * License contract: GetSpeechAuthorization asks the server, saveLicenseInfo records a result and a
 * sequence as strings, and queryLicenseInfo reads the stored record back.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

/**
 * 语音测评授权: 向服务器申请、保存与查询授权结果
 */
public interface ILicenseManager {
    void GetSpeechAuthorization(SpeechLicenceReq condition, IGetspeechAuthorizationListener origLis);

    void aiSpeechVerification(Context context);

    String getAiSpeechOnOffType();

    boolean isAiSpeechCanUsed();

    LicenseInfo queryLicenseInfo();

    void saveLicenseInfo(String result, String licenceSeq);
}
