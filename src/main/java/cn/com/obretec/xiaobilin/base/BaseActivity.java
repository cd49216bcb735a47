/*
 * Base activity whose subclasses inherit common setup and helpers. onCreate applies the saved
 * language, sets the status bar color, stores this activity in mContext and thisActivity, hands
 * itself to MyApplication.addActivity, loads the user info, registers with EventBus and builds the
 * progress dialog; onDestroy closes the dialog, cancels tagged OkGo requests and unregisters. The
 * IBaseView network callbacks show and hide that dialog, or show an error HUD, on the UI thread.
 * Permission checks go through EasyPermissions, whose results come back to onHasPermissions or
 * onPermissionsDenied. A language-change event rebuilds the screen in the new locale.
 */
package cn.com.obretec.xiaobilin.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.events.Event_ChangeLanguage;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.githang.statusbar.StatusBarCompat;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * BaseActivity
 * <p/>
 * Activity基类
 * <p/>
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, IBaseView {

    /**
     * Set to this in onCreate. The dialog, HUD and permission helpers read it, so they must not
     * run before onCreate.
     */
    public Activity thisActivity;
    private static final String TAG = BaseActivity.class.getSimpleName();

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 定位 Permissions
    private static final int REQUEST_LOCATION = 2;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 摄像头 Permissions
    private static final int REQUEST_CAMERA = 3;
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    // 联系人 Permissions
    private static final int REQUEST_CONTACTS = 4;
    private static String[] PERMISSIONS_CONTACTS = {
            Manifest.permission.READ_CONTACTS
    };

    // 电话 Permissions
    private static final int REQUEST_PHONE = 5;
    private static String[] PERMISSIONS_PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };

    // 麦克风 Permissions
    private static final int REQUEST_MICROPHONE = 6;
    private static String[] PERMISSIONS_MICROPHONE = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Spinner dialog built once in onCreate by initNetWorkDialog and shown or hidden by the
     * network callbacks. It is null until then.
     */
    private ProgressDialog network_dialog;
    /**
     * Set by onKeyDown: false after a first press of back or home, true after any other key.
     * Nothing else in this class reads it.
     */
    private boolean needAlarm = false;
    public Context mContext;

    /**
     * Fetched once in onCreate; this class does not refresh it afterwards.
     */
    public GetUserInfoByTokenRsp mLogin_object;


    /**
     * 改变默认的语言
     *
     * @param language
     */
    public void changeAppLanguage(String language) {
        // 本地语言设置
        Locale myLocale;
        // Edits the Configuration held by this activity's Resources in place and pushes it back
        // with updateConfiguration. Views already inflated keep their old text, which is why
        // onChangeLanguageEvent recreates the activity.
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Mapping: empty, "zh" or "zh-rCN" gives Locale.CHINA, "en" gives ENGLISH, "ja-rJP" gives
        // JAPAN and "ko-rKR" gives KOREA. Any other code, e.g. "fr", also falls back to CHINA.
        // Matching is exact, so "EN" does not select English.
        if (TextUtils.isEmpty(language) || TextUtils.equals(language, "zh-rCN") || TextUtils.equals(language, "zh")) {
            myLocale = Locale.CHINA;
            config.locale = myLocale;
        } else if (TextUtils.equals(language, "en")) {
            myLocale = Locale.ENGLISH;
            config.locale = myLocale;
        } else if (TextUtils.equals(language, "ja-rJP")) {
            myLocale = Locale.JAPAN;
            config.locale = myLocale;
        } else if (TextUtils.equals(language, "ko-rKR")) {
            myLocale = Locale.KOREA;
            config.locale = myLocale;
        } else {
            myLocale = Locale.CHINA;
            config.locale = myLocale;
        }
        resources.updateConfiguration(config, dm);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the super dispatch throws IllegalArgumentException, the stack trace is printed and
        // the event is reported as not handled (false) instead of propagating.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void hideKeyboard() {
        // The window token comes from the focused view; with nothing focused no call is made.
        View view = getCurrentFocus();
        if (view != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideNetWorkDialog() {
        // Skips the dismiss while the activity is finishing; a null or hidden dialog is also
        // ignored. It reads thisActivity, so onCreate must have run.
        if (!thisActivity.isFinishing() && network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        }
    }

    protected void initTitle() {

    }

    public void initNetWorkDialog() {
        // Touching outside does not close it, but setCancelable is never called, so the Dialog
        // default still lets back cancel it.
        network_dialog = new ProgressDialog(thisActivity);
        network_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        network_dialog.setCanceledOnTouchOutside(false);
        network_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        network_dialog.setMessage(getString(R.string.zzcl));
    }

    @Override
    public void onNetError(final String msg) {
        // Callers may be on a network thread, so the HUD is built and shown on the UI thread. A
        // new SVProgressHUD is made for each error.
        runOnUiThread(new Runnable() {// 保证在主线程中执行ui更新
            @Override
            public void run() {
                SVProgressHUD svProgressHUD = new SVProgressHUD(thisActivity);
                svProgressHUD.showErrorWithStatus(msg);
            }
        });
    }

    @Override
    public void onNetBefore() {
        // Both network callbacks post to the UI thread. When called from one thread they run in
        // call order, so a before/after pair shows and then hides the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNetWorkDialog();
            }
        });
    }

    @Override
    public void onNetAfter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNetWorkDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        needAlarm = true;
        // 返回键或Home键, 且不是长按事件
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needAlarm = false;
        }
        // The default handling is returned unchanged; setting the flag is the only side effect.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions calls this with the denied subset of a request.
        ALog.d("onPermissionsDenied:" + requestCode + ":" + perms.size());
        Toast.makeText(mContext, R.string.yhnjjlsq, Toast.LENGTH_SHORT).show();
        // Once the user has chosen not to be asked again, the system prompt no longer appears, so
        // the app-settings dialog is the remaining route to grant it.
        if (EasyPermissions.somePermissionPermanentlyDenied(thisActivity, perms)) {
            new AppSettingsDialog.Builder(thisActivity).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        ALog.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(thisActivity);
    }

    /**
     * Runs when the permission for requestCode is held, either at once in a verify method or when
     * EasyPermissions calls that method again after a grant. It is empty here for subclasses to
     * override.
     */
    public void onHasPermissions(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // then invoke the @AfterPermissionGranted method whose code matches. Without it none of
        // those callbacks fire.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause; the agent needs matching resume and pause
        // calls for each screen.
        MobclickAgent.onResume(thisActivity);

    }

    public void showNetWorkDialog() {
        // Shows only when the activity is not finishing and the dialog exists. A dialog that is
        // already showing is left as is, so repeated onNetBefore calls do not stack.
        if (!thisActivity.isFinishing() && network_dialog != null) {
            if (!network_dialog.isShowing()) {
                network_dialog.show();
            }
        }
    }

    public void showShortToast(int resId) {
        try {
            // An unknown resId throws; the exception is logged and no toast is shown.
            String text = getApplicationContext().getResources().getString(resId);
            showShortToast(text);
        } catch (Exception e) {
            Log.e(TAG, "showShortToast  context.getResources().getString(resId) >>  catch (Exception e) {" + e.getMessage());
        }
    }

    public void showShortToast(String text) {
        showShortToast(text, false);
    }

    public void showShortToast(final String text, boolean isNeedLongDuration) {
        runOnUiThread(new Runnable() {// 保证在主线程中执行ui更新
            @Override
            public void run() {
                // Concatenating with "" turns a null text into the string "null" rather than
                // failing. The application context is used, not this activity.
                Toast.makeText(getApplicationContext(), text + "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void showSureCancelDialog(String messageStr, DialogInterface.OnClickListener onClickListener) {
        // Cancel only dismisses. With setCancelable(false), back and outside touches do nothing,
        // so one of the two buttons must be pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(R.string.tips)
                .setMessage(messageStr)
                .setPositiveButton(R.string.sure, onClickListener)
                .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // AlertDialog creates its buttons during show(), so the colors are applied after it;
        // getButton called earlier returns null.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Same as the message-only version, but with a caller-supplied title.
     */
    public void showSureCancelDialog(String title, String messageStr, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(title)
                .setMessage(messageStr)
                .setPositiveButton(R.string.sure, onClickListener)
                .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Caller supplies the title and both button labels; cancel still only dismisses.
     */
    public void showSureCancelDialog(String title, String messageStr, String okText, String cancelText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(title)
                .setMessage(messageStr)
                .setPositiveButton(okText, onClickListener)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Caller handles both buttons. The dialog closes after either click even with a null listener.
     */
    public void showSureCancelDialog(String messageStr, DialogInterface.OnClickListener onClickListener1, DialogInterface.OnClickListener onClickListener2) {
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(R.string.tips)
                .setMessage(messageStr)
                .setPositiveButton(R.string.sure, onClickListener1)
                .setNegativeButton(R.string.qx, onClickListener2)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    public void showSureCancelDialog(String title, String messageStr, DialogInterface.OnClickListener onClickListener1, DialogInterface.OnClickListener onClickListener2) {
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(title)
                .setMessage(messageStr)
                .setPositiveButton(R.string.sure, onClickListener1)
                .setNegativeButton(R.string.qx, onClickListener2)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Single-button variant with an info icon. It is not cancelable, so the positive button is the
     * only way to close it.
     */
    public void showSureDialog(String messageStr, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(R.string.tips)
                .setMessage(messageStr)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.sure, onClickListener)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
    }

    public void showSureDialog(String title, String messageStr, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity)
                .setTitle(title)
                .setMessage(messageStr)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.sure, onClickListener)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
    }

    /**
     * Checks if the app has permission to use the camera.
     * If the app does not have permission then the user will be prompted to grant permissions.
     */
    @AfterPermissionGranted(REQUEST_CAMERA)
    public void verifyCameraPermissions() {
        // If granted, onHasPermissions runs now. Otherwise the request goes out with the rationale
        // shown when one is due. On grant, EasyPermissions calls this method again through
        // @AfterPermissionGranted, and the first branch then fires.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_CAMERA)) {
            onHasPermissions(REQUEST_CAMERA);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(new PermissionRequest.
                            Builder(this, REQUEST_CAMERA, PERMISSIONS_CAMERA).
                            setRationale("这里需要您授权摄像头的权限,这样我们才能使用图片哦!").
                            setPositiveButtonText(R.string.qd).
                            setNegativeButtonText(R.string.qx).
                            build());
        }
    }

    /**
     * Checks if the app has permission to read contacts.
     * If the app does not have permission then the user will be prompted to grant permissions.
     */
    @AfterPermissionGranted(REQUEST_CONTACTS)
    public void verifyContactsPermissions() {
        // The short form takes only a rationale string and uses the library's default button
        // labels, unlike the builder form used for camera and location.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_CONTACTS)) {
            onHasPermissions(REQUEST_CONTACTS);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.qqhqlxrxx), REQUEST_CONTACTS, PERMISSIONS_CONTACTS);
        }
    }

    /**
     * Checks if the app has permission to access the fine location.
     * If the app does not have permission then the user will be prompted to grant permissions.
     */
    @AfterPermissionGranted(REQUEST_LOCATION)
    public void verifyLocationPermissions() {
        // The rationale is given as a string resource id rather than a literal.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_LOCATION)) {
            onHasPermissions(REQUEST_LOCATION);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(new PermissionRequest.
                            Builder(this, REQUEST_LOCATION, PERMISSIONS_LOCATION).
                            setRationale(R.string.jxlxyhqnddwsq).
                            setPositiveButtonText(R.string.qd).
                            setNegativeButtonText(R.string.qx).
                            build());
        }
    }

    /**
     * Checks if the app has permission to record audio.
     * If the app does not have permission then the user will be prompted to grant permissions.
     */
    @AfterPermissionGranted(REQUEST_MICROPHONE)
    public void verifyMicrophonePermissions() {
        // Same flow as the camera check, keyed by REQUEST_MICROPHONE so the re-run after a grant
        // targets this method.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_MICROPHONE)) {
            onHasPermissions(REQUEST_MICROPHONE);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.qqdkmkf), REQUEST_MICROPHONE, PERMISSIONS_MICROPHONE);
        }
    }

    /**
     * Checks if the app has permission to read the phone state.
     * If the app does not have permission then the user will be prompted to grant permissions.
     */
    @AfterPermissionGranted(REQUEST_PHONE)
    public void verifyPhonePermissions() {
        // Same flow, keyed by REQUEST_PHONE.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_PHONE)) {
            onHasPermissions(REQUEST_PHONE);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.qqhqsjzt), REQUEST_PHONE, PERMISSIONS_PHONE);
        }
    }

    /**
     * Checks if the app has permission to write external storage.
     * If the app does not have permission then the user will be prompted to grant permissions.
     */
    @AfterPermissionGranted(REQUEST_EXTERNAL_STORAGE)
    public void verifyStoragePermissions() {
        // Button labels are passed as resolved strings here, the same texts as the resource-id
        // form used for camera.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
            onHasPermissions(REQUEST_EXTERNAL_STORAGE);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(new PermissionRequest.
                            Builder(this, REQUEST_EXTERNAL_STORAGE, PERMISSIONS_STORAGE).
                            setRationale(R.string.wljjndwlllqqjsjhc).
                            setPositiveButtonText(getString(R.string.qd)).
                            setNegativeButtonText(getString(R.string.qx)).
                            build());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用保存的语言选择（Wode_ChangeLanguage_Activity 存在 "Lanuage" 下）
        String language = AppSharedPreferences.getInstance(this).get("Lanuage");
        if (!TextUtils.isEmpty(language)) {
            changeAppLanguage(language);
        }
        // 如果Android版本低于 API 23 则用下面的方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 a different background color is used. The final true asks the library
            // for a light status bar.
            StatusBarCompat.setStatusBarColor(getWindow(), 0xffeeeeee, true);
        } else {
            StatusBarCompat.setStatusBarColor(getWindow(), 0xffffffff, true);
        }

        StatusBarCompat.resetActionBarContainerTopMargin(getWindow(), R.id.action_bar_container);


        // Assigned before the EasyPermissions, EventBus and dialog setup below, because
        // initNetWorkDialog reads thisActivity.
        mContext = this;
        thisActivity = this;

        MyApplication.getInstance().addActivity(this);

        mLogin_object = UserInfoByTokenService.getUserInfo();

        // Registration works because this class declares a @Subscribe method, so each instance of
        // a subclass receives language events until onDestroy.
        EventBus.getDefault().register(thisActivity);
        initNetWorkDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // being torn down.
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        }
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(thisActivity);
        // Matches the register in onCreate. Without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(thisActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLanguageEvent(Event_ChangeLanguage event_changeLanguage) {
        String language = event_changeLanguage.getLanguage();
        changeAppLanguage(language);
        // recreate() runs onCreate again, which reapplies the language saved in preferences. The
        // saved value must therefore already match the event, or the screen reverts.
        recreate();    // 设置完语言后, 要刷新界面
    }

}
