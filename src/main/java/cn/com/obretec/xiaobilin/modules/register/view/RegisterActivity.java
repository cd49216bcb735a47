/*
 * Runs the first registration screen. It collects a phone number, an SMS verification code and a
 * password, checks them on the device, asks the server to confirm the code, and then opens the
 * teacher or student information screen. The "teacher" intent extra, held in teacherFlag, sets
 * both the title and the next screen. Requesting a code goes through RegisterPresenterImpl, which
 * answers through the IRegisterView callbacks, and a successful send starts a 90-second countdown
 * that keeps the code button unclickable. The code check is a direct OkGo call; on success it
 * passes this screen's own intent extras, plus phone, password and code, on to the next activity.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.events.Event_Register_PhoneHasRegister;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.presenter.RegisterPresenterImpl;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.views.CW_PopupWindow;

import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements RegisterContract.IRegisterView {

    /**
     * Anchor for every popup message. It is looked up in initTitle, which initView calls before
     * any listener exists that could show a popup.
     */
    private Toolbar toolbar;
    private CW_PopupWindow popupWindow;
    private RegisterPresenterImpl presenter;
    private TextView titleLabel;
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private EditText passwordEditText;
    private AppCompatCheckBox agreeCheckBox;
    private Button registerButton;


    /**
     * Copied from phoneEditText on each button tap and read later by the code-check callback and
     * by the already-registered dialog. It therefore holds the number from the last tap, not the
     * field's current text.
     */
    private String phone;
    /**
     * Set from codeEditText once the agreement and phone checks pass, then forwarded to the next
     * screen and to Event_Register_PhoneHasRegister.
     */
    private String verifyCode;//验证码
    /**
     * Kept as a field so the footer button's listener can dismiss the dialog.
     */
    private DialogPlus dialog;
    /**
     * A non-empty value means the teacher flow; null or empty means the parent/student flow.
     */
    private String teacherFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        this.presenter = new RegisterPresenterImpl(this);
        // initView must run first, because initEvent and initData use the views it looks up, and
        // initData overwrites the title that initTitle set.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats that
        // as the parent/student case.
        teacherFlag = getIntent().getStringExtra("teacher");
        if(!TextUtils.isEmpty(teacherFlag))
        {
            titleLabel.setText("注册老师账号");
        }else {
            titleLabel.setText("注册家长/学生账号");
        }
        // A saved cellphone fills in the field. This local variable only shadows the phone field,
        // which stays unset until a button is tapped.
        String phone = AppSharedPreferences.getInstance(thisActivity).get("cellphone");
        if(!TextUtils.isEmpty(phone))
        {
            phoneEditText.setText(phone);
        }
    }

    private void initEvent() {
        getCodeButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity, "REGISTER_VALIDATE_TAP");
                hideKeyboard();
                // The number is read at tap time, so edits made after the pre-fill count.
                phone = phoneEditText.getText().toString();
                if(BaseUtils.isPhone(phone))
                {
                    // Only numbers that BaseUtils.isPhone accepts reach the presenter; its reply
                    // arrives in onSuccessSendVerifyCode or onNetError.
                    presenter.getVerifyCode(phone, 2);
                }else {
                    Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        registerButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The checks run in a fixed order: agreement, phone format, code present, password
                // length. The first failure shows a popup under the toolbar for 2000 ms, then
                // moves focus to the field to correct, and the handler returns.
                if (!agreeCheckBox.isChecked()) {
                    popupWindow.setText("请阅读并接受用户协议");
                    popupWindow.showAsDropDown(toolbar);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                            phoneEditText.requestFocus();
                        }
                    }, 2000);
                    return;
                } else {
                    phone = phoneEditText.getText().toString();
                    if (!BaseUtils.isPhone(phone)) {
                        popupWindow.setText("手机号格式不正确");
                        popupWindow.showAsDropDown(toolbar);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                                phoneEditText.requestFocus();
                            }
                        }, 2000);
                        return;
                    }
                    // These preferences are written as soon as the phone passes, before the code
                    // and password checks, so they change even when a later check stops the
                    // registration.
                    AppSharedPreferences.getInstance(mContext).set("UserName", phone);
                    AppSharedPreferences.getInstance(mContext).set("PassWord", "");
                    verifyCode = codeEditText.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        popupWindow.setText("请填写验证码");
                        popupWindow.showAsDropDown(toolbar);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                                codeEditText.requestFocus();
                            }
                        }, 2000);
                        return;
                    }
                    String passWord = passwordEditText.getText().toString();
                    // The length must be 6 to 12 inclusive. For example, "abc12" (5 characters)
                    // and any 13-character password are rejected, while "abcdef" passes.
                    if (passWord.length() < 6 || passWord.length() > 12) {
                        popupWindow.setText(getString(R.string.qingshezhimima));
                        popupWindow.showAsDropDown(toolbar);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                                passwordEditText.requestFocus();
                            }
                        }, 2000);
                        return;
                    }
                    //校验验证码
                    checkVerifyCode(phone,verifyCode,passWord);

                }
            }
        });
    }

    private void initView() {
        initTitle();

        popupWindow = new CW_PopupWindow(getLayoutInflater().inflate(R.layout.cwpop_register, null), -1, -2, true);
        phoneEditText = (EditText) findViewById(R.id.register_cellphone_et);
        codeEditText = (EditText) findViewById(R.id.register_code_et);
        getCodeButton = (Button) findViewById(R.id.register_getcode_btn);
        passwordEditText = (EditText) findViewById(R.id.register_password_et);
        BaseUtils.setEditTextInhibitInputSpeChat(passwordEditText);
        agreeCheckBox = (AppCompatCheckBox) findViewById(R.id.register_cb);
        TextView xieyiTextView = (TextView) findViewById(R.id.register_xieyi_tv);
        registerButton = (Button) findViewById(R.id.register_btn);
    }

    /**
     * Closes this screen on the main thread when an Event_AddStudentInfo_Finish is posted.
     * RegisterSelectRoleActivity subscribes to the same event, so both screens close together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserInfoFinish(Event_AddStudentInfo_Finish event) {
        thisActivity.finish();
    }

    @Override
    public void onSuccessRegister(Object_UserInfo userInfo) {
        // Only a null user gets any feedback; a non-null result changes nothing on this screen.
        if (userInfo == null ) {
            Toast.makeText(mContext,"数据错误",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Created with the activity to run for 90000 ms in 1000 ms ticks, and started on each
     * successful code send.
     */
    final VerifyCodeTimer verifyTimer = new VerifyCodeTimer(90000, 1000);
    @Override
    public void onSuccessSendVerifyCode(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        verifyTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks from touching getCodeButton after the activity is
        // destroyed.
        verifyTimer.cancel();
        super.onDestroy();
    }

    private class VerifyCodeTimer extends CountDownTimer {
        @Override
        public void onFinish() {
            getCodeButton.setText(getString(R.string.getcode));
            // Restores the label and makes the button clickable again once the 90 seconds have
            // passed.
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set unclickable on every tick, so no further code can be requested while the
            // countdown runs.
            getCodeButton.setClickable(false);
            // Integer division shows whole seconds; for example, 89500 ms remaining displays
            // "89s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        private VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    @Override
    public void onNetError(String errorMessage) {
        // A message containing 已注册 gets a blocking dialog instead of the usual popup; any other
        // text goes to the popup under the toolbar.
        if(errorMessage.contains("已注册"))
        {
            View view = getLayoutInflater().inflate(R.layout.register_waitcode, null);
            TextView messageTextView = (TextView)view.findViewById(R.id.waitcode_tv);
            TextView messageTextView2 = (TextView)view.findViewById(R.id.waitcode_tv2);
            messageTextView.setText("该手机号已注册");
            messageTextView2.setText("请直接登录");

            // setCancelable(false) makes the footer button the only way to leave the dialog.
            dialog = DialogPlus.newDialog(thisActivity)
                                   .setPadding(50, 50, 50, 50)
                                   .setContentHolder(new ViewHolder(view))
                                   .setCancelable(false)
                                   .setFooter(R.layout.register_wait_footer)
                                   .setGravity(Gravity.CENTER)
                                   .create();
            dialog.show();
            Button confirmButton = (Button) dialog.getFooterView().findViewById(R.id.footer_confirm_button);
            confirmButton.setText("使用手机号登录");

            confirmButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    dialog.dismiss();
                    // Posts the phone and code from the last tap, then closes this screen.
                    EventBus.getDefault().post(new Event_Register_PhoneHasRegister(phone,verifyCode));
                    thisActivity.finish();
                }
            });

        }else {
            popupWindow.setText(errorMessage);
            popupWindow.showAsDropDown(toolbar);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                    // Focus returns to the password field whatever the error was.
                    passwordEditText.requestFocus();
                }
            }, 2000);
        }


    }

    /**
     *职责申请
     */
    public void changeApply(String teacherCode,String orguserId,String orgId,String orgName,String create){
        // A null or empty teacherCode becomes "", so theCode is never null.
        if(TextUtils.isEmpty(teacherCode)){
            teacherCode = "";
        }
        // GET request built from the arguments as given, with create sent as type, orguserId as
        // userId and orgId as classId.
        OkGo.<JsonArray>get("https://www.school-portal.example/startM/StartRegisterUser_regUserInfo.do?")
                .params("type",create)
                .params("theCode",teacherCode)
                .params("userId",orguserId)
                .params("classId",orgId)
                .params("namespace",orgName)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractDialogCallback<JsonArray>(thisActivity,JsonArray.class) {
                             // A successful response has no effect on this screen.
                             @Override
                             public void onSuccess(JsonArray jsonArray, Call call, Response response)
                             {
                             }
                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 // Unlike the other error paths here, this shows the exception's
                                 // localized message as it is, without the "Network Error"
                                 // substitution.
                                 Toast.makeText(thisActivity,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                             }
                         }
                );
    }

    /**
     * 校验玩验证码 进行下一步
     */
    public void checkVerifyCode(String phone,String verifyCode,String passWord){
        // The code type "2" is the same value passed to getVerifyCode when the code was requested.
        OkGo.<String>get("https://www.school-portal.example/startM/StartRegisterUser_checkVerifyCode.do?")
                .params("mobile",phone)
                .params("verifyCode",verifyCode)
                .params("type","2")
                .tag(this)
                .execute(new AbstractJsonCallback<String>(String.class) {
                             // Any successful response moves on to the next screen; the body is
                             // not inspected.
                             @Override
                             public void onSuccess(String  body, Call call, Response response)
                             {
                                //进入下一步
                                 if (!TextUtils.isEmpty(teacherFlag)) {
                                     // The teacher screen gets code, userId, orgname, orgid,
                                     // create and role from this activity's own intent, plus type
                                     // "1".
                                     Intent intent = new Intent(thisActivity, Register_Step4_Teacher_InputInfo_Activity.class);
                                     //CODE
                                     intent.putExtra("code", getIntent().getStringExtra("code"));
                                     intent.putExtra("userId", getIntent().getStringExtra("userId"));
                                     //学校
                                     intent.putExtra("orgname", getIntent().getStringExtra("orgname"));
                                     intent.putExtra("orgid", getIntent().getStringExtra("orgid"));
                                     intent.putExtra("create", getIntent().getStringExtra("create"));
                                     intent.putExtra("role", getIntent().getStringExtra("role"));
                                     intent.putExtra("type", "1");
                                     // RegisterActivity.this is needed because the parameters
                                     // phone and verifyCode shadow the fields. The values match,
                                     // because the register tap stores the fields and then passes
                                     // them in.
                                     intent.putExtra("phone", RegisterActivity.this.phone);

                                     // passWord is the method parameter, captured by this
                                     // callback; no field holds the password.
                                     intent.putExtra("password", passWord);
                                     intent.putExtra("verifyCode", RegisterActivity.this.verifyCode);
                                     startActivity(intent);
                                 } else {
                                     // Besides the teacher extras, the student screen also gets
                                     // gradename, classname, classid and hasRight, with type "0".
                                     Intent intent = new Intent(thisActivity, Register_Step4_Student_InputInfo_Activity.class);
                                     //CODE
                                     intent.putExtra("code", getIntent().getStringExtra("code"));
                                     intent.putExtra("userId", getIntent().getStringExtra("userId"));
                                     //学校
                                     intent.putExtra("orgname", getIntent().getStringExtra("orgname"));
                                     //年级
                                     intent.putExtra("gradename", getIntent().getStringExtra("gradename"));
                                     //班级
                                     intent.putExtra("classname", getIntent().getStringExtra("classname"));
                                     intent.putExtra("orgid", getIntent().getStringExtra("orgid"));
                                     intent.putExtra("classid", getIntent().getStringExtra("classid"));
                                     intent.putExtra("create", getIntent().getStringExtra("create"));
                                     intent.putExtra("role", getIntent().getStringExtra("role"));
                                     intent.putExtra("hasRight", getIntent().getStringExtra("hasRight"));
                                     intent.putExtra("type", "0");
                                     intent.putExtra("phone", RegisterActivity.this.phone);

                                     intent.putExtra("password", passWord);
                                     intent.putExtra("verifyCode", RegisterActivity.this.verifyCode);
                                     startActivity(intent);
                                 }
                             }
                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 String errorMessage = e.getMessage();
                                 // Same rule as the presenter: an empty message, or one containing
                                 // "failed", becomes "Network Error" and is shown as a toast.
                                 if(TextUtils.isEmpty(errorMessage)||errorMessage.contains("failed"))
                                 {
                                     errorMessage = "Network Error";
                                 }
                                 Toast.makeText(thisActivity,errorMessage,Toast.LENGTH_SHORT).show();
                             }
                         }
                );
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ImageView leftImageView = (ImageView) findViewById(R.id.title_label_leftview);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLabel = (TextView) findViewById(R.id.title_label_centerview);
        // This title is temporary; initData replaces it because it runs after initView.
        titleLabel.setText(R.string.zhuce);
        ImageView rightImageView = (ImageView) findViewById(R.id.title_label_rightview);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The right icon has an empty click listener and is hidden, but INVISIBLE still keeps its
        // layout space.
        rightImageView.setVisibility(View.INVISIBLE);
    }
}
