package cn.com.obretec.xiaobilin.views.mvp.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable name in a like or comment line: keeps the colour set on the text, without underline.
 */
public abstract class AbstractSpannableClickable extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
