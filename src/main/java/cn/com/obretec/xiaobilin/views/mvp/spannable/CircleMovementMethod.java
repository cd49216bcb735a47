/*
 * Handles touches on a comment line's text. On down it finds the clickable span under the finger
 * and highlights it with two extra spans; on up it removes them and runs the span only if the
 * finger lifts over that same span. A touch that starts outside every span returns false so the
 * TextView's own click handling runs, and passToTv records this for those listeners.
 */
package cn.com.obretec.xiaobilin.views.mvp.spannable;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method of a like/comment line: a touch on a clickable name runs that name's span (it shows the
 * pressed text and background colours meanwhile); any other touch is left to the TextView, and
 * isPassToTv() then tells its click listeners that the last touch was not on a name.
 */
public class CircleMovementMethod extends LinkMovementMethod {
    private final int textColorRes;
    private final int pressedBgColorRes;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBg;
    private ForegroundColorSpan pressedFg;
    /**
     * Each down sets this, true unless the down landed on a span.
     */
    private boolean passToTv = true;

    public CircleMovementMethod(int textColorRes, int pressedBgColorRes) {
        this.textColorRes = textColorRes;
        this.pressedBgColorRes = pressedBgColorRes;
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            passToTv = pressedSpan == null;
            if (pressedSpan != null) {
                // Colours are read from the resource ids at each press. Both highlight spans cover
                // exactly the pressed span's range.
                pressedBg = new BackgroundColorSpan(widget.getResources().getColor(pressedBgColorRes));
                pressedFg = new ForegroundColorSpan(widget.getResources().getColor(textColorRes));
                int start = buffer.getSpanStart(pressedSpan);
                int end = buffer.getSpanEnd(pressedSpan);
                buffer.setSpan(pressedBg, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buffer.setSpan(pressedFg, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
            // Returning false leaves the touch to the TextView's own click and long-click
            // handling.
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableSpan span = pressedSpan;
            clearPressed(buffer);
            // Lifting outside the pressed span cancels the click, yet the up is still consumed
            // because a span was pressed.
            if (span != null && span == spanAt(widget, buffer, event)) {
                span.onClick(widget);
                return true;
            }
            return span != null;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressed(buffer);
            return false;
        }
        // Moves and other actions are consumed only while a span is pressed.
        return pressedSpan != null;
    }

    private void clearPressed(Spannable buffer) {
        if (pressedBg != null) {
            buffer.removeSpan(pressedBg);
            buffer.removeSpan(pressedFg);
            pressedBg = null;
            pressedFg = null;
        }
        pressedSpan = null;
        // Also clears any text selection the touch left.
        Selection.removeSelection(buffer);
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch into layout coordinates by taking off the padding and adding the scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // A touch past the end of the line's text counts as blank; otherwise
        // getOffsetForHorizontal would give the line's last offset and could hit a span ending
        // there.
        if (x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // When several clickable spans cover the offset, the first one in the returned array is
        // used.
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
