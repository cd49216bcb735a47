/*
 * Single getter returning a String from getMac; WifiManagerFactory creates the WlanManager
 * implementation.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IWifiManager {
    String getMac();
}
