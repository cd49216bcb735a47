/*
 * Same timing filter with an 800 ms gap; the timestamp is per instance, so one instance shared by
 * several views throttles them together.
 */
package cn.com.obretec.xiaobilin.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击：距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class AbstractOnClickAvoidForceListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // SystemClock.elapsedRealtime keeps counting regardless of wall-clock changes, so
        // resetting the clock neither unlocks nor blocks clicks.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onClickAvoidForce(v);
        }
    }

    public abstract void onClickAvoidForce(View v);
}
