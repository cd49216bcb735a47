/*
 * Both getters ask SingletonFactory for WebviewManagerImpl, so the regular and the system variant
 * request the same class.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.base.SingletonFactory;

public class WebviewFactory {

    public static IWebviewManager getWebviewManager() {
        return SingletonFactory.getInstance(WebviewManagerImpl.class);
    }

    public static IWebviewManager getSystemWebviewManager() {
        return SingletonFactory.getInstance(WebviewManagerImpl.class);
    }
}
