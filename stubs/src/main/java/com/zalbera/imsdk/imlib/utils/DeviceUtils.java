// Stand-in for the maker's IM kit (no chat server here): its device helper: the device id is the
// ANDROID_ID.
package com.zalbera.imsdk.imlib.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
