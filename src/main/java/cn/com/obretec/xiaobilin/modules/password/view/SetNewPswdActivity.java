/*
 * Lets a signed-in user change their password by entering the old password, a new one and a repeat
 * of the new one. The submit handler checks these in a fixed order and passes the three values
 * through Des3.encode. It then posts them with the user id from mLogin_object through OkGo. A
 * non-empty reply clears the stored "PassWord" preference, posts a sticky Event_NewPassword and
 * closes the screen after one second. The phone number is taken from a sticky Event_QinZiAccout
 * payload when one is present, otherwise from UserInfoByTokenService. If no number is found,
 * onResume closes the activity.
 */
package cn.com.obretec.xiaobilin.modules.password.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_NewPassword;
import cn.com.obretec.xiaobilin.events.Event_QinZiAccout;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_QinZiAccoutList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetNewPswdActivity extends BaseActivity implements View.OnClickListener {
    private SVProgressHUD progressHud;
    private String phone;
    /**
     * Set only by onQinZiAccoutEvent; if it is already set when onCreate runs, its phone is used
     * instead of the signed-in user's.
     */
    private Model_QinZiAccoutList accountList;

    /**
     * Each field getter looks the view up again on every call. This field is the new password,
     * getNewPasswordField holds its repeat and getOldPasswordField the current password, as the
     * checks in onClick use them.
     */
    private EditText getPasswordField() {
        return (EditText) findViewById(R.id.getpsd_pad);
    }

    private EditText getNewPasswordField() {
        return (EditText) findViewById(R.id.getpsd_psd2);
    }
    private EditText getOldPasswordField () {
        return (EditText) findViewById(R.id.getpsd_padold);
    }

    private void initView() {
        initTitle();

        findViewById(R.id.getpsd_submit).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView mImageView = (ImageView) findViewById(R.id.title_label_leftview);
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTextView = (TextView) findViewById(R.id.title_label_centerview);
        mTextView.setText(R.string.setnewpassword);

        ImageView mRView = (ImageView) findViewById(R.id.title_label_rightview);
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
            case R.id.getpsd_submit: {
                BaseUtils.hideSoftInput(SetNewPswdActivity.this, getPasswordField());
                BaseUtils.hideSoftInput(SetNewPswdActivity.this, getOldPasswordField());
                BaseUtils.hideSoftInput(SetNewPswdActivity.this, getNewPasswordField());

                // The checks stop at the first failure and move focus to the field concerned: old
                // empty, new empty, new differs from repeat, repeat equals old, repeat shorter
                // than 6.
                String oldpassword = getOldPasswordField().getText().toString();
                String password = getPasswordField().getText().toString();
                String password1 = getNewPasswordField().getText().toString();

                // 密码为空
                if (TextUtils.isEmpty(oldpassword)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.ymmbnwk));
                    getOldPasswordField().setFocusable(true);
                    getOldPasswordField().setFocusableInTouchMode(true);
                    getOldPasswordField().requestFocus();
                    getOldPasswordField().findFocus();

                    return;
                }

                // 密码为空
                if (TextUtils.isEmpty(password)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.xmmbnwkcxsr));
                    getPasswordField().setFocusable(true);
                    getPasswordField().setFocusableInTouchMode(true);
                    getPasswordField().requestFocus();
                    getPasswordField().findFocus();

                    return;
                }
                // 当填写的新密码和重复密码不一致
                if (!TextUtils.equals(password, password1)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.lcxmmbyzqcxsr));
                    getNewPasswordField().setFocusable(true);
                    getNewPasswordField().setFocusableInTouchMode(true);
                    getNewPasswordField().requestFocus();
                    getNewPasswordField().findFocus();

                    return;
                }

                // 当填写的旧密码和新密码一致
                if (TextUtils.equals(oldpassword, password1)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.xmmbnhymmyzqcxsr));
                    getPasswordField().setFocusable(true);
                    getPasswordField().setFocusableInTouchMode(true);
                    getPasswordField().requestFocus();
                    getPasswordField().findFocus();

                    return;
                }
                // 新密码长度小于6
                if (password1.length() < 6) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.xmmbnsylw));
                    getPasswordField().setFocusable(true);
                    getPasswordField().setFocusableInTouchMode(true);
                    getPasswordField().requestFocus();
                    getPasswordField().findFocus();

                    return;
                }

                // All three values are encoded before sending; if any encoding throws, a toast is
                // shown and no request is made.
                try {
                    oldpassword = Des3.encode(oldpassword);
                    password = Des3.encode(password);
                    password1 = Des3.encode(password1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The parameter names shift: "password" carries the encoded old password,
                // "password1" the encoded new one and "password2" the encoded repeat. The request
                // is tagged with this activity.
                OkGo.<String>post("https://www.campus-app.example/startM/StartRegisterUser_setPasswordByUserId.do?")
                        .params("userId", mLogin_object.getUserId())
                        .params("password", oldpassword)
                        .params("password1", password)
                        .params("password2", password1)
                        .tag(this)
                        .cacheKey("SetPassword")
                        .cacheMode(CacheMode.DEFAULT)
                        .execute(new AbstractDialogCallback<String>(this, String.class) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Closes the progress dialog held by AbstractDialogCallback, if
                                // one was created, before the HUD result is shown.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Any non-empty body is treated as success; an empty body shows a
                                // generic error HUD and the screen stays open.
                                if (!TextUtils.isEmpty(s)) {
                                    progressHud.showSuccessWithStatus(getString(R.string.xgcg));

                                    // The 1000 ms delay keeps the success HUD visible. After it,
                                    // the stored "PassWord" value is cleared, the event is posted
                                    // and the activity finishes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppSharedPreferences.getInstance(SetNewPswdActivity.this).set("PassWord", "");

                                            // Posted as sticky, so a subscriber that registers
                                            // later still receives it.
                                            EventBus.getDefault().postSticky(new Event_NewPassword(true));
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    progressHud.showErrorWithStatus("Network Error");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Adds a toast with the exception message to whatever the base
                                // callback's onError does.
                                Toast.makeText(SetNewPswdActivity.this.mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_newpswd);

        // accountList is non-null here only if the sticky event was delivered before this point;
        // otherwise the number comes from UserInfoByTokenService.
        if (accountList == null) {
            phone = UserInfoByTokenService.getUserInfo().getRegUserName();
        } else {
            phone = accountList.getPhone();
        }

        progressHud = new SVProgressHUD(this);

        initView();
    }

    /**
     * Sticky and on the main thread: the latest Event_QinZiAccout is delivered when this
     * subscriber registers, even if it was posted before the activity existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onQinZiAccoutEvent(Event_QinZiAccout event) {
        accountList = event.getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so a missing phone closes the screen before the user can
        // submit anything.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
