/*
 * Loads the page given by the url extra and decides every navigation itself. A link into the app's
 * own scheme posts a sticky Event_ZhiFuBaoPay(true) and closes the screen. An alipays link opens
 * outside the app when Wode_VIP_ChargeOnline_Activity.checkAliPayInstalled agrees, and anything
 * else stays in this WebView, whose history the back key walks first.
 */
package cn.com.obretec.xiaobilin.modules.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_ZhiFuBaoPay;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_ChargeOnline_Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * Alipay purchase page of an order (extras "url" and "name"). When the page hands control back to
 * the app through its own scheme, the discover tab is told to reload the app's status.
 */
public class ChargeOnline_Activity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and the findViewById calls, because they look
        // views up in it.
        setContentView(R.layout.activity_wode_vip_chargeonline);
        initTitle();

        webView = (WebView) findViewById(R.id.maincontent_webview);
        WebSettings settings = webView.getSettings();
        // Scripts are switched on for the payment page, and the next line makes every load skip
        // the cache.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The app scheme is tested first, so a URL holding both markers ends here. A
                // sticky post also reaches subscribers that register after it is sent.
                if (url.contains("cn.com.obretec.xiaobilin://")) {
                    EventBus.getDefault().postSticky(new Event_ZhiFuBaoPay(true));
                    finish();
                } else if (url.contains("alipays://platformapi")) {
                    // If the check fails, nothing opens and the current page stays.
                    if (Wode_VIP_ChargeOnline_Activity.checkAliPayInstalled(thisActivity)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true for every URL keeps the WebView from navigating by itself, so the
                // branches above handle every link.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText(getIntent().getStringExtra("name"));
        // INVISIBLE hides the right view but keeps its space in the title bar.
        findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in the WebView while it has history; otherwise the key falls
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
