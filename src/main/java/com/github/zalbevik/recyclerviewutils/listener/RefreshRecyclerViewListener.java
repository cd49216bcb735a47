package com.github.zalbevik.recyclerviewutils.listener;

/**
 * Pull to refresh and load more of a WrapperRecyclerView.
 */
public interface RefreshRecyclerViewListener {
    void onRefresh();

    /**
     * The list was scrolled to its last row while load more is enabled.
     *
     * @param lastVisibleItemPosition adapter position of the last visible row
     * @param itemCount               adapter item count at that moment
     */
    void onLoadMore(int lastVisibleItemPosition, int itemCount);
}
