// Stand-in for StatusBarCompat (com.githang.statusbar), which no registry here serves: colours the status bar
// and picks dark or light status bar icons, through the platform Window API.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Light (dark-icon) status bar when the colour is light. */
    public static void setStatusBarColor(Activity activity, int color) {
        int grey = (int) (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114);
        setStatusBarColor(activity.getWindow(), color, grey > 225);
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Window window, int color, boolean lightStatusBar) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Sets the top margin of the view with this id (the action bar container) back to 0. */
    public static void resetActionBarContainerTopMargin(Window window, int viewId) {
        View view = window.findViewById(viewId);
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                view.setLayoutParams(lp);
            }
        }
    }
}
