/*
 * Single-method callback that passes a string value with the view, not an index.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.view.View;

/**
 * 带字符串值的条目点击
 */
public interface OnStringItemClickListener {
    void onIClick(View view, String stringValue);
}
