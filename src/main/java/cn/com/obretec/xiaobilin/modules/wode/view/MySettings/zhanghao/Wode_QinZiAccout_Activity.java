/*
 * Shows one child account's name and phone plus the parent's phone, and opens the password screen.
 * The child comes from the sticky event handler, which may run before the layout exists, so both
 * that handler and onCreate call showAccount. showAccount draws only when both the account and the
 * views are present.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_QinZiAccout;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.password.view.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_QinZiAccoutList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 亲子账号详情：孩子来自 sticky Event_QinZiAccout，extra phone 为家长手机号。
 * “修改密码”打开 SetNewPswdActivity，它从同一个 sticky 事件取孩子的账号。
 */
public class Wode_QinZiAccout_Activity extends BaseActivity {

    /**
     * Null until the sticky event arrives; then holds event.getData().
     */
    private Model_QinZiAccoutList account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // sticky 事件在 super.onCreate 注册 EventBus 时送达，先存进 account
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_qin_zi_accout);
        initTitle();
        // Draws the account stored earlier, whose own handler call found no views to fill.
        showAccount();
        ((TextView) findViewById(R.id.qinziaccout_parentphone_tv)).setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.qinziaccout_password_ll).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(thisActivity, SetNewPswdActivity.class));
            }
        });
    }

    private void showAccount() {
        TextView nameText = (TextView) findViewById(R.id.qinziaccout_name_tv);
        // nameText is null before setContentView, which makes a call from the early event draw
        // nothing; the phone view is looked up only after this check passes.
        if (account != null && nameText != null) {
            nameText.setText(account.getUserName());
            ((TextView) findViewById(R.id.qinziaccout_phone_tv)).setText(account.getPhone());
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.qzzh);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onQinZiAccoutEvent(Event_QinZiAccout event) {
        // If getData returns null, showAccount draws nothing and any earlier text stays.
        account = event.getData();
        showAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开详情后不再把这个孩子交给之后打开的修改密码界面（家长改自己的密码）；旋转重建时保留
        if (!isChangingConfigurations())
            EventBus.getDefault().removeStickyEvent(Event_QinZiAccout.class);
    }
}
