/*
 * Runs the first step of password recovery: the user enters a phone number, or gets one prefilled
 * from the intent, asks FindPasswordPresenterImpl to send a verification code, then submits the
 * number and code. The presenter reports back through onNetSuccess2 when a code has been sent and
 * through onNetSuccess when the code is accepted. onNetSuccess then hands the phone and role to
 * SetPswdActivity. A 90-second CodeCountDownTimer starts with each code request, drives the send
 * button's countdown label and is cancelled when the activity is destroyed.
 */
package cn.com.obretec.xiaobilin.modules.password.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.modules.password.PasswordContract;
import cn.com.obretec.xiaobilin.modules.password.presenter.FindPasswordPresenterImpl;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class FindPswdActivity extends BaseActivity
        implements View.OnClickListener , PasswordContract.IFindPasswordView {
    private EditText phoneEdit, codeEdit;
    private SVProgressHUD progressHud;
    /**
     * Started by sendCode and cancelled in onDestroy; its callbacks write straight to
     * sendCodeButton.
     */
    private CodeCountDownTimer timer;
    /**
     * Holds the intent's number at first, then whatever submitNewPassword read from the field;
     * onNetSuccess forwards this value.
     */
    private String phone;
    private Button sendCodeButton;
    private FindPasswordPresenterImpl presenter;
    private String role;

    private void initData() {

        // The number arrives under the key "uPhone" but leaves under "uphone", the key
        // SetPswdActivity reads; role is forwarded unchanged.
        phone = getIntent().getStringExtra("uPhone");
        role = getIntent().getStringExtra("role");

        // Runs after initView has attached the TextWatcher, so a prefilled number longer than 10
        // characters enables the send button at once.
        if (!TextUtils.isEmpty(phone)) {
            this.phoneEdit.setText(phone);
        }

    }

    private void initView() {
        initTitle();

        progressHud = new SVProgressHUD(this);

        // 90000 ms in total with a 1000 ms tick: the label counts down about once per second until
        // onFinish restores the button.
        timer = new CodeCountDownTimer(90000,1000);

        sendCodeButton = findViewById(R.id.findpsd_sendmsg);
        // Stays disabled until the phone field holds more than 10 characters, as the watcher below
        // decides.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.findpsd_submit).setOnClickListener(this);

        this.phoneEdit = findViewById(R.id.findpsd_phonenum);

        this.phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not the digits: 11 characters such as 13800000000
                // enable the button, and deleting back to 10 disables it.
                if (("" + s).length() > 10) {
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        this.codeEdit = findViewById(R.id.findpsd_yanzhengma);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView mImageView = findViewById(R.id.title_label_leftview);
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTextView = findViewById(R.id.title_label_centerview);
        mTextView.setText(R.string.forgetmima);

        ImageView mRView = findViewById(R.id.title_label_rightview);
        mRView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findpsd_sendmsg:
                sendCode();
                break;
            case R.id.findpsd_submit:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pswd);

        // Created before initView and initData so that every click handler finds a presenter.
        presenter = new FindPasswordPresenterImpl(this);

        initView();
        initData();
    }

    @Override
    public void onNetSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Intent intent = new Intent(FindPswdActivity.this,SetPswdActivity.class);
            intent.putExtra("uphone", phone);
            intent.putExtra("role", role);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not update the button of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onNetSuccess2(String msg) {
        progressHud.showSuccessWithStatus(getString(R.string.yzmyfs));
        codeEdit.setFocusable(true);
    }

    private void sendCode() {
        BaseUtils.hideSoftInput(FindPswdActivity.this, phoneEdit);
        BaseUtils.hideSoftInput(FindPswdActivity.this, codeEdit);
        String username = String.valueOf(phoneEdit.getText());
        // Only emptiness is checked here; the stricter BaseUtils.isPhone check happens at submit
        // time.
        if (!TextUtils.isEmpty(username)) {
            timer.start();
            // The literal "2" goes to the presenter unchanged, together with the role taken from
            // the intent.
            presenter.sendVerifyCode(username, "2", role);
        } else {
            progressHud.showErrorWithStatus(getString(R.string.prompt_email));
            phoneEdit.setFocusable(true);
        }
    }

    private void submitNewPassword() {
        BaseUtils.hideSoftInput(this, phoneEdit);
        BaseUtils.hideSoftInput(this, codeEdit);

        // Overwrites the intent value, so the number actually typed is the one validated, sent and
        // later forwarded.
        phone = String.valueOf(phoneEdit.getText());
        if (!BaseUtils.isPhone(phone)) {
            Toast.makeText(mContext, R.string.sjhmywqjchcxsr, Toast.LENGTH_SHORT).show();
            return;
        }

        String code = String.valueOf(codeEdit.getText());
        // The code is passed exactly as typed, with no emptiness check at this point.
        presenter.setNewPswd(phone,code);
    }

    /**
     * onTick makes the send button unclickable while counting; it becomes clickable again only in
     * onFinish.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            sendCodeButton.setText(getString(R.string.getcode));
            progressHud.dismiss();
            sendCodeButton.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            // Integer division drops the remainder, so 45500 ms left shows "45s".
            sendCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
