/*
 * Adds a second account by password login. attemptLogin checks the typed account and password,
 * logs out of the IM instance and passes both to LoginPresenterImpl.doOtherLogin; the presenter is
 * built with this activity as its LoginContract.ILoginView. onLoginSuccess uses the returned token
 * to fetch the account's user info, saves it as the current account and hands it to
 * presenter.getToken. getTokenSuccess and getTokenError both post an Event_ChangeCredit, and
 * onEvent_ChangeCredit closes this screen on any such event. presenter is null until initData
 * runs, so no login can start before onCreate has finished.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTokenRsp;
import cn.com.obretec.xiaobilin.modules.login.LoginContract;
import cn.com.obretec.xiaobilin.modules.login.presenter.LoginPresenterImpl;
import cn.com.obretec.xiaobilin.modules.password.view.FindPswdActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSelectRoleActivity;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.zalbera.imsdk.imkit.TeewonIM;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function: 添加账号的界面
 */

public class Wode_AddCredit_Activity extends BaseActivity implements
        LoginContract.ILoginView {

    private AutoCompleteTextView emailView;
    private EditText passwordView;
    private Button forgetPawdButton;
    /**
     * Created in initData and used by attemptLogin and onLoginSuccess. It stays null if either
     * runs before onCreate completes.
     */
    LoginPresenterImpl presenter;

    private void initData() {
        presenter = new LoginPresenterImpl(this);
    }

    private void initView() {
        emailView = (AutoCompleteTextView) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        forgetPawdButton = (Button) findViewById(R.id.forget_pawd);
        // Opens password recovery on top of this screen without finishing it, so Back returns to
        // the filled-in form.
        forgetPawdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode_AddCredit_Activity.this,
                        FindPswdActivity.class);
                startActivity(intent);
            }
        });
        emailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id,
                                          KeyEvent keyEvent) {
                // On the matching editor action the account field does not log in. It clears any
                // password error and moves focus to the password field, returning true so the
                // keyboard's default action is consumed.
                if (id == R.id.email || id == EditorInfo.IME_NULL) {
                    passwordView.setError(null);
                    passwordView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        passwordView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        // The password field submits on any of several triggers, including a
                        // hardware Enter key. keyEvent is null-checked because editor actions
                        // raised by the soft keyboard can arrive without a KeyEvent.
                        if (id == R.id.login || id == EditorInfo.IME_NULL
                                || id == 6
                                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            attemptLogin();
                            return true;
                        }
                        return false;
                    }
                });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    /**
     * Ignores rsp. Once the user confirms the dialog, it posts an Event_ChangeCredit with the
     * inherited mLogin_object. Only getTokenSuccess assigns that field, so here it still holds
     * whatever account was set before.
     */
    @Override
    public void getTokenError(final GetUserInfoByTokenRsp rsp) {
        showSureDialog(getString(R.string.ltfwqycdlhltbky),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(
                                new Event_ChangeCredit(mLogin_object, true));
                    }
                });
    }

    @Override
    public void getTokenSuccess(GetUserInfoByTokenRsp mLogin_object) {
        new SVProgressHUD(thisActivity).showSuccessWithStatus(getString(R.string.tjcg));
        // The field is assigned before the post so that subscribers receive the newly added
        // account, not the previous one.
        this.mLogin_object = mLogin_object;
        EventBus.getDefault().post(
                new Event_ChangeCredit(Wode_AddCredit_Activity.this.mLogin_object, true));
    }

    /**
     * Sets up the shared title bar. The left icon closes the screen, the title text is fixed, and
     * the right search icon gets an empty handler and is then hidden, so it never reacts.
     */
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
        centerView.setText("添加帐号");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_add_credit);
        // The title and view listeners are wired before initData creates the presenter. This is
        // safe only because every path to the presenter starts from user input, which cannot
        // arrive while onCreate is still running.
        initTitle();
        initView();
        initData();
    }

    /**
     * Finishes on every Event_ChangeCredit whatever its payload, including the one this activity
     * posts itself, if it is registered with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent_ChangeCredit(Event_ChangeCredit event) {
        thisActivity.finish();
    }

    @Override
    public void onSuccessSendVerifyCode(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Called when the number has no account. Confirming opens role selection for registration on
     * top of this screen, which stays open.
     */
    @Override
    public void showRegisterDialog() {// 用户未注册
        showSureCancelDialog(getString(R.string.tips),
                getString(R.string.sjhwzcsfxzzc), getString(R.string.qd),
                getString(R.string.qx),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(thisActivity,
                                RegisterSelectRoleActivity.class));
                    }
                });
    }

    /**
     * Has no work to do here. The contract requires it.
     */
    @Override
    public void reloadDataFinish() {

    }

    @Override
    public void onLoginSuccess(LoginTokenRsp loginRsp, String uid,
                               String memberType, String phone, String isAppMain,
                               String isTwoType) {
        // The presenter hands over (token, account, password, ...): with the new token in the request
        // header, the account's user info is loaded; once loaded, the token goes into the common
        // header and the account is stored in the saved accounts and made current.
        if (loginRsp == null || TextUtils.isEmpty(loginRsp.getToken())) {
            onNetError(getString(R.string.login_error_tip_code_is_empty));
            return;
        }
        // The password travels in the memberType slot, so it is captured here into a final local.
        // The callback below runs later and can only read final values.
        final String password = memberType;
        final String token = loginRsp.getToken();
        // The token goes only into this one-off header set, so the user-info request authenticates
        // as the new account without yet touching the app-wide OkGo headers.
        final HttpHeaders headers = new HttpHeaders();
        headers.put("xbl-access-token", token);
        OkGo.post("https://www.app-server.example/startM/StartRegisterUser_getUserInfoByToken.do?")
                .tag(this)
                .headers(headers)
                .execute(new AbstractJsonCallback<GetUserInfoByTokenRsp>(GetUserInfoByTokenRsp.class) {
                    @Override
                    public void onSuccess(GetUserInfoByTokenRsp userInfo, Call call, Response response) {
                        // A null body is treated like a network failure, and none of the account
                        // state below is written.
                        if (userInfo == null) {
                            onNetError(getString(R.string.login_error_tip_code_is_empty));
                            return;
                        }
                        // The new token becomes a common header only after its user info has
                        // loaded. A failed lookup therefore leaves the previous account's headers
                        // in place for every other request.
                        OkGo.getInstance().addCommonHeaders(headers);
                        // Password and token are set on userInfo before it is stored. setUserInfo
                        // and saveOrUpdateLoginUserInfo then hold the complete record, and
                        // presenter.getToken receives that same object.
                        userInfo.setInputPassword(password);
                        userInfo.setToken(token);
                        UserInfoByTokenService.setUserInfo(userInfo);
                        UserInfoByTokenService.saveOrUpdateLoginUserInfo(userInfo);
                        presenter.getToken(userInfo);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Every transport or parse failure shows the same message as an empty
                        // token, so the user sees one error for all login failures.
                        onNetError(getString(R.string.login_error_tip_code_is_empty));
                    }
                });
    }


    /**
     * Both checks always run, so both fields can show errors at once. The account check runs last,
     * so with both fields empty, focus ends on the account field. Only when both are non-empty
     * does it log out of the IM instance and start the presenter login. For example, "abc" with an
     * empty password marks only the password field and sends nothing.
     */
    private void attemptLogin() {
        // The keyboard is hidden first so that error popups and the later dialogs are not covered.
        BaseUtils.hideSoftInput(thisActivity, emailView);
        BaseUtils.hideSoftInput(thisActivity, passwordView);
        boolean isBlock = false;
        // Reset errors.
        emailView.setError(null);
        passwordView.setError(null);
        // Store values at the time of the login attempt.
        String email = emailView.getText().toString();
        String password = passwordView.getText().toString();
        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_invalid_password),
                    null);
            passwordView.requestFocus();
            isBlock = true;
        }
        // Check that an account was entered.
        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.error_field_required), null);
            emailView.requestFocus();
            isBlock = true;
        }
        if (!isBlock) {
            // The IM session of the current account is ended before the new login starts, and only
            // once validation has passed. An invalid form leaves the current session untouched.
            TeewonIM.getInstance().logout();
            // 密码登录
            presenter.doOtherLogin(email,password);
        }
    }
}
