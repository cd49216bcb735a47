/*
 * Hosts a customer-service web page in a WebView with JavaScript enabled. It loads the url from
 * the "bundle" extra, or a fixed chat address when no bundle was passed. File-upload requests from
 * the page go to FileChooserChromeClient, which stores the page's callback in a field and opens
 * the system content picker; onActivityResult later passes the picked Uri, or null, to that stored
 * callback. The back key steps back through page history first, and onDestroy detaches and
 * destroys the WebView.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.KeyBoardListener;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class Wode_Kefu_Activity extends BaseActivity {
    private String url;
    /**
     * Pending callback from openFileChooser; it is set only between opening the picker and the
     * matching onActivityResult.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser; onActivityResult checks it before uploadCallback.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    private WebView webView;

    public Wode_Kefu_Activity() {
        new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 只显示当前页面
                return false;
            }
        };
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_kefu);
        KeyBoardListener.getInstance(thisActivity).init();
        initTitle();
        // If the bundle exists but has no "url" key, getString returns null and the fallback
        // address is not used.
        Bundle extras = getIntent().getBundleExtra("bundle");
        if(extras != null) {
            url = extras.getString("url");
        }else{
            url= "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM";
        }
        webView = (WebView)findViewById(R.id.mwebview);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        // file: access stays on, but scripts in pages loaded from file URLs may not read other
        // files or cross-origin content.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Without this client, file inputs on the page would never reach the picker below.
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.loadUrl(url);
    }

    @Override protected void initTitle() {
        super.initTitle();
        ImageView v = (ImageView) findViewById(R.id.title_label_leftview);
        v.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Wode_Kefu_Activity.this.finish();
            }
        });
        TextView mtextview = (TextView) findViewById(R.id.title_label_centerview);
        mtextview.setText(getString(R.string.xiaobilinkefu));
        // The right title view is given the contact text but then hidden, so it takes up space
        // without showing.
        TextView tvRignt = (TextView)findViewById(R.id.title_label_rightview);
        tvRignt.setText(R.string.contect);
        tvRignt.setVisibility(View.INVISIBLE);
    }

    /**
     * Both chooser paths use request code 0. onActivityResult answers whichever callback the
     * path that ran has stored.
     */
    private class FileChooserChromeClient extends WebChromeClient {
        /**
         * Returning true tells the WebView this client will answer filePath later, through the
         * single onReceiveValue in onActivityResult; fileChooserParams are ignored and any file
         * type is offered.
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // Callback filePath for later use
            uploadCallbackLollipop = filePath;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), 0);
            return true;
        }

        /**
         * Offers only images, whatever acceptType the page asks for.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> filePath, String acceptType, String capture) {
            // Callback filePath for later use
            uploadCallback = filePath;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent intent) {
        super.onActivityResult(requestCode , resultCode , intent);

        // A cancelled or failed pick answers the page with null.
        Uri result = (resultCode == Activity.RESULT_OK && intent != null) ? intent.getData() : null;

        // For example, a picked image gives a one-element array to the array callback or the bare
        // Uri to the single callback, and backing out gives null to either one.
        if(requestCode == 0){

            // Answer the callback stored by whichever chooser path ran, then clear it.
            if(uploadCallbackLollipop != null){
                Uri[] dataUris = result == null ? null : new Uri[]{ result };uploadCallbackLollipop.onReceiveValue(dataUris);
                // Clearing the field lets the next upload store a fresh callback and keeps the
                // same callback from being answered twice.
                uploadCallbackLollipop = null;
            }else if(uploadCallback != null){
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if(webView!=null){
            // The WebView is cleared, removed from the view tree and blanked before destroy;
            // nulling the field lets later code see that it is gone.
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }

    }

    @Override public boolean onKeyDown(int keyCode , KeyEvent event) {
        // Back is consumed only while the page has history to return to; otherwise the key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }
}
