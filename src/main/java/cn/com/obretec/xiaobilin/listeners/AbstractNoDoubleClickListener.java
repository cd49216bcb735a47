/*
 * Subclasses put their click handling in onNoDoubleClick; onClick filters clicks by time and
 * forwards only the accepted ones.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止双击：距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class AbstractNoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks move lastClickTime, so with 1000 ms a click at 5000 passes, one at
        // 5600 is dropped, and one at 6000 passes.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View view);
}
