/*
 * Binds a third-party platform account. The user enters a login name and password, and bind sends
 * them together with the app id, the type and the encryption flag from the Intent. The password is
 * Des3-encoded before sending, and the type decides which bind endpoint is used. A register link
 * appears only when the data extra holds a usable address.
 */
package cn.com.obretec.xiaobilin.modules.faxian.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_Faxian_BangJiaoyuyun;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定第三方平台（教育云等）账号。extras：type（cce、smart、educloud）、mid（应用 id）、isEncrypt、
 * data（平台给的注册页地址，可能是 "null"）。绑定成功发 sticky Event_Faxian_BangJiaoyuyun(true)。
 */
public class Faxian_bang_jiaoyuyun_Activity extends BaseActivity {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faxian_bang_jiaoyuyun);
        initTitle();
        accountEdit = (EditText) findViewById(R.id.bang_account_et);
        passwordEdit = (EditText) findViewById(R.id.bang_password_et);
        final String data = getIntent().getStringExtra("data");
        View registerView = findViewById(R.id.bang_register_tv);
        // The link is hidden when data is null, empty or the literal text null, so "null" hides it
        // and a real address shows it.
        boolean hasRegisterPage = !TextUtils.isEmpty(data) && !TextUtils.equals(data, "null");
        registerView.setVisibility(hasRegisterPage ? View.VISIBLE : View.GONE);
        registerView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Opens the register address in the in-app web view under the bind title; data is
                // final so this listener can capture it.
                Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
                intent.putExtra("URL", data);
                intent.putExtra("NAME", getString(R.string.bdzh));
                startActivity(intent);
            }
        });
        // A tap goes straight to bind, which checks the fields itself.
        findViewById(R.id.bang_submit_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                bind();
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.bdzh);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    private void bind() {
        // The account is trimmed and the password is not, so spaces in a password are kept.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Both fields are required, and an account of only spaces counts as empty after trimming.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.qsrzhhmm, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // If encoding fails, the screen shows the data-error toast and sends no request, so
            // the unencoded password is never posted.
            password = Des3.encode(password);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.sjyc, Toast.LENGTH_SHORT).show();
            return;
        }
        // CCE 协议的应用有自己的绑定接口
        boolean cce = TextUtils.equals(getIntent().getStringExtra("type"), "cce");
        // Same student-id rule as the app info screen: the current student's id for a parent with
        // a current student, otherwise an empty string.
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null
                ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
        // The cce type uses the CCE bind endpoint and cache key, and every other type uses the
        // general ones. model always carries the raw type, and isEncrypt is passed on from the
        // Intent unchanged.
        OkGo.post(cce ? "https://www.campus-app.example/commonM/CommonApp_bindCCEUser.do?"
                : "https://www.campus-app.example/commonM/CommonApp_bindUser.do?")
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("stuId", stuId)
                .params("id", getIntent().getStringExtra("mid"))
                .params("model", getIntent().getStringExtra("type"))
                .params("isEncrypt", getIntent().getStringExtra("isEncrypt"))
                .params("loginName", account)
                .params("password", password)
                .cacheKey(cce ? Constant.CommonApp_bindCCEUser : Constant.CommonApp_bindUser)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Any success reply counts as bound, and the result text is not inspected.
                        // The event is sticky so a subscriber that registers later still gets it,
                        // and then this screen closes.
                        EventBus.getDefault().postSticky(new Event_Faxian_BangJiaoyuyun(true));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback handles the error first; then the toast shows the
                        // exception message, or the generic bind-failed text when there is no
                        // message.
                        super.onError(call, response, e);
                        Toast.makeText(mContext, e == null || TextUtils.isEmpty(e.getMessage()) ? getString(R.string.bdsb) : e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
