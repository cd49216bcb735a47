// Stand-in for the tb emoji module (com.tb.emoji), which no registry here serves: shows the emoji codes
// ("#[emoji_NN]#") of a text as emoji characters, the codes themselves staying in the text.
package com.tb.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE1D", "\uD83D\uDE1E", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE23",
            "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE33", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\u2764"
    };

    private static final Pattern CODE = Pattern.compile("#\\[emoji_(\\d+)\\]#");

    static String code(int index) {
        return "#[emoji_" + index + "]#";
    }

    public static void handlerEmojiText(TextView textView, CharSequence content, Context context) throws IOException {
        textView.setText(handlerEmojiText(content, context));
    }

    public static SpannableStringBuilder handlerEmojiText(CharSequence content, Context context) throws IOException {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        Matcher matcher = CODE.matcher(builder);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            if (index >= 0 && index < EMOJIS.length) {
                builder.setSpan(new EmojiSpan(EMOJIS[index]), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static void handlerEmojiEditText(EditText editText, CharSequence content, Context context) throws IOException {
        SpannableStringBuilder builder = handlerEmojiText(content, context);
        editText.setText(builder);
        editText.setSelection(builder.length());
    }

    /** Draws one emoji character in place of the code it covers. */
    private static class EmojiSpan extends ReplacementSpan {

        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
