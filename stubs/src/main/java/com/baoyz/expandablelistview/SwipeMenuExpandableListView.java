// Stand-in for the SwipeMenu expandable list (com.baoyz.expandablelistview), which no registry here serves: an
// ExpandableListView whose group and child rows open a menu of buttons when swiped left (or by smoothOpenMenu).
package com.baoyz.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeTouch;

public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.Host {

    public interface OnMenuItemClickListenerForExpandable {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private final SwipeTouch swipeTouch = new SwipeTouch(this);
    private SwipeMenuExpandableCreator menuCreator;
    private OnMenuItemClickListenerForExpandable onMenuItemClickListener;

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** position: the flat list position, as handed to item click listeners. */
    public void smoothOpenMenu(int position) {
        swipeTouch.open(position);
    }

    /** The menu for one group row (child false) or child row, filled by the creator. */
    SwipeMenu createMenu(boolean child) {
        SwipeMenu menu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            if (child) {
                menuCreator.createChild(menu);
            } else {
                menuCreator.createGroup(menu);
            }
        }
        return menu;
    }

    @Override
    public void onMenuItemClick(SwipeMenuLayout layout, int index) {
        long packed = getExpandableListPosition(getPositionForView(layout));
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(group, child, layout.getMenu(), index);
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
