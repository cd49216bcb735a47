package com.github.zalbevik.recyclerviewutils.listener;

import android.view.View;

/**
 * Tap on a row of a BaseWrapperRecyclerAdapter; position is the adapter position (headers included).
 */
public interface OnRecyclerItemClickListener {
    void onClick(View view, int position);
}
