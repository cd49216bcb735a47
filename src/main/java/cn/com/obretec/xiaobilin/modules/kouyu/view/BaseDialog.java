/*
 * Base for this module's dialogs: it builds a dialog without a title and splits onCreate into
 * three subclass hooks run in a fixed order (find views, add listeners, init data). That order
 * lets listener and data code rely on views already being looked up.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.com.obretec.xiaobilin.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog_NoBgDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract void onCreateAddListener(Bundle savedInstanceState);

    protected abstract void onCreateFindView(Bundle savedInstanceState);

    protected abstract void onCreateInitData(Bundle savedInstanceState);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onCreateFindView(savedInstanceState);
        this.onCreateAddListener(savedInstanceState);
        this.onCreateInitData(savedInstanceState);
        // Runs after all three hooks, so it overrides any setCanceledOnTouchOutside(true) a
        // subclass makes inside them.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
