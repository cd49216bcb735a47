/*
 * Lets the user change their account phone number by requesting a verification code for a new
 * number and then submitting the number with that code. The code button sends the request with
 * type 2. Only a successful response starts a 90-second countdown, which keeps that button
 * unclickable and shows the seconds left on it. The confirm button sends the current user's id,
 * the new phone and the code. Success shows a dialog whose button closes the screen. Both requests
 * are tagged with this activity, and the countdown is cancelled in onDestroy.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class Wode_ChangePhone2_Activity extends BaseActivity {
    private EditText codeEt;
    private EditText phoneEt;
    private Button codeButton;
    // 90 second cooldown before another verify code can be requested
    final CountDownCodeTimer countDownTimer = new CountDownCodeTimer(90000,1000);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_change_phone2);
        // initView must run before initEvent, because the listeners registered there read the
        // codeButton, phoneEt and codeEt fields that initView assigns.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish no longer touch codeButton after the screen
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initEvent() {
        codeButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                String phone = phoneEt.getText().toString().trim();
                // An empty or badly formed number is ignored without a message, so no request is
                // sent and the countdown does not start.
                if (TextUtils.isEmpty(phone) || !BaseUtils.isPhone(phone)){
                    return;
                }
                // The constant 2 goes to the server as the "type" request parameter.
                getVerifyCode(phone,2);
            }
        });

        findViewById(R.id.phone2_sure_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                String phone = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                // Only checks that both fields are non-empty after trimming; the phone format is
                // not re-checked before submitting.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
                    return;
                }
                updatePhone(phone,code);
            }
        });

    }

    private void initView() {
        initTitle();
        codeButton = (Button) findViewById(R.id.phone2_code_btn);
        phoneEt = (EditText) findViewById(R.id.phone2_phone_et);
        codeEt = (EditText) findViewById(R.id.phone2_code_et);
    }

    private void initData() {

    }


    public void getVerifyCode(String phoneNum,int type) {

        GetRequest getRequest = OkGo
                .get("https://www.schoolapp.example/startM/StartRegisterUser_getVerifyCode.do?")
                .params("mobile", phoneNum)
                .params("type", type)
                .tag(this);
        getRequest.execute(new AbstractJsonCallback<String>(String.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String errorMessage = e.getMessage();
                // A missing or empty exception message, or one containing "failed", is replaced by
                // the generic "Network Error"; any other message is shown as it is.
                if (TextUtils.isEmpty(errorMessage) || errorMessage.contains("failed")) {
                    errorMessage = "Network Error";
                }
                Toast.makeText(thisActivity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {
                Toast.makeText(thisActivity, getString(R.string.yzmfscgqzycs), Toast.LENGTH_SHORT).show();
                // The countdown starts only here, so a failed request leaves the code button
                // clickable for an immediate retry.
                countDownTimer.start();

            }
        });
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftview = (ImageView) this.findViewById(R.id.title_label_leftview);
        leftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wode_ChangePhone2_Activity.this.finish();
            }
        });

        TextView centerview = (TextView) this.findViewById(R.id.title_label_centerview);
        centerview.setText(R.string.xiugaishoujihao);

        ImageView rightview = (ImageView) this.findViewById(R.id.title_label_rightview);
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rightview.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the outer activity's codeButton, so it must only be started after initView has
     * assigned that field.
     */
    private class CountDownCodeTimer extends CountDownTimer {
        public CountDownCodeTimer(long millisInFuture,long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reset on every tick, which keeps the button unclickable for the whole countdown even
            // if something else re-enables it.
            codeButton.setClickable(false);
            // Integer division drops the fractional second, so 45,999 ms remaining shows as "45s".
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the button clickable again, so another code
            // can be requested.
            codeButton.setText(getString(R.string.getcode));
            codeButton.setClickable(true);
        }
    }


    private void updatePhone(String newPhone, String code) {
        // Expects user info to be already loaded, since the user id is read from it directly.
        String userId = UserInfoByTokenService.getUserInfo().getUserId();
        GetRequest getRequest = OkGo
                .get("https://www.schoolapp.example/startM/StartRegisterUser_updateUserPhone.do?")
                .params("userId", userId)
                .params("newPhone", newPhone)
                .params("verifyCode", code)
                .cacheKey(Constant.StartRegisterUser_updateUserPhone)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this);
        getRequest.execute(new AbstractJsonCallback<String>(String.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String errorMessage = e.getMessage();
                if (TextUtils.isEmpty(errorMessage) || errorMessage.contains("failed")) {
                    errorMessage = "Network Error";
                }
                Toast.makeText(thisActivity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {

                // The dialog's confirm button finishes the activity, returning to the previous
                // screen only after the user acknowledges the change.
                showSureDialog(getString(R.string.ndsjhycgxg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        thisActivity.finish();
                    }
                });
            }
        });
    }
}
