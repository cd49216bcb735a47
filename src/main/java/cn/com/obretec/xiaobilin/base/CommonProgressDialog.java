/*
 * A ProgressDialog subclass that adds nothing beyond passing the context to its parent.
 */
package cn.com.obretec.xiaobilin.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
