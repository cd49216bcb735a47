/*
 * Returns the device's Wi-Fi MAC string, cached in a file. The cache file is read first, and any
 * non-empty value other than "-1" is returned. Otherwise the MAC comes from the current Wi-Fi
 * connection info; unless it is "-1", it is saved to the cache and returned. The method returns
 * null when no value is found.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;

import com.blankj.ALog;
import com.zalbera.service.utils.common.io.FileUtils;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;

public class WlanManager implements IWifiManager {

    private WifiManager wifiManager = null;

    /**
     * The application context is used, so the manager keeps no reference to the caller's activity.
     */
    public WlanManager (Context context) {
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public String getMac() {
        File macFile = new File(InternalStorageFileDirectory.macInfo.getValue(), "macInfo.txt");
        File parentDir = macFile.getParentFile();
        // Creates the cache directory up front so that the later save has somewhere to write.
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        String macStr = null;
        try {
            // A missing cache file throws IOException; it is logged and the Wi-Fi lookup runs
            // instead.
            macStr = FileUtils.readFileToString(macFile);
        } catch (IOException e) {
            macStr = null;
            ALog.w("WlanManager", e.getLocalizedMessage(), e);
        }
        if (macStr != null && !macStr.isEmpty() && !"-1".equals(macStr)) {
            return macStr;
        }

        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macStr = wifiInfo.getMacAddress();
                if (!"-1".equals(macStr)) {
                    try {
                        // A failed save is only logged; the MAC is still returned, and the lookup
                        // runs again on the next call.
                        FileUtil.saveStringToFile(macStr, macFile);
                    } catch (IOException e) {
                        ALog.w("WlanManager", e.getLocalizedMessage(), e);
                    }
                    return macStr;
                }
            }
        }
        return null;
    }
}
