// Stand-in for the maker's IM kit (no chat server here): its toast helper (a plain long Toast).
package com.zalbera.imsdk.imkit.widget;

import android.content.Context;
import android.widget.Toast;

public class NToast {

    public static void longToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
