/*
 * Wraps Android Base64: encode returns a single line with no line breaks, and decode uses the
 * DEFAULT flags.
 */
package cn.com.obretec.xiaobilin.utils;

import android.util.Base64;

/**
 * Base64 编解码（不换行）
 */
public class MBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
