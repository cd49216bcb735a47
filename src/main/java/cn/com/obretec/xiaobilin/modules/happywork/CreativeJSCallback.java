/*
 * Native methods a WebView page can call once an implementation is registered as a JavaScript
 * interface; scripts can reach only methods marked @JavascriptInterface.
 */
package cn.com.obretec.xiaobilin.modules.happywork;

import android.webkit.JavascriptInterface;

/**
 * 快乐作业页面可调用的本地方法 (JavaScript 接口)
 */
public interface CreativeJSCallback {
    @JavascriptInterface
    void xbl_goback();

    @JavascriptInterface
    void openCreativeAttachmentFile(String fileId, String url);

    @JavascriptInterface
    void uploadCreativeAttachmentFile(String functionName, String fileLimitJson, String btnType, String url);
}
