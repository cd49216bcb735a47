/*
 * Watches layout passes of the first child of the activity's content frame. Whenever the visible
 * window height changes, it sets that child's height to the visible height or back to
 * MATCH_PARENT. init registers the callback and stores the child and its params, and every later
 * callback reuses them.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏或网页输入时软键盘遮住输入框：软键盘弹出后把内容区高度改为可见区域高度，收起后恢复
 */
public class KeyBoardListener {

    private final Activity activity;
    private View contentChild;
    private FrameLayout.LayoutParams contentParams;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always runs the resize
     * check.
     */
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // With no content child yet, init returns without registering anything, and later layout
        // passes change nothing.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        contentChild = content.getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        contentChild.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = contentChild.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920 and visible 1000 give a difference of 920, which is over 480, so
            // the height becomes 1000; visible 1800 gives 120, so the height goes back to
            // MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 软键盘弹出
                contentParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起
                contentParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            contentChild.requestLayout();
            // Updated only after a change, so the pass triggered by requestLayout finds the same
            // height and does not resize again.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
