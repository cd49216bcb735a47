/*
 * Implements a vertical picker that draws adapter item views stacked in an off-screen
 * LinearLayout, shifted so the current item sits in a band marked by two lines. Drags feed
 * doScroll directly, while flings and the final snap run through a Scroller whose steps
 * computeScroll passes to doScroll. doScroll keeps a pixel offset under about half an item and
 * moves currentItem as items are crossed, firing the changing listeners. Scrolling listeners hear
 * once when a gesture starts and once when its snap ends; the ends clamp, so the wheel never
 * wraps.
 */
package cn.com.obretec.xiaobilin.views.addresspicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.com.obretec.xiaobilin.views.addresspicker.wheelview.adapter.AbstractWheelTextAdapter1;

/**
 * A vertical picker wheel: shows visibleItems items of its adapter around the current one, which
 * sits between two lines in the middle. Dragging or flinging moves the items; the wheel then comes
 * to rest with one item in the middle, which becomes the current item. The first and last items
 * are the ends (the wheel is not cyclic).
 */
public class WheelView extends View {
    private static final int JUSTIFY_DURATION = 300;

    private AbstractWheelTextAdapter1 viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;

    private final LinearLayout itemsLayout;
    private int firstItem;
    private final WheelRecycle recycle = new WheelRecycle(this);

    /**
     * Pixel shift of the items from the resting position of currentItem; zero means the current
     * item is centred.
     */
    private int scrollingOffset;
    /**
     * Set by the first drag or fling of a gesture and cleared by finishScrolling, so
     * onScrollingStarted fires once per gesture.
     */
    private boolean scrollingPerformed;
    /**
     * Tells afterScroller whether the finished animation was the snap (stop) or a fling (snap
     * next).
     */
    private boolean justifying;
    /**
     * Last scroller y seen by computeScroll; each animation starts at 0, so this is reset to 0
     * whenever one starts.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or snap so the finger takes the wheel where it is.
                // Returning true lets the detector go on to report scrolls and flings.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    justifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old y minus the new y, so its negative is the finger's downward
                // movement, and dragging down moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                justifying = false;
                // Flings from y 0 with the finger's velocity. The bounds are so wide that
                // friction, not a bound, ends the fling.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter1 getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter1 adapter) {
        viewAdapter = adapter;
        // Old views are dropped and the offset reset; currentItem is left as it was.
        recycle.clearAll();
        itemsLayout.removeAllViews();
        firstItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to an item at once (clamped to the adapter's items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        // With no items nothing can be selected. Otherwise an index of 9 with 5 items becomes 4,
        // and -2 becomes 0.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A new current item starts centred; doScroll stores its remainder after this call.
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return false;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    // ---- items ----

    /** Makes item views for the visible items and one more on each side, reusing recycled views. */
    private void buildItems() {
        // Example: currentItem 3 and visibleItems 5 give items 0 to 6, the five shown around 3
        // plus one spare on each side for rows partly in view during a scroll.
        ItemsRange range = new ItemsRange(currentItem - visibleItems / 2 - 1, visibleItems + 2);
        firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        while (firstItem > range.getFirst()) {
            firstItem--;
            itemsLayout.addView(itemView(firstItem), 0);
        }
        while (firstItem + itemsLayout.getChildCount() <= range.getLast()) {
            itemsLayout.addView(itemView(firstItem + itemsLayout.getChildCount()));
        }
    }

    private View itemView(int index) {
        // Numbers above the first or below the last item get blank views, so the end items can
        // still reach the middle.
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        }
        return viewAdapter.getItem(index, recycle.getItem(), itemsLayout);
    }

    private void layoutItems(int width) {
        buildItems();
        // A width of 0 lets the items measure at their own width. The height is unbounded so the
        // layout takes the full height of all its items.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private int itemHeight() {
        // Uses the laid-out height of the first item view. Before layout it falls back to the view
        // height split by visibleItems, at least 1, so doScroll never divides by zero.
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getHeight() > 0) {
            return itemsLayout.getChildAt(0).getHeight();
        }
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (viewAdapter != null) {
            layoutItems(width);
            if (width == 0) {
                width = itemsLayout.getMeasuredWidth();
            }
            // For example, 40 px items with 5 visible make the view 200 px high.
            height = itemHeight() * visibleItems;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        layoutItems(getWidth());
        int itemHeight = itemHeight();
        // Gives the distance from the layout's top to the window's top. Example: the current item
        // is child 3, items are 40 px and the view is 200 px, so 3*40 + (40-200)/2 = 40, and child
        // 3 is drawn from 80 to 120, centred on 100.
        int top = (currentItem - firstItem) * itemHeight + (itemHeight - getHeight()) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    // ---- scrolling ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag once the finger moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // If the release started a fling, the scroller is running and afterScroller will snap when
        // it ends; otherwise the snap starts now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the items by delta px; past half an item the next one becomes current. */
    private void doScroll(int delta) {
        // Example: with 40 px items, offset 0 and delta 25, count is round(0.625) = 1. The item
        // above becomes current and the offset becomes 25 - 40 = -15. At either end the remainder
        // is dropped so the wheel stops there.
        int itemHeight = itemHeight();
        scrollingOffset += delta;
        int count = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem - count;
        int rest = scrollingOffset - count * itemHeight;
        int last = viewAdapter.getItemsCount() - 1;
        if (pos < 0) {
            pos = 0;
            rest = 0;
        } else if (pos > last) {
            pos = last;
            rest = 0;
        }
        // setCurrentItem zeroes the offset, so the remainder has to be stored after this call.
        setCurrentItem(pos);
        scrollingOffset = rest;
        invalidate();
    }

    /** Brings the current item to rest in the middle. */
    private void justify() {
        if (scrollingOffset != 0) {
            justifying = true;
            lastScrollY = 0;
            // Animates y from 0 to minus the offset; the deltas computeScroll passes to doScroll
            // add up to exactly that, bringing the offset to zero.
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            postInvalidateOnAnimation();
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        justifying = false;
        // Only a gesture that reported a start reports a finish, so a plain tap fires neither
        // call.
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (viewAdapter == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                afterScroller();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void afterScroller() {
        // A finished snap ends the gesture, while a finished fling still has to snap to the
        // nearest item.
        if (justifying) {
            scrollingOffset = 0;
            finishScrolling();
        } else {
            justify();
        }
    }
}
