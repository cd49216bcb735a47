// Stand-in for the Umeng share SDK (com.umeng.socialize), a service that can't be had here: platform keys are
// accepted and never used.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
