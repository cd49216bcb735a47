/*
 * Classifies the device by its manufacturer string into one of four labels, matching substrings
 * case-insensitively.
 */
package cn.com.obretec.xiaobilin.utils;

import android.os.Build;

/**
 * 判断手机系统（厂商定制系统）
 */
public class SystemUtil {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        // A null manufacturer becomes empty and falls through to SYS_OTHER. Because the string is
        // lowercased first, "HUAWEI" and "HONOR" both map to SYS_EMUI.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return SYS_MIUI;
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return SYS_EMUI;
        } else if (manufacturer.contains("meizu")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }
}
