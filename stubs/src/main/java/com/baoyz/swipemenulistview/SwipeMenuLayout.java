// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves: a row holding
// the app's content view with its menu buttons to the right, revealed by scrolling the row.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends ViewGroup {

    /** The list view the row lives in: it is told which menu button was clicked. */
    public interface Host {
        void onMenuItemClick(SwipeMenuLayout layout, int index);
    }

    private final View contentView;
    private final LinearLayout menuView;
    private SwipeMenu menu;
    private int menuWidth;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        addView(contentView);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public void setMenu(SwipeMenu menu) {
        this.menu = menu;
        menuView.removeAllViews();
        menuWidth = 0;
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            // In this stub each menu button is a TextView that shows only the item's title, unlike
            // the library, whose menu view also shows the item's icon when one is set.
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setBackground(item.getBackground());
            final int buttonIndex = index++;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewParent host = getParent();
                    if (host instanceof Host) {
                        ((Host) host).onMenuItemClick(SwipeMenuLayout.this, buttonIndex);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public boolean hasMenu() {
        return menuWidth > 0;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public boolean isOpen() {
        return menuWidth > 0 && getScrollX() >= menuWidth;
    }

    public void dragTo(int x) {
        scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
    }

    public void smoothOpenMenu() {
        smoothScrollTo(menuWidth);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = contentView.getLayoutParams();
        contentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuWidth, height);
    }
}
