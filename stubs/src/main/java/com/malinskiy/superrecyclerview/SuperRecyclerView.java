// Stand-in for SuperRecyclerView (com.malinskiy.superrecyclerview): the served 1.1.4 is built on the support
// library. An androidx RecyclerView in a SwipeRefreshLayout, with pull-to-refresh and a load-more listener;
// the refresh / load-more state ends when the adapter's data changes.
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SuperRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private OnMoreListener onMoreListener;
    private int itemsLeftToLoadMore = 10;
    private boolean loadingMore;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataArrived();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataArrived();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataArrived();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataArrived();
        }
    };

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkMore();
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        dataArrived();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int colRes1, int colRes2, int colRes3, int colRes4) {
        swipeRefreshLayout.setColorSchemeResources(colRes1, colRes2, colRes3, colRes4);
    }

    /** max: ask for more when no more than this many items are left below the last visible one. */
    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        this.onMoreListener = onMoreListener;
        this.itemsLeftToLoadMore = max;
    }

    public void removeMoreListener() {
        onMoreListener = null;
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /** There is no separate load-more progress view here; the load-more state is setLoadingMore's. */
    public void hideMoreProgress() {
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    private void dataArrived() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    private void checkMore() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, can ask for more
        // here; the library also finds the last visible item of a StaggeredGridLayoutManager.
        if (onMoreListener == null || loadingMore || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        int total = manager.getItemCount();
        if (lastVisible != RecyclerView.NO_POSITION && total - lastVisible <= itemsLeftToLoadMore) {
            loadingMore = true;
            onMoreListener.onMoreAsked(total, itemsLeftToLoadMore, lastVisible);
        }
    }
}
