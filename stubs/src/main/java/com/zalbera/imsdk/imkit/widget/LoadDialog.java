// Stand-in for the maker's IM kit (no chat server here): its loading dialog; the stand-in never shows
// one, so there is nothing to dismiss.
package com.zalbera.imsdk.imkit.widget;

import android.content.Context;

public class LoadDialog {

    public static void dismiss(Context context) {
    }
}
