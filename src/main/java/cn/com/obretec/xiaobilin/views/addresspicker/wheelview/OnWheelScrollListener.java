package cn.com.obretec.xiaobilin.views.addresspicker.wheelview;

/**
 * A WheelView started moving under the finger, and came to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
