// Stand-in for the Umeng share SDK (com.umeng.socialize), a service that can't be had here: its switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static boolean isJumptoAppStore = false;
}
