// Stand-in for the copied zxing scanner module's CommonUtil (com.utils), which no registry here serves.
package com.utils;

import android.hardware.Camera;

public class CommonUtil {

    /** Whether a camera can be opened now (it is released again at once). */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
