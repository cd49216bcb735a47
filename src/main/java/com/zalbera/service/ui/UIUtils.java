package com.zalbera.service.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, and design sizes (for a 1280 x 800 landscape design) scaled to it.
 */
public class UIUtils {

    private static final float DESIGN_WIDTH = 1280f;

    private static final float DESIGN_HEIGHT = 800f;

    private static UIUtils instance;

    private final int width;

    private final int height;

    private UIUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static synchronized UIUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UIUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A design width in screen pixels. */
    public int getWidth(int designWidth) {
        return Math.round(designWidth * Math.max(width, height) / DESIGN_WIDTH);
    }

    /** A design height in screen pixels. */
    public int getHeight(int designHeight) {
        return Math.round(designHeight * Math.min(width, height) / DESIGN_HEIGHT);
    }
}
