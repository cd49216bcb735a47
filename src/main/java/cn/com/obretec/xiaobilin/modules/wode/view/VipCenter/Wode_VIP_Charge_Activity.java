/*
 * Redeems a recharge card for VIP membership: the user types the card password and ticks the
 * agreement box, and the password is sent with the user and namespace extras in a single GET
 * request. A non-empty response counts as success, which posts a true Event_WeixinPay and closes
 * the screen. An empty response or a failed request shows the failure dialog and reopens the
 * keyboard for another try. onCreate calls initView before initEvent, because the click listener
 * is attached to the button that initView looks up.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.VipCenter;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.KeyBoardUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：会员充值
 */
public class Wode_VIP_Charge_Activity extends BaseActivity {

    private Button selectButton;
    /**
     * Holds the card password; submitCharge reads it, and the keyboard is reopened on it after
     * each failure.
     */
    private EditText passwordInput;
    private CheckBox agreeCheckBox;

    /**
     * Set by initData from the launching intent and placed in the query string by requestCharge.
     */
    private String userId;
    private String namespace;

    /**
     * Runs last in onCreate, which is still early enough, because the ids are read only when a
     * click sends the request.
     */
    private void initData() {
        this.userId = getIntent().getStringExtra("uid");
        this.namespace = getIntent().getStringExtra("namespace");
        String userName = getIntent().getStringExtra("name");
        String mimage = getIntent().getStringExtra("head");
    }

    /**
     * The agreement check comes first, so an unchecked box shows a toast and nothing is sent;
     * otherwise the keyboard is hidden and submitCharge runs.
     */
    private void initEvent() {
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(thisActivity, R.string.qxgxxblhyfwxy, Toast.LENGTH_SHORT).show();
                    return;
                }

                //隐藏键盘
                BaseUtils.hideSoftInput(Wode_VIP_Charge_Activity.this, passwordInput);

                submitCharge();
            }
        });
    }

    /**
     * Must run before initEvent, because the listener is set on the button looked up here; it also
     * opens the keyboard on the password field so typing can begin at once.
     */
    private void initView() {
        initTitle();

        agreeCheckBox = (CheckBox)this.findViewById(R.id.checkBox2);
        passwordInput = (EditText) this.findViewById(R.id.content);
        selectButton = (Button) this.findViewById(R.id.select_btn);

        KeyBoardUtils.openKeybord(passwordInput, thisActivity);
    }

    /**
     * Shows msg in a non-cancelable alert whose confirm button only dismisses it; the leading
     * spaces indent the message text.
     */
    private void showError(String msg) {
        new AlertDialog.Builder(thisActivity)
                .setTitle(getString(R.string.tips))
                .setMessage("    " + msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Runs after the base version; the back arrow finishes without posting any Event_WeixinPay,
     * and the right text view gets an empty listener and is hidden.
     */
    @Override
    protected void initTitle() {
        super.initTitle();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageView backImg = (ImageView)this.findViewById(R.id.title_label_leftview);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerView = (TextView) this.findViewById(R.id.title_label_centerview);
        centerView.setText("会员充值");

        final TextView rightTxt = (TextView) this.findViewById(R.id.title_label_rightview);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rightTxt.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wode_vip_charge);

        this.initView();
        this.initEvent();
        this.initData();
    }

    //提交充值
    private void submitCharge() {
        // String.valueOf turns the Editable into text; an empty password stops here with an error
        // dialog and the reopened keyboard, so no request is made.
        String password = String.valueOf(passwordInput.getText());
        if (TextUtils.isEmpty(password)) {
            showError("密码不能为空");
            KeyBoardUtils.openKeybord(passwordInput, thisActivity);
            return;
        }

        requestCharge(password);
    }

    // 充值卡充值方法
    private void requestCharge(String password){
        // 请求服务器
        String path = "https://www.member-service.example/memberM/CommonCardInfo_chargeVip.do?" + "namespace=" + this.namespace + "&" + "userId=" + this.userId + "&" + "password=" + Uri.encode(password);
        // Only the password goes through Uri.encode; userId and namespace are inserted as they
        // are. The request is tagged with this activity and cached under the fixed key ChargeVip
        // in OkGo's default cache mode.
        OkGo.<String>get(path).tag(this)
                .cacheKey("ChargeVip")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<String>(this, String.class) {
                    // A failed request shows the same possible-causes message as an empty response
                    // and reopens the keyboard so the user can retry.
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        showError("抱歉！充值失败！（可能原因：1.输入有误；2.此卡已经被使用;3.vip日期大于充值卡日期）");
                        KeyBoardUtils.openKeybord(passwordInput, thisActivity);
                    }

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The progress dialog field comes from AbstractDialogCallback and is
                        // dismissed before the result is judged.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Success is judged only by a non-empty body, and the body is not parsed:
                        // a body of "ok" or "{}" counts as success, while "" shows the error.
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(Wode_VIP_Charge_Activity.this, "充值成功", Toast.LENGTH_LONG).show();

                            //返回充值成功
                            EventBus.getDefault().post(new Event_WeixinPay(true,"","",""));
                            // Finishes after the true event; onWeixinPayEvent on the select screen
                            // also finishes when it receives success.
                            finish();
                        } else {
                            showError("抱歉！充值失败！（可能原因：1.输入有误；2.此卡已经被使用;3.vip日期大于充值卡日期）");
                            KeyBoardUtils.openKeybord(passwordInput, thisActivity);
                        }
                    }
                });

    }
}
