// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), a service that can't be had here: aliases are accepted and
// go nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
    }
}
