package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager under an AdvancedPagerSlidingTabStrip. With setNoFocus(true) it ignores swipes, so
 * the pages change only through the tabs (setCurrentItem).
 */
public class APSTSViewPager extends ViewPager {
    private boolean noFocus = false;

    public APSTSViewPager(Context context) {
        super(context);
    }

    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoFocus(boolean noFocus) {
        this.noFocus = noFocus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noFocus && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noFocus && super.onTouchEvent(ev);
    }
}
