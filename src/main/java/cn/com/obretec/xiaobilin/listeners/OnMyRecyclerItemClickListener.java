/*
 * Single-method callback giving the clicked view and its list position.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.view.View;

/**
 * 列表条目的点击
 */
public interface OnMyRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
