package cn.com.obretec.xiaobilin.views.addresspicker.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Item views of a WheelView made from a layout (itemLayout) with a TextView (itemTextResource, or
 * the layout itself when 0) that shows getItemText(index). The item at currentIndex is written in
 * the larger text size. Every TextView made is kept in getTestViews(), so that a caller can
 * re-size the texts when the selection moves.
 */
public abstract class AbstractWheelTextAdapter1 {
    private final Context context;
    private final LayoutInflater inflater;
    private final int itemLayout;
    private int itemTextResource;
    private final int currentIndex;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> testViews = new ArrayList<>();

    protected AbstractWheelTextAdapter1(Context context, int itemLayout, int itemTextResource, int currentIndex,
                                        int maxTextSize, int minTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public ArrayList<View> getTestViews() {
        return testViews;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView : inflater.inflate(itemLayout, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            if (!testViews.contains(textView)) {
                testViews.add(textView);
            }
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
        }
        return view;
    }

    /** A blank item, used above the first and below the last item. */
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : inflater.inflate(itemLayout, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText("");
        }
        return view;
    }

    private TextView getTextView(View view) {
        if (itemTextResource == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        return (TextView) view.findViewById(itemTextResource);
    }
}
