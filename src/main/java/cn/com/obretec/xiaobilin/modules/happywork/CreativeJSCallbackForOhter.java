/*
 * Contract for the native methods that a general web container exposes to its page. It fixes only
 * the signatures. Every argument arrives from script as a String, so the implementer must parse
 * counts such as maxSelectCountText and options such as orientation and bitSize.
 */
package cn.com.obretec.xiaobilin.modules.happywork;

import android.webkit.JavascriptInterface;

/**
 * 通用网页容器提供给页面的本地方法 (JavaScript 接口)
 */
public interface CreativeJSCallbackForOhter {
    /**
     * checkNativeMethod and xblIsFileExists are the only two methods here that return a value
     * directly to the calling script; all the others are void.
     */
    @JavascriptInterface
    boolean checkNativeMethod(String methodName, String[] argTypes);

    @JavascriptInterface
    void print(String url, String cbHandler);

    @JavascriptInterface
    void openScanCamera(String cbHandler);

    /**
     * The maximum count arrives as text, not as a number, so the implementation has to parse it
     * and handle text that is not a number.
     */
    @JavascriptInterface
    void selectPhotos(String cbHandler, String maxSelectCountText);

    @JavascriptInterface
    void takePhoto();

    @JavascriptInterface
    void openAlipay(String url, String backUrl);

    @JavascriptInterface
    void changeOrientation(String cbHandler, String orientation);

    @JavascriptInterface
    void openNativeAppWithPackageName(String packageName);

    @JavascriptInterface
    void openNativeApp(String url);

    @JavascriptInterface
    void takeVideo();

    @JavascriptInterface
    void selectVideo();

    @JavascriptInterface
    void xblOpenFile(String fileUrl, String localFileName, String flag);

    @JavascriptInterface
    void xbl_goback();

    @JavascriptInterface
    void takeVoice();

    /**
     * The eight payment fields are passed through as separate strings, in this order, from the
     * page.
     */
    @JavascriptInterface
    void xblWXPay(String backUrl, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                  String packageValue, String sign);

    @JavascriptInterface
    boolean xblIsFileExists(String fileKey, String filePath);

    @JavascriptInterface
    void openSignature(String userInfo);

    @JavascriptInterface
    void openSignatureView(String mpid);

    @JavascriptInterface
    void downloadFile(String fileUrl, String cbHandler);

    @JavascriptInterface
    void cancelDownloadFile(String downloadUrl, String cbHandler);

    /**
     * All four recording settings arrive as strings, next to the cbHandler name.
     */
    @JavascriptInterface
    void audioStartRecord(String extensionType, String bitSize, String digit, String soundTrack, String cbHandler);

    @JavascriptInterface
    void audioStopRecord(String cbHandler);

    @JavascriptInterface
    void xblShare(String url, String title, String imagePath, String shareContext, String content, String cbHandler);
}
