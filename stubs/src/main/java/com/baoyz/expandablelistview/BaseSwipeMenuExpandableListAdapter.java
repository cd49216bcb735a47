// Stand-in for the SwipeMenu expandable list (com.baoyz.expandablelistview), which no registry here serves: an
// adapter whose group and child rows get wrapped with their swipe menu; subclasses give the content views.
package com.baoyz.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public boolean isGroupSwipable(int groupPosition) {
        return true;
    }

    public boolean isChildSwipable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getGroupViewAndReUsable(groupPosition, isExpanded,
                layout != null ? layout.getContentView() : null, parent);
        return wrap(layout, wrapper, parent, false, isGroupSwipable(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
                layout != null ? layout.getContentView() : null, parent);
        return wrap(layout, wrapper, parent, true, isChildSwipable(groupPosition, childPosition));
    }

    private static View wrap(SwipeMenuLayout layout, ContentViewWrapper wrapper, ViewGroup parent, boolean child, boolean swipable) {
        if (layout == null || !wrapper.isReUsable() || wrapper.getView() != layout.getContentView()) {
            layout = new SwipeMenuLayout(parent.getContext(), wrapper.getView());
        }
        layout.setMenu(swipable && parent instanceof SwipeMenuExpandableListView
                ? ((SwipeMenuExpandableListView) parent).createMenu(child) : new SwipeMenu(parent.getContext()));
        return layout;
    }
}
