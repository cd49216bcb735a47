/*
 * Shows the member purchase page in a WebView for the user and namespace passed in the launching
 * intent, and reports the outcome to other screens as an EventBus Event_WeixinPay. The
 * WebViewClient decides for each URL: an app return scheme posts success and closes the screen, an
 * Alipay scheme is handed to the Alipay app when one can handle it, and anything else is loaded
 * inside the WebView. Leaving through the title back arrow, or through the back-key dialog after
 * confirming, posts a not-successful event instead. onWeixinPayEvent in
 * Wode_Weixin_Select_Activity finishes only when it receives a success event.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.VipCenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;

import org.greenrobot.eventbus.EventBus;

public class Wode_VIP_ChargeOnline_Activity extends BaseActivity {

    /**
     * Read from the "uid" extra in onCreate and concatenated into the page query string, so a
     * missing extra appears there as the text "null".
     */
    private String userId;
    private String namespace;

    /**
     * onKeyDown reads this, so it must be assigned in onCreate before any key event arrives.
     */
    private WebView webView;

    /**
     * 检查支付宝是否安装
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Asks the package manager whether any activity resolves a VIEW intent for the Alipay
        // scheme; a null ComponentName means none does, so false is returned and the caller skips
        // launching.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean hasInstalled = componentName != null;
        return hasInstalled;
    }


    /**
     * The back arrow posts a false Event_WeixinPay before finishing, so listeners learn the
     * purchase was abandoned; the right icon gets an empty click handler and is hidden.
     */
    @Override
    protected void initTitle() {
        ImageView backImg = (ImageView)this.findViewById(R.id.title_label_leftview);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event_WeixinPay(false,"","",""));
                finish();
            }
        });

        TextView centerView = (TextView) this.findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.hyzxzf);

        final ImageView rightImg = (ImageView)this.findViewById(R.id.title_label_rightview);
        rightImg.setImageResource(R.mipmap.fabu);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rightImg.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_vip_chargeonline);

        userId = this.getIntent().getStringExtra("uid");
        namespace = this.getIntent().getStringExtra("namespace");

        initTitle();

        webView = (WebView) findViewById(R.id.maincontent_webview);
        //通过设置WebSettings.对WebView进行配置
        WebSettings settings = webView.getSettings();
        //支持JavaScript脚本
        settings.setJavaScriptEnabled(true);
        //不使用缓存
        settings.setAppCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {

            // Returning true for every URL means the WebView never navigates on its own, so each
            // branch must handle the URL itself; ordinary links keep working only because of the
            // loadUrl in the last branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截url
                if (url.contains("cn.com.obretec.xiaobilin://") || url.contains("cn.com.obretec.iedu.longgang://")) {

                    //返回结果成功
                    EventBus.getDefault().post(new Event_WeixinPay(true,"","",""));

                    // Closes right after posting success; a subscriber such as onWeixinPayEvent on
                    // the select screen also finishes when it sees success true.
                    finish();
                } else if (url.contains("alipays://platformapi")) {

                    // If no app handles the Alipay scheme, the URL is dropped: true is still
                    // returned, so the page neither loads it nor shows an error.
                    if (checkAliPayInstalled(thisActivity)) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);

                    }

                } else {
                    // Loading here keeps the page inside this WebView and adds it to the back
                    // history that onKeyDown checks.
                    view.loadUrl(url);

                }
                return true;
            }

        });


        String url = "https://www.member-service.example/webM/member/purchaseVip.html?" + "namespace=" + namespace + "&" + "userId=" + userId;

        //如果是嘉兴的网址，改一下连接
        if (TextUtils.equals("jiaxing", "jiaxing")) {
            // TextUtils.equals compares two identical literals, so this branch always runs and the
            // purchaseVipJX page replaces the address built above.
            url = "https://www.member-service.example/webM/member/purchaseVipJX.html?" + "namespace=" + namespace + "&" + "userId=" + userId;

        }

        webView.loadUrl(url);
    }

    /**
     * 监听返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog appears only when the WebView has history, and even then it offers to close
        // the screen rather than go back a page; on the first page the key goes to the inherited
        // handling and no Event_WeixinPay is posted here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //表示按返回键

            //弹出对话框提示是否关闭,确定后关闭当前界面.
            new AlertDialog.Builder(Wode_VIP_ChargeOnline_Activity.this).setTitle(R.string.wxtx).setMessage(getString(R.string.nqdtcm)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {   //点击对话框上的确定按钮,关闭当前界面

                    //返回：未支付
                    EventBus.getDefault().post(new Event_WeixinPay(false,"","",""));
                    // Posting false before finish lets listeners tell a deliberate exit apart from
                    // a completed payment.
                    finish();
                }

            }).setNegativeButton(R.string.qx, null)     //点击取消按钮,对话框隐藏,什么都不触发.
                    .setCancelable(false).show();

            // Consuming the key stops the inherited back handling, so the screen stays open if the
            // user picks cancel.
            return true;  //已处理
        }

        return super.onKeyDown(keyCode, event);
    }
}
