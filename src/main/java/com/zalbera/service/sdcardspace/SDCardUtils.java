package com.zalbera.service.sdcardspace;

import android.os.Environment;

public class SDCardUtils {

    /** True when external storage is mounted writable. */
    public static boolean checkSDCardOK() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
