/*
 * Methods that education-cloud pages can call from script, covering upload, speech recording,
 * payment, sharing, file handling, navigation, logout and dialing. Several come in pairs where the
 * longer overload adds an explicit url. The WebView bridge tells overloads apart by argument
 * count, so a page reaches each one by passing that many arguments.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.webkit.JavascriptInterface;

/**
 * 教育云页面可调用的本地方法 (JavaScript 接口)
 */
public interface IOdpUICallback {
    @JavascriptInterface
    void uploadAttachmentFile(String functionName, String fileLimit);

    @JavascriptInterface
    void uploadAttachmentFile(String functionName, String fileLimit, String url);

    @JavascriptInterface
    void uploadTextExcise(String functionName, String fileLimit, String btnType);

    @JavascriptInterface
    void uploadTextExcise(String functionName, String fileLimit, String btnType, String url);

    @JavascriptInterface
    void speechRecord(String speechRefText, String functionName);

    @JavascriptInterface
    void speechRecord(String speechRefText, String functionName, String testingUrl, String dlsUrl);

    @JavascriptInterface
    void xblWXPay(String returnUrl, String appid, String partnerid, String prepayid, String noncestr,
                  String timestamp, String packages, String sign);

    @JavascriptInterface
    void xblShare(String url, String title, String icon, String subTitle, String type, String moduleName);

    @JavascriptInterface
    void openAlipay(String info, String returnUrl);

    @JavascriptInterface
    void xblOpenFile(String fileUrl, String fileName, String type);

    /**
     * The only method in this interface that returns a value to the page.
     */
    @JavascriptInterface
    boolean xblIsFileExists(String fileUrl, String fileName);

    /**
     * xbl_back, goBack and onCloseOdp are separate entries that the page can call to leave.
     */
    @JavascriptInterface
    void xbl_back();

    @JavascriptInterface
    void goBack();

    @JavascriptInterface
    void loginOut();

    @JavascriptInterface
    void onCloseOdp();

    @JavascriptInterface
    void phone(String mobileNumber);
}
