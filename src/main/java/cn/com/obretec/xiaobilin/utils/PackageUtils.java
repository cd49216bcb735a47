/*
 * Reads this app's versionCode from its own PackageInfo, returning 0 when the package manager
 * cannot find the package.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前应用的版本号
 */
public class PackageUtils {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
