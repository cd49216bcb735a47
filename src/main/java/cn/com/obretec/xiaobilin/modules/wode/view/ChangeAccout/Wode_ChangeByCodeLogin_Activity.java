/*
 * Verifies a phone number handed in through the "phone" intent extra. The user asks for a code,
 * types it, and checkVerifyCode asks the server to confirm it. On success the number and code are
 * posted as an Event_CheckVerifyCode and the screen closes; any further login step belongs to
 * subscribers of that event. onCreate must call initView before initData, because initData writes
 * into the TextView that initView looks up.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_CheckVerifyCode;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * function: 验证码登录界面
 */

public class Wode_ChangeByCodeLogin_Activity extends BaseActivity {

    private EditText codeEdit;

    private TextView phoneText;

    private void initData() {
        String phone = getIntent().getStringExtra("phone");
        getIntent().getIntExtra("position", -1);
        // The number is shown in a TextView that cannot be edited. Both buttons read it back from
        // there, so every request uses the number passed in the intent.
        phoneText.setText(phone);
    }


    private void initEvent() {
        findViewById(R.id.codelogin_code_btn).setOnClickListener(
                new AbstractOnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View view) {
                        // Sends a code only for a non-empty number that passes BaseUtils.isPhone.
                        // Otherwise the tap does nothing, with no message. There is no countdown
                        // here, so the button can be tapped again at any time.
                        String phone = phoneText.getText().toString().trim();
                        if (!TextUtils.isEmpty(phone)
                                && BaseUtils.isPhone(phone)) {
                            getVerifyCode(phone, 2);
                        }
                    }
                });
        findViewById(R.id.codelogin_sure_btn).setOnClickListener(
                new AbstractOnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View view) {
                        String phone = phoneText.getText().toString().trim();
                        String code = codeEdit.getText().toString().trim();
                        // Submits only when both values are non-empty; otherwise nothing happens.
                        if (!TextUtils.isEmpty(phone)
                                && !TextUtils.isEmpty(code)) {
                            checkVerifyCode(phone, code);
                        }
                    }
                });
    }

    private void initView() {
        initTitle();
        phoneText = (TextView) findViewById(R.id.codelogin_phone_tv);
        codeEdit = (EditText) findViewById(R.id.codelogin_code_et);
    }

    public void checkVerifyCode(final String phone, final String code) {
        OkGo.<String>get("https://www.school-app.example/startM/StartRegisterUser_checkVerifyCode.do?")
                .params("mobile", phone)
                .params("verifyCode", code)
                .params("type", "2")
                .tag(this)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String msg = e.getMessage();
                        String text = "Network Error";
                        // Any error message that is empty or contains "failed" becomes "Network
                        // Error". Any other message is shown as it is.
                        if (!TextUtils.isEmpty(msg) && !msg.contains("failed")) {
                            text = msg;
                        }
                        Toast.makeText(thisActivity, text,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(mContext, R.string.yzcgjjdl,
                                Toast.LENGTH_SHORT).show();
                        // The event is posted before finish so that a subscriber further down the
                        // back stack gets the checked number and code by the time this screen has
                        // closed.
                        EventBus.getDefault().post(
                                new Event_CheckVerifyCode(phone, code));
                        thisActivity.finish();
                    }
                });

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
                        Toast.makeText(thisActivity, text,
                                Toast.LENGTH_SHORT).show();
                    }

                    // Success only shows a toast. Nothing is disabled or counted down, so repeated
                    // taps send repeated requests.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity,
                                R.string.yzmfscgqzycs, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.sjyzmdl);
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The right icon gets an empty handler and is hidden, so only the left icon, which closes
        // the screen, reacts to taps.
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_change_by_code_login);
        initView();
        initEvent();
        initData();
    }
}
