// Stand-in for AdvancedPagerSlidingTabStrip (com.lhh.apst.library), which no registry here serves: a row of
// tabs (icon and title from the pager's adapter, plus a tip dot) bound to an androidx ViewPager.
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {

    public interface IconTabProvider {
        Integer getPageIcon(int position);

        Integer getPageSelectIcon(int position);

        Rect getPageIconBounds(int position);
    }

    public interface LayoutProvider {
        float getPageWeight(int position);

        int[] getPageRule(int position);

        Margins getPageMargins(int position);
    }

    public interface TipsProvider {
        int[] getTipsRule(int position);

        Margins getTipsMargins(int position);

        Drawable getTipsDrawable(int position);
    }

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF333333;

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection();
        }
    };

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    /** Shows the tip of a tab with this text (a red dot when blank). */
    public void showDot(int index, String text) {
        TextView dot = dotAt(index);
        if (dot != null) {
            dot.setText(text);
            dot.setVisibility(View.VISIBLE);
        }
    }

    public void hideDot(int index) {
        TextView dot = dotAt(index);
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
    }

    private TextView dotAt(int index) {
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(index)).getChildAt(1);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                Rect bounds = ((IconTabProvider) adapter).getPageIconBounds(i);
                LinearLayout.LayoutParams lp = bounds != null && bounds.width() > 0
                        ? new LinearLayout.LayoutParams(bounds.width(), bounds.height())
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                content.addView(icon, lp);
            }
            CharSequence title = adapter.getPageTitle(i);
            if (title != null) {
                TextView text = new TextView(getContext());
                text.setText(title);
                text.setTextSize(12);
                text.setGravity(Gravity.CENTER);
                content.addView(text);
            }
            tab.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

            TextView dot = new TextView(getContext());
            dot.setTextColor(Color.WHITE);
            dot.setTextSize(9);
            dot.setGravity(Gravity.CENTER);
            Drawable tips = adapter instanceof TipsProvider ? ((TipsProvider) adapter).getTipsDrawable(i) : null;
            if (tips == null) {
                GradientDrawable red = new GradientDrawable();
                red.setShape(GradientDrawable.OVAL);
                red.setColor(Color.RED);
                tips = red;
            }
            dot.setBackground(tips);
            dot.setMinWidth((int) (8 * density));
            dot.setMinHeight((int) (8 * density));
            dot.setVisibility(View.GONE);
            FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotLp.leftMargin = (int) (16 * density);
            dotLp.topMargin = (int) (4 * density);
            tab.addView(dot, dotLp);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, false);
                }
            });
            float weight = adapter instanceof LayoutProvider ? ((LayoutProvider) adapter).getPageWeight(i) : 1f;
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight > 0 ? weight : 1f));
        }
        updateSelection();
    }

    private void updateSelection() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == current;
            LinearLayout content = (LinearLayout) ((FrameLayout) tabsContainer.getChildAt(i)).getChildAt(0);
            for (int c = 0; c < content.getChildCount(); c++) {
                View child = content.getChildAt(c);
                if (child instanceof ImageView && adapter instanceof IconTabProvider) {
                    Integer icon = selected ? ((IconTabProvider) adapter).getPageSelectIcon(i)
                            : ((IconTabProvider) adapter).getPageIcon(i);
                    if (icon != null && icon != 0) {
                        ((ImageView) child).setImageResource(icon);
                    }
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
                }
            }
            tabsContainer.getChildAt(i).setSelected(selected);
        }
    }
}
