/*
 * Maps each adapter position to one of three kinds of row: header views supplied by callers, list
 * items bound by the subclass, and a footer row after the items. getItemViewType picks the kind
 * from the position. onCreateViewHolder turns that type back into a header view, the footer view
 * or a subclass holder, and onBindViewHolder lets the subclass bind only item rows. The list and
 * footer changes below call notifyDataSetChanged, except update, which redraws a single row.
 */
package com.github.zalbevik.recyclerviewutils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with header rows above them and an optional
 * load-more footer below. Subclasses create and bind the item rows.
 * Positions: onBindItemViewHolder, getItem and remove take adapter positions (headers counted, as
 * ClickableViewHolder reports them); getContentViewType, mItemList.get and update take list indexes.
 */
public abstract class BaseWrapperRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // far from the content view types the subclasses use (0, 1, 2, ...)
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /**
     * Header i gets type Integer.MIN_VALUE + 1 + i, so no two headers share a type and each gets a
     * holder around its own view.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 1;

    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_LOAD_MORE = 1;
    private static final int FOOTER_NO_MORE_DATA = 2;

    /**
     * Items may be of any type; getItem and mItemList cast on read, so a wrong expected type fails
     * with ClassCastException at the caller.
     */
    private final List<Object> items = new ArrayList<>();
    protected final ItemList mItemList = new ItemList();
    private final List<View> headerViews = new ArrayList<>();
    private BaseLoadMoreFooterView loadMoreFooterView;
    private int footerState = FOOTER_HIDDEN;

    /** The items, read as whatever type the caller expects. */
    protected final class ItemList {
        @SuppressWarnings("unchecked")
        public <T> T get(int index) {
            return (T) items.get(index);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public int getContentViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // For example, with 2 headers and 10 items, positions 0 and 1 are headers, 2 to 11 are
        // items (list indexes 0 to 9), and 12 is the footer when shown.
        if (position < headerViews.size()) {
            return TYPE_HEADER_BASE + position;
        }
        if (position >= headerViews.size() + items.size()) {
            return TYPE_FOOTER;
        }
        return getContentViewType(position - headerViews.size());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new WrapperViewHolder(loadMoreFooterView);
        }
        // Content types also reach this subtraction. Type 0 gives Integer.MAX_VALUE and positive
        // types wrap to a negative number, so only header types pass the range check.
        int header = viewType - TYPE_HEADER_BASE;
        if (header >= 0 && header < headerViews.size()) {
            View view = headerViews.get(header);
            // A view can have only one parent, so it is detached from any earlier parent before
            // being wrapped again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new WrapperViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The footer text follows footerState at bind time; header rows are left as they are.
        if (type == TYPE_FOOTER) {
            if (footerState == FOOTER_NO_MORE_DATA) {
                loadMoreFooterView.showNoMoreData();
            } else {
                loadMoreFooterView.showLoadMore();
            }
        } else if (position >= headerViews.size()) {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row only when a footer view is set and its state is not hidden.
        return headerViews.size() + items.size() + (isFooterShown() ? 1 : 0);
    }

    private boolean isFooterShown() {
        return loadMoreFooterView != null && footerState != FOOTER_HIDDEN;
    }

    // ---- items ----

    public List getList() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return (T) items.get(position - headerViews.size());
    }

    public void appendToList(List list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendToTop(Object item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        add(item, true);
    }

    public void add(Object item, boolean notify) {
        items.add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List list) {
        appendToList(list);
    }

    public void remove(int position) {
        int index = position - headerViews.size();
        // Positions of headers or the footer fall outside the list and are ignored.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Redraws the row of the item at index (a list index, headers not counted). */
    public void update(int index, boolean notify) {
        // This only redraws; the item must already have been changed in the list, and with notify
        // false nothing happens.
        if (notify) {
            notifyItemChanged(headerViews.size() + index);
        }
    }

    // ---- headers ----

    public int getHeaderSize() {
        return headerViews.size();
    }

    public void addHeaderView(View view, boolean notify) {
        headerViews.add(view);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    // ---- footer ----

    public void setLoadMoreFooterView(BaseLoadMoreFooterView view) {
        loadMoreFooterView = view;
    }

    public void showLoadMoreView() {
        setFooterState(FOOTER_LOAD_MORE);
    }

    public void showNoMoreDataView() {
        setFooterState(FOOTER_NO_MORE_DATA);
    }

    public void hideFooterView() {
        setFooterState(FOOTER_HIDDEN);
    }

    private void setFooterState(int state) {
        // Setting the current state again triggers no redraw.
        if (footerState != state) {
            footerState = state;
            notifyDataSetChanged();
        }
    }

    private static final class WrapperViewHolder extends RecyclerView.ViewHolder {
        WrapperViewHolder(View itemView) {
            super(itemView);
        }
    }
}
