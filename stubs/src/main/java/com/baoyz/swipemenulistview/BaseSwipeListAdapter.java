// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves: an adapter whose
// rows get wrapped with their swipe menu; subclasses give the content view.
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {

    public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getViewAndReusable(position, layout != null ? layout.getContentView() : null, parent);
        if (layout == null || !wrapper.isReUsable() || wrapper.getView() != layout.getContentView()) {
            layout = new SwipeMenuLayout(parent.getContext(), wrapper.getView());
        }
        layout.setMenu(parent instanceof SwipeMenuListView
                ? ((SwipeMenuListView) parent).createMenu() : new SwipeMenu(parent.getContext()));
        return layout;
    }
}
