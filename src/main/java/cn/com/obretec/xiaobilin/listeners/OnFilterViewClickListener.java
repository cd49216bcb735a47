/*
 * Single-method callback; position and type are passed on as given, with no range checked here.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.view.View;

/**
 * 筛选项的点击
 */
public interface OnFilterViewClickListener {
    void onItemClick(View view, int position, int type);
}
