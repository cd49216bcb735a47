// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves: fills the
// menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
