/*
 * Shows the contact-customer-service screen with four buttons; initView looks them up and
 * initEvent then wires them. The WeChat button copies a fixed account name to the clipboard and
 * shows a toast. FAQ opens X5WebView_Activity with a help page URL and display extras, and
 * feedback opens the feedback-sending screen. Online opens Wode_Kefu_Activity without a bundle, so
 * that screen loads its fallback chat address. Three of the buttons log analytics events before
 * acting.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;

import com.umeng.analytics.MobclickAgent;

public class Wode_LianXiKefu_Activity extends BaseActivity {
    private Button feedbackButton;
    private Button weixinButton;
    private Button onlineButton;
    private Button faqButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_lian_xi_kefu);
        initView();
        initEvent();
        initData();
    }

    /**
     * Empty; nothing is loaded for this screen.
     */
    private void initData() {}

    private void initEvent() {
        // Uses a plain View.OnClickListener, while the other three buttons use
        // AbstractOnClickAvoidForceListener.
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MobclickAgent.onEvent(thisActivity, "CONTACT_WECHAT_CUSTOMER");
                // Replaces the current clipboard content with the account name that the toast
                // refers to.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("example_official_account");
                Toast.makeText(mContext, R.string.yiweiningfuzhigongzhonghao, Toast.LENGTH_SHORT).show();
            }
        });
        faqButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity, "FAQ_TAP");
                // X5WebView_Activity reads these exact keys: URL for the page, NAME for the title,
                // HEADER set to "y" and Orientation set to "1"; what they do is defined in that
                // activity.
                Intent intent = new Intent(thisActivity,X5WebView_Activity.class);
                intent.putExtra("URL","https://www.helpdesk.example/faq/FAQ_commonProblem.html");
                intent.putExtra("NAME",getString(R.string.changjianwenti));
                intent.putExtra("HEADER","y");
                intent.putExtra("Orientation","1");
                startActivity(intent);

            }
        });
        feedbackButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                startActivity(new Intent(thisActivity, Wode_Yijian_SendYijian_Activity.class));
            }
        });
        onlineButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity, "CONTACT_ONLINE_CUSTOMER");
                // No extras are passed, so Wode_Kefu_Activity finds no "bundle" and loads its own
                // default address.
                startActivity(new Intent(thisActivity, Wode_Kefu_Activity.class));

            }
        });

    }

    /**
     * All four button fields must be assigned here before initEvent runs, since it calls
     * setOnClickListener on each one.
     */
    private void initView() {
        initTitle();
        feedbackButton = (Button)findViewById(R.id.lianxikefu_fankui_btn);
        weixinButton = (Button)findViewById(R.id.lianxikefu_weixin_btn);
        onlineButton = (Button)findViewById(R.id.lianxikefu_zaixian_btn);
        faqButton = (Button)findViewById(R.id.lianxikefu_changjian_btn);
    }

    @Override protected void initTitle() {
        super.initTitle();
        ImageView v = (ImageView) findViewById(R.id.title_label_leftview);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wode_LianXiKefu_Activity.this.finish();
            }
        });
        TextView mtextview = (TextView) findViewById(R.id.title_label_centerview);
        mtextview.setText(R.string.contect);
        ImageView right_view = (ImageView) findViewById(R.id.title_label_rightview);
        // The right icon gets an empty click handler and is hidden, so it keeps its space but does
        // nothing.
        right_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        right_view.setVisibility(View.INVISIBLE);
    }
}
