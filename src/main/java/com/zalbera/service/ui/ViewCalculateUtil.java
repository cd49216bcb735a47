/*
 * Converts design-unit sizes to pixels through the shared UIUtils and writes them into a view's
 * layout params. Every public setter goes through setParams, so the linear, frame and generic
 * variants behave the same. Width and left/right margins scale with the screen's long side against
 * 1280. Height, top/bottom margins and text size scale with the short side against 800.
 */
package com.zalbera.service.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets sizes and margins given in design units (see UIUtils); negative sizes (MATCH_PARENT,
 * WRAP_CONTENT) are kept as they are.
 */
public class ViewCalculateUtil {

    public static void setViewLayoutParam(View view, int width, int height, int topMargin,
            int bottomMargin, int leftMargin, int rightMargin) {
        setParams(view, width, height, topMargin, bottomMargin, leftMargin, rightMargin);
    }

    public static void setViewLinearLayoutParam(View view, int width, int height) {
        setParams(view, width, height, 0, 0, 0, 0);
    }

    public static void setViewLinearLayoutParam(View view, int width, int height, int topMargin,
            int bottomMargin, int leftMargin, int rightMargin) {
        setParams(view, width, height, topMargin, bottomMargin, leftMargin, rightMargin);
    }

    public static void setViewFrameLayoutParam(View view, int width, int height, int topMargin,
            int bottomMargin, int leftMargin, int rightMargin) {
        setParams(view, width, height, topMargin, bottomMargin, leftMargin, rightMargin);
    }

    /** size in design units, applied as pixels. */
    public static void setTextSize(TextView view, int size) {
        // Text size uses the height scale; on a 1920 x 1080 screen, size 40 becomes round(40 *
        // 1080 / 800) = 54 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getInstance(view.getContext()).getHeight(size));
    }

    private static void setParams(View view, int width, int height, int top, int bottom, int left, int right) {
        UIUtils ui = UIUtils.getInstance(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no params yet gets new MarginLayoutParams, so its margins can still be set.
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        // Example: a width of 640 on a 1920 x 1080 screen becomes round(640 * 1920 / 1280) = 960
        // px.
        params.width = width < 0 ? width : ui.getWidth(width);
        params.height = height < 0 ? height : ui.getHeight(height);
        // Params types without margins keep only the new size, and the margins passed in are
        // dropped.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(ui.getWidth(left), ui.getHeight(top),
                    ui.getWidth(right), ui.getHeight(bottom));
        }
        // Setting the params back on the view makes it request a new layout.
        view.setLayoutParams(params);
    }
}
