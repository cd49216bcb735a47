/*
 * Builds a full-screen popup from selectpic_popup_window whose three buttons share the caller's
 * click listener, which tells them apart by view id. A touch handler on the whole content closes
 * the popup when a tap ends above the sheet.
 */
package cn.com.obretec.xiaobilin.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.obretec.xiaobilin.R;

/**
 * Bottom sheet with "take photo", "choose from album" and "cancel"; the three buttons (ids
 * takePhotoBtn, pickPhotoBtn, cancelBtn) report to the caller's listener. A tap above the sheet
 * closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        final View menuView = LayoutInflater.from(context).inflate(R.layout.selectpic_popup_window, null);
        menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.cancelBtn).setOnClickListener(itemsOnClick);

        setContentView(menuView);
        // With both sizes MATCH_PARENT the content covers the screen, so the area above the sheet
        // exists to receive the closing tap.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The sheet's top is read at each touch, so it matches the current layout. A
                // finger lifted at a smaller y, above the sheet, dismisses the popup, and
                // returning true consumes every touch on the content.
                int top = menuView.findViewById(R.id.selectpic_pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
