/*
 * Base for activities that show one shared spinner progress dialog. Every show and dismiss request
 * is posted as a message to one handler bound to the creating thread, which builds the dialog
 * lazily and reuses it. onCreate runs a fixed order: window setup, user info, initView, the
 * spinner, initEvent, initData, then the filter. Pausing and resuming each post a dismiss.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;

import java.lang.ref.WeakReference;

/**
 * 功能：activity的基类
 */
public abstract class BaseActivity extends Activity {
    /**
     * Action matched by the filter built in registerFilter.
     */
    protected static final String DIALOG_ACTION = "dialogAction";

    private static final int MSG_INIT = 0;
    private static final int SHOW_PROGRESS_DIALOG = 10;
    private static final int DISMISS_PROGRESS = 11;

    /**
     * Created along with the activity, so its messages run on the thread that constructed the
     * activity.
     */
    private final Handler baseHandler = new ProgressHandler(this);
    private IntentFilter dialogFilter = null;
    /**
     * Starts true, so onCreate shows the spinner by default.
     */
    private boolean isShowProgressDialog = true;
    private ProgressDialog progressDialog;
    /**
     * Applied every time the dialog is shown, so a reused dialog picks up the latest message.
     */
    private String progressDialogMessage;
    /**
     * Filled in onCreate before initView, so subclasses can read it from their init hooks.
     */
    public GetUserInfoByTokenRsp mLogin_object;

    private static class ProgressHandler extends Handler {
        /**
         * A weak reference, so queued messages such as the delayed dismiss do not keep a closed
         * activity in memory.
         */
        private final WeakReference<BaseActivity> activityRef;

        ProgressHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = this.activityRef.get();
            // Messages for a collected or finishing activity are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case SHOW_PROGRESS_DIALOG:
                        // Created on the first show and kept for later ones; the back key can
                        // cancel it but outside touches cannot.
                        if (activity.progressDialog == null) {
                            activity.progressDialog = new ProgressDialog(activity);
                            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            activity.progressDialog.setMessage(activity.progressDialogMessage);
                            activity.progressDialog.setCancelable(true);
                            activity.progressDialog.setCanceledOnTouchOutside(false);
                        }
                        if (!activity.progressDialog.isShowing()) {
                            activity.progressDialog.setMessage(activity.progressDialogMessage);
                            activity.progressDialog.show();
                        }
                        break;
                    case DISMISS_PROGRESS:
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        break;
                    case MSG_INIT:
                        break;
                    default:
                        super.handleMessage(msg);
                }
            } catch (Exception e) {
                // Errors from showing or dismissing are only printed, so a failed dialog call does
                // not crash the message loop.
                e.printStackTrace();
            }
        }
    }

    private void registerFilter() {
        this.dialogFilter = new IntentFilter();
        this.dialogFilter.addAction(DIALOG_ACTION);
    }

    public void dismissProgress() {
        // Posted rather than called directly, so the dialog is only touched on the handler's
        // thread.
        this.baseHandler.sendEmptyMessage(DISMISS_PROGRESS);
    }

    public ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    protected abstract void initData(Bundle bundle);

    protected abstract void initEvent(Bundle bundle);

    protected abstract void initView(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // Must run before any content is set, so it comes before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting the status bar colour needs API 21 or later, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.clouldcolor));
        }
        mLogin_object = UserInfoByTokenService.getUserInfo();
        initView(savedInstanceState);
        // Shown after initView and before initEvent and initData, so the spinner covers the
        // subclass's loading.
        if (this.isShowProgressDialog) {
            showProgress();
        }
        initEvent(savedInstanceState);
        initData(savedInstanceState);
        registerFilter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed directly because the handler ignores messages once the activity is finishing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
    }

    public void showProgress(boolean timeoutAutoClose) {
        // Removing a pending dismiss first stops an earlier 90-second timeout from closing this
        // new spinner early.
        this.baseHandler.removeMessages(DISMISS_PROGRESS);
        this.baseHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        if (timeoutAutoClose) {
            // With auto-close the spinner is dismissed after 90000 ms, that is 90 seconds, unless
            // it is shown again first.
            this.baseHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS, 90000L);
        }
    }

    public void showProgress() {
        // Uses the default wait text from resources.
        this.progressDialogMessage = getResources().getString(R.string.common_progress_wait_message);
        showProgress(true);
    }

    public void showProgress(String message) {
        this.progressDialogMessage = message;
        showProgress(true);
    }
}
