/*
 * Reads facts about this app's own package through the PackageManager: whether another package is
 * installed, the version code and name, and MD5 digests of the signing certificate and of the
 * installed APK file. Each lookup catches its failure and returns a fixed fallback (false, 0 or
 * "") instead of throwing.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 应用包信息
 */
public class ApkUtils {

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isAvailable(Context context, String packageName) {
        // A null or empty name is rejected before the lookup.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which is what makes the result false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 签名证书的 MD5，取不到时为 ""
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, giving 32 lowercase hex characters.
            return toHex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 安装包文件的 MD5，取不到时为 ""
     */
    public static String getApkMD5(Context context) {
        InputStream in = null;
        try {
            // sourceDir is the installed APK's path; the file is read in 8 KB chunks, so it never
            // sits whole in memory.
            File apk = new File(context.getApplicationInfo().sourceDir);
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            // Closed in finally, so the stream is released on both the success and failure paths;
            // a failed close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte into 0–255 before formatting, so -1 becomes
            // "ff"; %02x pads, so 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
