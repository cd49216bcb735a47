/*
 * Callback for a click on a view inside a list item, given that view and the item's position.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.view.View;

/**
 * 列表条目中子视图的点击
 */
public interface BaseRecyclerViewClickListener {
    void onItemSubViewClick(View view, int position);
}
