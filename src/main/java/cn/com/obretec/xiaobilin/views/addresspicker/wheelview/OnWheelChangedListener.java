package cn.com.obretec.xiaobilin.views.addresspicker.wheelview;

/**
 * The current item of a WheelView changed.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
