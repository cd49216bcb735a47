/*
 * Watches vertical finger movement on a list and, once a move passes the touch slop, hides the
 * given view for an upward move and shows it for a downward one, each with its animation.
 * Returning false leaves every touch to the list.
 */
package cn.com.obretec.xiaobilin.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Touch listener of a scrolling list: hides the floating button (with hideAnim) while the finger
 * moves up, the list scrolling down, and shows it again (with showAnim) when it moves down. The
 * touch is never consumed, so the list still scrolls.
 */
public class mShowHideOnScroll implements View.OnTouchListener {
    private final View view;
    private final int showAnim;
    private final int hideAnim;
    private float lastY;
    private boolean tracking;

    public mShowHideOnScroll(View view, int showAnim, int hideAnim) {
        this.view = view;
        this.showAnim = showAnim;
        this.hideAnim = hideAnim;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down seen before it starts tracking from here, instead of
                // comparing with a stale y.
                if (!tracking) {
                    lastY = event.getY();
                    tracking = true;
                    break;
                }
                float dy = event.getY() - lastY;
                // lastY is updated only after the slop is passed, so small moves in one direction
                // add up until they cross it.
                if (Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    if (dy < 0) {
                        hide();
                    } else {
                        show();
                    }
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return false;
    }

    private void show() {
        // Animates only when visibility actually changes, so a long move does not restart the
        // animation at every step. INVISIBLE keeps the view's space in the layout.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            animate(showAnim);
        }
    }

    private void hide() {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            animate(hideAnim);
        }
    }

    private void animate(int anim) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), anim);
        view.startAnimation(animation);
    }
}
