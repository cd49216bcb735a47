// Stand-in for SuperRecyclerView (com.malinskiy.superrecyclerview): the served 1.1.4 is built on the support
// library. Asked for more items when the list nears its end.
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
