/*
 * Draws an on/off switch as a pill-shaped track and a round white thumb whose colour and side
 * follow the open flag. A tap flips the flag before calling the listener, so the listener reads
 * the new state with isOpen(). open() and close() only set the flag and redraw, without calling
 * the listener.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it and then calls the
 * listener, which reads the new state with isOpen(); open() and close() set it without a call.
 */
public class iSwitch extends View {
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;
    private AbstractOnClickAvoidForceListener listener;

    public iSwitch(Context context) {
        this(context, null);
    }

    public iSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes at once; the thumb jumps to its new side with no slide.
                open = !open;
                invalidate();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setOnClickAvoidForceListener(AbstractOnClickAvoidForceListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        invalidate();
    }

    public void close() {
        open = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51 by 31 dp, which resolveSize replaces when the parent fixes a size or caps it
        // lower.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes the track's ends semicircles. The thumb's
        // centre sits r in from whichever end matches the state.
        float r = h / 2f;
        paint.setColor(open ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // Example: a height of 93 px gives r 46.5, an inset of about 5.6 and a thumb radius of
        // about 40.9, leaving a margin of track around the thumb.
        float inset = h * 0.06f;
        float cx = open ? w - r : r;
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
