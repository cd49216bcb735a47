/*
 * A two-button confirm/cancel dialog whose title, body and button labels are stored by setters and
 * applied to the views only when the dialog is first created. Callers therefore set them before
 * the first show(); values set afterwards are stored but never displayed, because onCreateFindView
 * reads the fields only once. Each button click reports CONFRIM_TYPE or CANCEL_TYPE to an
 * OnCommonDialogListener and does not dismiss the dialog itself, so the listener decides when to
 * close it.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.string.StringUtil;

public class CommonCustDialog extends BaseDialog {

    private TextView titleView;

    private String title;

    private String content;

    private TextView contentView;

    private String affirmText;

    private String cancelText;

    /**
     * Only the constructor taking a listener sets this; with the other constructors, button clicks
     * do nothing.
     */
    private OnCommonDialogListener listener = null;

    public CommonCustDialog(Context context) {
        super(context);
    }

    public CommonCustDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonCustDialog(Context context, OnCommonDialogListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.common_dialog_layout);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_exit_root_layout);
        ViewCalculateUtil.setViewLayoutParam(rootLayout, 600, 340, 0, 0, 0, 0);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_top_title_layout);
        ViewCalculateUtil.setViewLayoutParam(titleLayout, -1, 80, 0, 0, 0, 0);
        titleView = (TextView) findViewById(R.id.tv_top_title_text);
        ViewCalculateUtil.setViewLayoutParam(titleView, -1, 80, 0, 0, 30, 0);
        ViewCalculateUtil.setTextSize(titleView, 32);

        contentView = (TextView) findViewById(R.id.tv_mid_content_text);
        ViewCalculateUtil.setViewLayoutParam(contentView, -1, -1, 0, 0, 0, 0);
        ViewCalculateUtil.setTextSize(contentView, 32);

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout, -1, 60, 0, 30, 0, 0);

        Button confrim = (Button) findViewById(R.id.button_ExitOK);
        // An empty or null label keeps the confirm text defined in the layout.
        if(!TextUtils.isEmpty(this.affirmText)){
            confrim.setText(this.affirmText);
        }
        ViewCalculateUtil.setViewLinearLayoutParam(confrim, 140, 60);
        ViewCalculateUtil.setTextSize(confrim, 32);
        confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(OnCommonDialogListener.CONFRIM_TYPE);
                }
            }
        });

        Button cancel = (Button) findViewById(R.id.button_Cancel);
        // Same fallback as the confirm button: the layout's cancel label stays unless a non-empty
        // text was set.
        if(!TextUtils.isEmpty(this.cancelText)){
            cancel.setText(this.cancelText);
        }
        ViewCalculateUtil.setViewLinearLayoutParam(cancel, 140, 60, 0, 0, 40, 0);
        ViewCalculateUtil.setTextSize(cancel, 32);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(OnCommonDialogListener.CANCEL_TYPE);
                }
            }
        });

        // StringUtil.isNull decides here rather than TextUtils; when it treats the value as null,
        // the layout's default text remains.
        if(!StringUtil.isNull(title)){
            titleView.setText(title);
        }

        if(!StringUtil.isNull(content)){
            contentView.setText(content);
        }

    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // The back key cannot close the dialog and outside touches are ignored, so the two
        // buttons, through the listener, are the only way out for the user.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Like the other setters, this takes effect only if called before the dialog is first created.
     */
    public void setAffirmBtnText(String text){
        this.affirmText = text;
    };

    public void setCancelBtnText(String text){
        this.cancelText = text;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
