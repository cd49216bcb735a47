/*
 * Same shape as the plain item callback but a separate type, so the two cannot be mixed up.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.view.View;

/**
 * 列表条目中某个视图的点击
 */
public interface OnSomeViewClickListener {
    void onItemClick(View view, int position);
}
