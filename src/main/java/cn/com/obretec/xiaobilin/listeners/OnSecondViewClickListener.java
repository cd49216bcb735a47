/*
 * Callback carrying two indexes, an outer position and an inner positionSecond.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.view.View;

/**
 * 两级位置的点击
 */
public interface OnSecondViewClickListener {
    void onItemClick(View view, int position, int positionSecond);
}
