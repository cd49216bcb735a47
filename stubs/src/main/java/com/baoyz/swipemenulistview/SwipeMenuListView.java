// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves: a ListView whose
// rows open a menu of buttons when swiped left (or by smoothOpenMenu).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeMenuListView extends ListView implements SwipeMenuLayout.Host {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final SwipeTouch swipeTouch = new SwipeTouch(this);
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void smoothOpenMenu(int position) {
        swipeTouch.open(position);
    }

    /** The menu for one row, filled by the creator. */
    SwipeMenu createMenu() {
        // No view type is set on the menu before the creator fills it. The library's adapter sets
        // the row's item view type on the menu first, so creators that branch on it see the
        // default here.
        SwipeMenu menu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    @Override
    public void onMenuItemClick(SwipeMenuLayout layout, int index) {
        int position = getPositionForView(layout) - getHeaderViewsCount();
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(position, layout.getMenu(), index);
        }
        if (!keepOpen) {
            swipeTouch.close(layout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int handled = swipeTouch.handle(ev);
        if (handled == 2) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return handled != 0 || super.dispatchTouchEvent(ev);
    }
}
