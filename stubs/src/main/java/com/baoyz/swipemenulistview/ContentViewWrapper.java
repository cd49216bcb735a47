// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves: a row's content
// view and whether it is the recycled view handed in.
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
