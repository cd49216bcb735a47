/*
 * Base dialog with no title bar whose onCreate calls three hooks in a fixed order: find views, add
 * listeners, then load data, so listeners can rely on views already found. The first constructor
 * ties it to one activity type and a fixed style without a background.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;

/**
 * 功能：对话框基类
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Faxian_jiaoyuyun_Activity context) {
        super(context, R.style.BaseDialog_NoBgDialog);
        // The title feature is requested in the constructor, before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected abstract void onCreateAddListener(Bundle paramBundle);

    protected abstract void onCreateFindView(Bundle paramBundle);

    protected abstract void onCreateInitData(Bundle paramBundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFindView(savedInstanceState);
        onCreateAddListener(savedInstanceState);
        onCreateInitData(savedInstanceState);
    }
}
