/*
 * Builds a dark, rounded horizontal bar in code with one text button per action item, keeping the
 * items and their views in two parallel lists with matching indexes. Titles live in the ActionItem
 * objects returned by getmActionItems; after changing one, calling update copies the titles into
 * the views. showPopupWindow measures the bar and places it against the anchor. Tapping an item
 * dismisses the bar before the listener runs.
 */
package cn.com.obretec.xiaobilin.views.mvp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ActionItem;

/**
 * The like / comment bar that opens to the left of a post's menu button. Item 0 is "like" (its
 * title is changed by the caller to show a post already liked), item 1 "comment"; a tap closes the
 * bar and reports the item and its index.
 */
public class SnsPopupWindow extends PopupWindow {
    /**
     * Same order and size as itemViews; update and the click handlers rely on index i meaning the
     * same item in both lists.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public SnsPopupWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4C5154"));
        background.setCornerRadius(4 * density);
        bar.setBackground(background);

        // The click handler reports these indexes, so 0 stays the like action and 1 the comment
        // action.
        String[] titles = {context.getString(R.string.zan), "评论"};
        for (int i = 0; i < titles.length; i++) {
            ActionItem item = new ActionItem();
            item.mTitle = titles[i];
            mActionItems.add(item);

            // Copied to a final local so each click handler reports its own index rather than the
            // loop variable.
            final int position = i;
            TextView view = new TextView(context);
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setGravity(Gravity.CENTER);
            view.setMinWidth((int) (80 * density));
            int pad = (int) (10 * density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar closes first, so the listener never runs with the bar still showing.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
            itemViews.add(view);
            bar.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a transparent background drawable, lets a touch
        // outside the bar or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fills the item views with their initial titles through the update override below.
        update();
    }

    public List<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Shows the items' current titles. */
    @Override
    public void update() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setText(mActionItems.get(i).mTitle);
        }
        super.update();
    }

    /** Opens the bar to the left of the anchor, vertically centred on it. */
    public void showPopupWindow(View anchor) {
        // Measured unconstrained because the bar may not have been laid out yet; this gives its
        // natural width and height.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The bar's right edge meets the anchor's left edge. For example, an anchor at x 900, y
        // 500 with height 60 and a bar 300 by 100 give x 600 and y 500 + (60 - 100) / 2 = 480.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width,
                location[1] + (anchor.getHeight() - height) / 2);
    }
}
