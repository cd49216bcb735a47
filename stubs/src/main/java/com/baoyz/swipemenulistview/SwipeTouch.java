// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves: the horizontal
// drag that opens and closes a row's menu, shared by both swipe list views.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class SwipeTouch {

    private final AbsListView list;
    private final int touchSlop;
    private SwipeMenuLayout touched;
    private SwipeMenuLayout opened;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;

    public SwipeTouch(AbsListView list) {
        this.list = list;
        this.touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    /**
     * Returns 0 when the list handles the event itself, 1 when the swipe took it, 2 when the swipe just
     * started (the list must then cancel its own gesture).
     */
    public int handle(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touched = rowAt(list.pointToPosition((int) downX, (int) downY));
                if (opened != null && opened != touched) {
                    opened.smoothCloseMenu();
                    opened = null;
                }
                startScroll = touched != null ? touched.getScrollX() : 0;
                return 0;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping && touched != null && touched.hasMenu()
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    touched.dragTo(startScroll - (int) dx);
                    return 2;
                }
                if (swiping) {
                    touched.dragTo(startScroll - (int) dx);
                    return 1;
                }
                return 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                        touched.smoothOpenMenu();
                        opened = touched;
                    } else {
                        touched.smoothCloseMenu();
                        if (opened == touched) {
                            opened = null;
                        }
                    }
                    return 1;
                }
                return 0;
            default:
                return swiping ? 1 : 0;
        }
    }

    /** Opens the menu of the row at this (flat) position, closing any other. */
    public void open(int position) {
        SwipeMenuLayout row = rowAt(position);
        if (opened != null && opened != row) {
            opened.smoothCloseMenu();
        }
        opened = null;
        if (row != null && row.hasMenu()) {
            row.smoothOpenMenu();
            opened = row;
        }
    }

    public void close(SwipeMenuLayout row) {
        row.smoothCloseMenu();
        if (opened == row) {
            opened = null;
        }
    }

    private SwipeMenuLayout rowAt(int position) {
        if (position == AbsListView.INVALID_POSITION) {
            return null;
        }
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }
}
