/*
 * Binds a new phone number to the logged-in user. The code button checks the number and requests a
 * verification code; a successful request starts a 90-second countdown that locks that button. The
 * confirm button sends number, code and the inherited mLogin_object's user id to the update
 * endpoint and closes the screen after the user acknowledges success. Back handling is taken over:
 * the title's back icon is hidden, onKeyDown sends one back press per key-down to onBackPressed,
 * and a second press within two seconds moves the app to the background and opens LoginActivity
 * with extra ADD=1.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_LianXiKefu_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * function: 设置界面绑定手机
 */

public class Wode_BangPhone_Activity extends BaseActivity {

    private TextView serviceText;

    private EditText phoneEdit, codeEdit;

    private Button codeButton;

    /**
     * Time of the last back press that showed the warning toast. Its start value of 0 makes the
     * very first press always count as a first press.
     */
    private long lastBackPressTime = 0;

    /**
     * Counts down 90000 ms in 1000 ms ticks. Each tick shows whole seconds left; for example,
     * 45300 ms remaining shows "45s". getVerifyCode starts it, and onDestroy cancels it.
     */
    final PhoneCodeTimer countDownTimer = new PhoneCodeTimer(90000, 1000);

    private void initData() {
        AppSharedPreferences.getInstance(mContext).get("IsParent");
        AppSharedPreferences.getInstance(mContext).get("ParentId");
        AppSharedPreferences.getInstance(mContext).get("IsTeacher");
        AppSharedPreferences.getInstance(mContext).get("TeacherId");
    }

    private void initEvent() {
        serviceText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                Intent intent = new Intent(thisActivity,
                        Wode_LianXiKefu_Activity.class);
                startActivity(intent);
            }
        });
        // The number is checked with BaseUtils.isPhone before any request. A malformed number only
        // shows a toast and never reaches the server.
        codeButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                String phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && BaseUtils.isPhone(phone)) {
                    getVerifyCode(phone, 2);
                } else {
                    Toast.makeText(
                            mContext,
                            getString(R.string.sjhgsbzq),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Hides the keyboard, then submits only when both fields are non-empty; otherwise the tap
        // does nothing. Unlike the code button, this path does not check the number's format
        // again.
        findViewById(R.id.phone2_sure_btn).setOnClickListener(
                new AbstractOnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View view) {
                        hideKeyboard();
                        String phone = phoneEdit.getText().toString().trim();
                        String code = codeEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(phone)
                                && !TextUtils.isEmpty(code)) {
                            updatePhone(phone, code);
                        }
                    }
                });
    }

    private void initView() {
        initTitle();
        codeButton = (Button) findViewById(R.id.phone2_code_btn);
        phoneEdit = (EditText) findViewById(R.id.phone2_phone_et);
        codeEdit = (EditText) findViewById(R.id.phone2_code_et);
        serviceText = (TextView) findViewById(R.id.lxkf_tv);
        // The text is parsed as HTML, so the string resource can carry markup such as a styled
        // link.
        serviceText.setText(Html.fromHtml(getString(R.string.gjgjg)));
        // The customer service link is only shown for the "jiaxing" flavor
        if (!TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(), "jiaxing")){
            serviceText.setVisibility(View.GONE);
        }

    }

    public void getVerifyCode(String phone, int type) {
        OkGo.<String>get("https://www.school-app.example/startM/StartRegisterUser_getVerifyCode.do?")
                .params("mobile", phone)
                .params("type", type)
                .tag(this)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String msg = e.getMessage();
                        String text = "Network Error";
                        if (!TextUtils.isEmpty(msg) && !msg.contains("failed")) {
                            text = msg;
                        }
                        Toast.makeText(thisActivity, text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity,
                                R.string.yzmfscgqzycs, Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button clickable for another try.
                        countDownTimer.start();
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        // The back icon is hidden although it gets a handler, so leaving this screen goes only
        // through onBackPressed.
        leftView.setVisibility(View.INVISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.bdsjh);
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs two presses within two seconds. For example, a press at 10000 ms shows the toast and
     * records 10000; a press at 11500 ms gives a difference of 1500, which is not over 2000, so
     * the task moves to the background and LoginActivity opens with ADD=1. A press at 12500 ms
     * instead would only show the toast again.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(this, R.string.back_tip_login_again,
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        } else {
            moveTaskToBack(true);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("ADD", 1);
            startActivity(intent);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_bang_phone);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep writing to codeButton after the
        // activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Consumes every back key event. Only the first key-down, with repeat count 0, reaches
     * onBackPressed, so holding the key cannot trigger both presses of the two-second check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PhoneCodeTimer extends CountDownTimer {

        public PhoneCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On expiry the button shows its original label and is clickable again, so a new code
            // can be requested.
            codeButton.setText(getString(R.string.getcode));
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick, so the button stays locked for the whole
            // countdown, including the first tick that fires right after start.
            codeButton.setClickable(false);
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

    private void updatePhone(final String phone, String code) {
        // The user id comes from the inherited mLogin_object, so this needs a logged-in user.
        String UserId = mLogin_object.getUserId();
        OkGo.<String>get("https://www.school-app.example/startM/StartRegisterUser_updateUserPhone.do?")
                .params("userId", UserId)
                .params("newPhone", phone)
                .params("verifyCode", code)
                .cacheKey(Constant.StartRegisterUser_updateUserPhone)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String msg = e.getMessage();
                        String text = "Network Error";
                        if (!TextUtils.isEmpty(msg) && !msg.contains("failed")) {
                            text = msg;
                        }
                        Toast.makeText(thisActivity, text,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The screen closes only after the user taps the confirm button in the
                        // success dialog.
                        showSureDialog(getString(R.string.xgcg),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        thisActivity.finish();
                                    }
                                });
                    }
                });

    }
}
