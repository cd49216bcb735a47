/*
 * Draws the letters as equal-height rows down the view and maps a touch's y coordinate back to a
 * row. The highlighted index choose links the two: onTouchEvent sets it and invalidates, onDraw
 * colours that row, and lifting or cancelling the touch clears it. setLetters replaces the list
 * and resets the highlight.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The side bar of index letters: touching or dragging over it reports the letter under the finger
 * (once per change) and highlights it.
 */
public class MyLetterSortView extends View {
    private ArrayList<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterSortView(Context context) {
        this(context, null);
    }

    public MyLetterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp converted to pixels through scaledDensity, so the letters follow the user's font
        // scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setLetters(ArrayList<String> letters) {
        // A null list becomes an empty one, which makes onDraw draw nothing and onTouchEvent
        // decline touches.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        // Each row gets an equal share of the height; 26 letters in a 520 px view give 20 px rows.
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#2DB7A5") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centres the text vertically in its row: the row's middle minus half of (descent +
            // ascent), since ascent is negative.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            // Returning false when there are no letters declines the gesture.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // The fraction of the height times the count gives the row. For example, y = 250 in a 520
        // px view with 26 letters gives index 12. Indexes outside 0..size-1, from dragging well
        // past the ends, are ignored.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // Only a change of letter notifies the listener, so holding on one letter reports it once.
        if (index != choose && index >= 0 && index < letters.size()) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(index));
            }
            invalidate();
        }
        // Returning true keeps the move events of the gesture coming to this view.
        return true;
    }
}
