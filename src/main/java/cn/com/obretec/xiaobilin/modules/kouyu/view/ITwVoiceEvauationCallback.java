/*
 * Bridge contract for an object exposed to page JavaScript: each annotated method can be called
 * from the page. setIUploadAudioListener is a plain Java call that decides where recording results
 * go. KouyuActivity registers its implementation under the name webaischool.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import android.webkit.JavascriptInterface;

public interface ITwVoiceEvauationCallback {

    void setIUploadAudioListener(IRecordAudioWebListener listener);

    @JavascriptInterface
    void xbl_goback();

    @JavascriptInterface
    void downloadOrOpen(String id);

    @JavascriptInterface
    void pay(String jsonStr);

    @JavascriptInterface
    void logPrint(String warn, String errorMsg, boolean failedKey);

    @JavascriptInterface
    void startPlay(final String soundPath);

    @JavascriptInterface
    void startRecoder2(final String params, final String callbackName);

    @JavascriptInterface
    void startRecoder(String id);

    @JavascriptInterface
    void endRecoder(String id, final String callbackName);

    @JavascriptInterface
    void logout(String type);

    @JavascriptInterface
    void minePageItemBack();

    @JavascriptInterface
    void stopPlayVideo();
}
