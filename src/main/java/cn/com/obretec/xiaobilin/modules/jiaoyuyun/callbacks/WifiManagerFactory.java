/*
 * Lazily creates one WlanManager under the class lock; only the first caller's Context is used,
 * and later ones are ignored.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

public class WifiManagerFactory {
    private static IWifiManager wifiManager;

    public static synchronized IWifiManager getWifiManager(Context context) {
        if (wifiManager == null) {
            wifiManager = new WlanManager(context);
        }
        return wifiManager;
    }
}
