// Stand-in for the speech engine's resource/registration helper. There is no engine here: no
// resource is extracted and no device registration is possible, so no serial number is issued.
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

public class AIEngineHelper {

    /** No engine resources exist here; returns null (no path). */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        return null;
    }

    /** Registration is not available; returns an empty serial number. */
    public static String registerDeviceOnce(Context context, String appKey, String secretKey, String deviceId,
                                            String userId) {
        return "";
    }
}
