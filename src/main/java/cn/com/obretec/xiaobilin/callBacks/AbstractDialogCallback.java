/*
 * Adds to AbstractJsonCallback a modal spinner dialog. The dialog is created in the constructor,
 * shown in onBefore and dismissed in onAfter, so it covers the request whatever its outcome.
 */
package cn.com.obretec.xiaobilin.callBacks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.BaseRequest;

/**
 * 与 AbstractJsonCallback 相同，并在请求期间（onBefore 到 onAfter）显示进度对话框
 */
public abstract class AbstractDialogCallback<T> extends AbstractJsonCallback<T> {

    public Activity thisActivity;
    protected ProgressDialog dialog;

    public AbstractDialogCallback(Activity activity, Class<T> clazz) {
        super(clazz);
        init(activity);
    }

    public AbstractDialogCallback(Activity activity, Class<T> clazz, int type) {
        super(clazz, type);
        init(activity);
    }

    private void init(Activity activity) {
        thisActivity = activity;
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not close it, although Back can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Skips showing the dialog on a finishing activity, whose window can no longer host one.
        if (dialog != null && !dialog.isShowing() && !thisActivity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        // The isShowing check avoids dismissing a dialog that was never shown or is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
