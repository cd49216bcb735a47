/*
 * Inflates a layout holding a SwipeRefreshLayout, the RecyclerView and an empty-view container,
 * and forwards pull-to-refresh and scroll-to-end events to one RefreshRecyclerViewListener.
 * Refresh and load more are two-step: the listener starts the work, and the caller must end it
 * with refreshComplete or loadMoreComplete, since the spinner and the loadingMore flag stay set
 * until then. A data observer on the current adapter keeps the empty view's visibility in step
 * with the adapter's contents. Footer calls reach the adapter only when it is a
 * BaseWrapperRecyclerAdapter.
 */
package com.github.zalbevik.recyclerviewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pull to refresh, load more when the last row is
 * scrolled into view, and an empty view shown while the adapter has no rows.
 */
public class WrapperRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout emptyViewContainer;
    private RefreshRecyclerViewListener listener;
    private boolean loadMoreEnabled = true;
    /**
     * True from an onLoadMore call until loadMoreComplete; while it is set, further scrolling
     * starts no new load.
     */
    private boolean loadingMore;

    /**
     * Any change, insert or remove in the adapter rechecks whether the empty view should show.
     */
    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public WrapperRecyclerView(Context context) {
        this(context, null);
    }

    public WrapperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.refresh_recycler_view, this, true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.material_style_ptr_frame);
        recyclerView = (RecyclerView) findViewById(R.id.service_recycler_view);
        emptyViewContainer = (FrameLayout) findViewById(R.id.empty_view_container);

        TypedArray colors = getResources().obtainTypedArray(R.array.refresh_progress_bar_colors);
        int[] schemeColors = new int[colors.length()];
        for (int i = 0; i < schemeColors.length; i++) {
            // An undefined entry falls back to 0.
            schemeColors[i] = colors.getColor(i, 0);
        }
        // The TypedArray must be recycled once its values are copied.
        colors.recycle();
        refreshLayout.setColorSchemeColors(schemeColors);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    // With no listener nothing would end the refresh, so the spinner is stopped at
                    // once.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls, toward the end of the list, can trigger load more.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        // The observer moves to the new adapter, so changes in the old one no longer alter the
        // empty view.
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /** Shown in place of the list while the adapter has neither items nor headers. */
    public void setEmptyView(View emptyView) {
        emptyViewContainer.removeAllViews();
        if (emptyView != null) {
            // The view is detached from any earlier parent, since a view may have only one.
            if (emptyView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            emptyViewContainer.addView(emptyView);
        }
        updateEmptyView();
    }

    public void setRecyclerViewListener(RefreshRecyclerViewListener listener) {
        this.listener = listener;
    }

    /** Shows the refresh indicator and asks the listener to refresh, as a pull would. */
    public void autoRefresh() {
        // After disableRefresh this does nothing, so no spinner shows and no refresh is requested.
        if (!refreshLayout.isEnabled()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    public void disableRefresh() {
        // Stops any running spinner, then blocks further pulls and autoRefresh.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    public void hideFooterView() {
        if (recyclerView.getAdapter() instanceof BaseWrapperRecyclerAdapter) {
            ((BaseWrapperRecyclerAdapter) recyclerView.getAdapter()).hideFooterView();
        }
    }

    public void showNoMoreDataView() {
        if (recyclerView.getAdapter() instanceof BaseWrapperRecyclerAdapter) {
            ((BaseWrapperRecyclerAdapter) recyclerView.getAdapter()).showNoMoreDataView();
        }
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Skipped while a load is pending, while refreshing, when load more is disabled, or when
        // there is no listener or adapter.
        if (!loadMoreEnabled || loadingMore || listener == null || adapter == null
                || refreshLayout.isRefreshing()) {
            return;
        }
        int last = lastVisiblePosition(recyclerView.getLayoutManager());
        int count = adapter.getItemCount();
        // The adapter count includes headers and any footer row. With 2 headers, 10 items and a
        // footer (count 13), the load starts once position 12 is visible.
        if (count > 0 && last >= count - 1) {
            loadingMore = true;
            listener.onLoadMore(last, count);
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest is the last visible
            // row.
            int last = RecyclerView.NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Other layout managers give NO_POSITION (-1), which never passes the check in
        // checkLoadMore because count must be above 0.
        return RecyclerView.NO_POSITION;
    }

    private void updateEmptyView() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        boolean empty;
        if (adapter instanceof BaseWrapperRecyclerAdapter) {
            BaseWrapperRecyclerAdapter wrapper = (BaseWrapperRecyclerAdapter) adapter;
            // For the wrapper adapter the footer row is not counted, so a list with only a footer
            // still counts as empty.
            empty = wrapper.getList().isEmpty() && wrapper.getHeaderSize() == 0;
        } else {
            empty = adapter == null || adapter.getItemCount() == 0;
        }
        // With no empty view set, the container stays hidden.
        emptyViewContainer.setVisibility(empty && emptyViewContainer.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
