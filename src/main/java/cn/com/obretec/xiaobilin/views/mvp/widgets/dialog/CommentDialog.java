/*
 * Builds a plain vertical list of tappable rows in code: copy, an optional delete, and cancel, in
 * that order. Each row does its action and then dismisses the dialog. Deleting goes through the
 * CirclePresenter with the post position and comment id given to the constructor. Copying uses the
 * stored comment's content.
 */
package cn.com.obretec.xiaobilin.views.mvp.widgets.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.models.Object_RemarkList;
import cn.com.obretec.xiaobilin.views.mvp.presenter.CirclePresenter;

/**
 * Actions on one comment of a class-circle post: copy its text, delete it (one's own), or cancel.
 */
public class CommentDialog extends Dialog {
    /**
     * Kept for copyContent, which reads the comment's text when the copy row is tapped.
     */
    private final Object_RemarkList comment;

    public CommentDialog(Context context, final CirclePresenter presenter, final Object_RemarkList comment, final int circlePosition) {
        super(context);
        this.comment = comment;
        // Must come before setContentView; the dialog then shows only the rows, with no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(item(context, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyContent();
                dismiss();
            }
        }));
        // Delete is offered only when there is a presenter to call and the comment's creator id
        // equals the signed-in user's id.
        if (presenter != null && TextUtils.equals(comment.getCreateOperator(), UserInfoByTokenService.getUserInfo().getUserId())) {
            content.addView(item(context, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter gets the post's position in the circle list plus the comment
                    // id; the dialog does not touch the list itself.
                    presenter.deleteComment(circlePosition, comment.getId());
                    dismiss();
                }
            }));
        }
        content.addView(item(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(content);
    }

    /**
     * Builds one full-width row at least 240dp wide with 14dp padding, so the dialog keeps a
     * usable width even with short labels.
     */
    private static TextView item(Context context, String text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth((int) (240 * density));
        int pad = (int) (14 * density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(listener);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void copyContent() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the primary clipboard with the comment text, then confirms with
        // a short toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.getContent()));
        Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
    }
}
