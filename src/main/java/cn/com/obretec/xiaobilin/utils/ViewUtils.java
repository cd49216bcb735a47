/*
 * Clips a view to a rounded rectangle by installing an outline provider and enabling outline
 * clipping.
 */
package cn.com.obretec.xiaobilin.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * 把视图裁剪为圆角，radius 为像素
     */
    public static void setViewCorners(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The rectangle is taken from the view's current width and height each time the
                // outline is requested.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
