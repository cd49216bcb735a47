/*
 * Builds a full-width popup from faxian_appinfo_popupwindow and fills its price container with one
 * TextView per entry of the caller's list. The list is held by reference, so the caller changes
 * statuses and then calls dataChanged to rebuild the rows. The click handlers read the list at tap
 * time. The popup is focusable and outside-touchable with a white background.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;

/**
 * The VIP purchase sheet: the prices (the one with status 1 is selected), then "pay with WeChat"
 * (faxian_appinfo_wx_ll), "pay with Alipay" (faxian_appinfo_zfb_ll) and "cancel", whose taps go to
 * payListener. Tapping a price reports (view, its position, the position selected so far) to
 * priceListener, which moves the selection and calls dataChanged().
 */
public class FaxianAppInfoPopupWindow extends PopupWindow {
    /**
     * Kept for inflating rows, reading the density and resolving colours in dataChanged.
     */
    private final Context context;
    /**
     * The caller's list itself; statuses are read again on each redraw and each tap.
     */
    private final ArrayList<Object_SimpleFilter> prices;
    private final OnFilterViewClickListener priceListener;
    private final LinearLayout priceLayout;

    public FaxianAppInfoPopupWindow(Context context, ArrayList<Object_SimpleFilter> prices,
                                    AbstractOnClickAvoidForceListener payListener,
                                    OnFilterViewClickListener priceListener) {
        super(context);
        this.context = context;
        this.prices = prices;
        this.priceListener = priceListener;
        // Inflated with a null parent; the popup's width and height set below decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.faxian_appinfo_popupwindow, null);
        priceLayout = (LinearLayout) view.findViewById(R.id.faxian_appinfo_price_ll);
        // All three taps go to the same listener, which receives the tapped view.
        view.findViewById(R.id.faxian_appinfo_wx_ll).setOnClickListener(payListener);
        view.findViewById(R.id.faxian_appinfo_zfb_ll).setOnClickListener(payListener);
        view.findViewById(R.id.faxian_appinfo_cancel_tv).setOnClickListener(payListener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Rows are built in the constructor, so the popup is filled before it is first shown.
        dataChanged();
    }

    /** Redraws the price rows from the list (the selection is the entry with status 1). */
    public void dataChanged() {
        // Removing all rows first makes repeated calls rebuild the list rather than append to it.
        priceLayout.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < prices.size(); i++) {
            final int position = i;
            Object_SimpleFilter price = prices.get(i);
            TextView item = new TextView(context);
            item.setText(price.getName());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp of padding converted to pixels; at density 3.0 this is 36 px on each side.
            int pad = (int) (12 * density);
            item.setPadding(pad, pad, pad, pad);
            // Status 1 marks the chosen price, drawn in colorPrimary, while other rows are dark
            // grey. If no entry has status 1, none is highlighted.
            boolean selected = price.getStatus() == 1;
            item.setSelected(selected);
            item.setTextColor(selected ? context.getResources().getColor(R.color.colorPrimary) : Color.parseColor("#333333"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected index is looked up at tap time, not when the row was built, so
                    // it reflects later changes. With no status-1 entry it falls back to 0, and
                    // with several the first one is used.
                    int selectedIndex = 0;
                    for (int j = 0; j < prices.size(); j++) {
                        if (prices.get(j).getStatus() == 1) {
                            selectedIndex = j;
                            break;
                        }
                    }
                    if (priceListener != null) {
                        // The listener receives the tapped position and the old selection. The
                        // popup changes nothing itself, so the highlight moves only after the
                        // listener updates statuses and calls dataChanged.
                        priceListener.onItemClick(v, position, selectedIndex);
                    }
                }
            });
            priceLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
