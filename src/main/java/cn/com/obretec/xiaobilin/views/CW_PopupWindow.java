package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A PopupWindow over a given content view; setText writes a message into the content (the content
 * itself when it is a TextView, else its first TextView).
 */
public class CW_PopupWindow extends PopupWindow {

    public CW_PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setText(String text) {
        TextView textView = findTextView(getContentView());
        if (textView != null) {
            textView.setText(text);
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
