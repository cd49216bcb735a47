/*
 * Filters AdapterView item clicks by time, then forwards the accepted ones to
 * onItemClickAvoidForce with the original arguments.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项防重复点击
 */
public abstract class AbstractOnItemClickAvoidForceListener implements AdapterView.OnItemClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // A single timestamp covers every position, so a tap on a different item within 800 ms of
        // an accepted tap is also dropped.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onItemClickAvoidForce(parent, view, position, id);
        }
    }

    public abstract void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id);
}
