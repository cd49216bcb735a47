package com.github.zalbevik.recyclerviewutils.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.zalbevik.recyclerviewutils.R;

/**
 * The footer row of a BaseWrapperRecyclerAdapter. It shows the layout given by
 * getLoadMoreLayoutResource(); where that layout holds the ids progress_view and tv_content (as the
 * library's default_load_more_view does), they switch between "loading more" and "no more data".
 */
public abstract class BaseLoadMoreFooterView extends FrameLayout {
    private final View progressView;
    private final TextView contentView;

    public BaseLoadMoreFooterView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(getLoadMoreLayoutResource(), this, true);
        progressView = findViewById(R.id.progress_view);
        View text = findViewById(R.id.tv_content);
        contentView = text instanceof TextView ? (TextView) text : null;
    }

    public abstract int getLoadMoreLayoutResource();

    public void showLoadMore() {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
        }
        if (contentView != null) {
            contentView.setText(R.string.app_loading_more);
        }
    }

    public void showNoMoreData() {
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setText(R.string.app_no_more_data);
        }
    }
}
