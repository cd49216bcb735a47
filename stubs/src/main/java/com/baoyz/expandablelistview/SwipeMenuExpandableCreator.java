// Stand-in for the SwipeMenu expandable list (com.baoyz.expandablelistview), which no registry here serves:
// fills the menu of group rows and of child rows.
package com.baoyz.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {
    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
