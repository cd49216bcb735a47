/*
 * Hosts a web page in a WebView and bridges it to native audio recording and the SingEngineServer
 * engine. onCreate builds the views, registers a TwVoiceEvauationWebViewCallback under the
 * JavaScript name webaischool, and loads a URL assembled from intent extras and login data. It
 * then starts engine setup behind a progress dialog that the engine's init listener dismisses.
 * Recording results come back through recordAudioListener, which formats them as an argument list
 * and calls a page function by name on the UI thread. Load errors swap the WebView for an error
 * panel through messageHandler, and its reload button loads the stored URL again.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.kouyu.media.SingEngineServer;
import cn.com.obretec.xiaobilin.modules.kouyu.model.UploadResult;

import com.zalbera.service.log.Logger;
import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.json.FastJsonUtil;

public class KouyuActivity extends BaseActivity implements View.OnClickListener {

    public static final int SING_ENGINE_FINISHED = 5;

    private RelativeLayout errorLayout;

    public WebView mainWebView;
    private boolean showWebPage;
    /**
     * Full page address built in initView and empty until then; the reload button does nothing
     * while it is empty, and shouldOverrideUrlLoading compares hosts against it.
     */
    private String url = "";

    /**
     * Created in initView; initData reads its singResultListener, so initView must run first.
     */
    private TwVoiceEvauationWebViewCallback voiceCallback = null;

    PowerManager powerManager = null;

    /**
     * Reload button handler: it hides the error panel, shows the WebView again and reloads the
     * stored URL, undoing what message 2 did.
     */
    AbstractOnClickAvoidForceListener avoidForceClickListener = new AbstractOnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            if (!"".equals(url)) {
                errorLayout.setVisibility(View.GONE);
                mainWebView.setVisibility(View.VISIBLE);
                mainWebView.loadUrl(url);
            }

        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity. what 2 hides the WebView and
     * shows the error panel, what 3 reverses that, and other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    mainWebView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    break;
                }
                case 2:
                    mainWebView.setVisibility(View.GONE);

                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Given to voiceCallback; it turns a status and upload result into a JavaScript call on the
     * page, or finishes the activity.
     */
    private IRecordAudioWebListener recordAudioListener = new IRecordAudioWebListener() {
        @Override
        public void notifyFinish() {
            thisActivity.finish();
        }

        @Override
        public void notifyWebRecordAudioStatus(final int status, final UploadResult info, final String callbackName) {

            // Posted to the UI thread because WebView.loadUrl must run there, whichever thread
            // reports the status.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String params = null;
                    switch (status) {
                        case 201: {
                            String fileObj = "";
                            if (info != null) {
                                fileObj = FastJsonUtil.toJson(info.getFilePath());
                                System.out.println("FastJsonUtil.toJson(uploadInfo):    " + FastJsonUtil.toJson(info.getJsonObject()));
                                // The argument list is (status, file path serialized by
                                // FastJsonUtil, quoted local file name, score, JSON object's
                                // text). For example, name a and score 90 give (201,<path
                                // JSON>,"a",90,<object>). Without info, params stays empty and the
                                // script is only the callback name.
                                fileObj = "(" + status + "," + fileObj + ",\"" + info.getLocalFileName() + "\"," + info.getScore() + "," + info.getJsonObject() + ")";
                            }
                            params = fileObj;
                            break;
                        }
                        case 100:
                        case 102:
                        case 200:
                        case 202:
                        case 203:
                            // These statuses send the status plus two empty strings, e.g.
                            // (100,"","").
                            params = "(" + status + ",\"\",\"\")";
                            break;
                        case 205:
                            // 205 sends the status alone: (205).
                            params = "(" + status + ")";
                            break;
                        // Any other status leaves params null, which Java concatenation turns into
                        // the text null right after the callback name.
                        default:
                            break;
                    }
                    // callbackName is inserted as-is as the function name and params as its
                    // argument list, so cb with (205) runs cb(205).
                    mainWebView.loadUrl("javascript: " + callbackName + params);
                }
            });

        }
    };

    /**
     * Ignores both status and step: any onInit report closes the progress dialog opened in
     * initData.
     */
    private IInitSingEngineListener initEngineListener = new IInitSingEngineListener() {
        @Override
        public void onInit(int status, int step) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guards against a dialog not yet created or already dismissed.
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            });
        }
    };
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            Logger.i("KouyuWeb", "onPageFinished url:" + url, false);
            super.onPageFinished(webView, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.i("KouyuWeb", "onPageStarted url:" + url, false);
            if (url.indexOf("returnFlag") >= 0) {
                showWebPage = false;

            } else {
                showWebPage = true;
            }
            super.onPageStarted(view, url, favicon);

        }

        // Returning true tells the WebView this method handled the load. Non-http schemes and
        // same-host http or https pages are loaded here directly. If the page's host is A, a link
        // to host B goes to ACTION_VIEW, while another page on A stays in this WebView.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // KouyuActivity.this.url is needed because the parameter url shadows the field.
            if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(KouyuActivity.this.url).getHost())) {
                // A page of another site opens in the browser, out of reach of the JS bridge.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /*
         * 重写的方法用来处理网络请求错误的情况
         * (non-Javadoc)
         *
         * @see
         * android.webkit.WebViewClient#onReceivedError(android.webkit.WebView,
         * int, java.lang.String, java.lang.String)
         */
        public void onReceivedError(WebView wevView, int arg1, String arg2, String arg3) {
            super.onReceivedError(wevView, arg1, arg2, arg3);
            // Message 2 makes messageHandler swap in the error panel.
            Message msg = new Message();
            msg.what = 2;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null)
                handler.cancel();
        }

    };

    /**
     * Starts engine setup with the bridge's result listener and shows a progress dialog that
     * initEngineListener closes once the engine reports. It relies on initView having created
     * voiceCallback and progressDialog.
     */
    private void initData() {
        SingEngineServer.getInstance().initEngine(this, voiceCallback.singResultListener);
        progressDialog.setMessage("正在初始化评分服务...");
        progressDialog.show();
    }

    private ProgressDialog progressDialog;

    @SuppressLint({"NewApi", "ResourceAsColor", "InvalidWakeLockTag", "JavascriptInterface", "AddJavascriptInterface"})
    private void initView() {
        powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        progressDialog = new ProgressDialog(this);
        mainWebView = (WebView) findViewById(R.id.main_webView);

        errorLayout = (RelativeLayout) this.findViewById(R.id.webview_error_layout);

        RelativeLayout errorTopLayout = (RelativeLayout) this.findViewById(R.id.webview_error_toplayout);
        ViewCalculateUtil.setViewLayoutParam(errorTopLayout, -1, 88, 0, 0, 0, 0);

        ImageView errorIcon = (ImageView) this.findViewById(R.id.webview_error_toplayout_content_icon);
        ViewCalculateUtil.setViewLayoutParam(errorIcon, 60, 60, 0, 0, 0, 0);

        TextView errorTitle = (TextView) this.findViewById(R.id.webview_error_toplayout_content_text);
        ViewCalculateUtil.setTextSize(errorTitle, 32);
        ViewCalculateUtil.setViewLayoutParam(errorTitle, -2, -2, 0, 0, 0, 0);

        ImageView wrongImage = (ImageView) this.findViewById(R.id.webview_error_content_wrong_image);
        ViewCalculateUtil.setViewLayoutParam(wrongImage, 400, 400, 250, 0, 0, 0);

        TextView wrongTips = (TextView) this.findViewById(R.id.wrong_tips);
        ViewCalculateUtil.setViewLayoutParam(wrongTips, -2, -2, 5, 0, 0, 0);
        ViewCalculateUtil.setTextSize(wrongTips, 32);

        TextView wrongBt = (TextView) this.findViewById(R.id.wrong_reload_bt);
        wrongBt.setOnClickListener(avoidForceClickListener);
        ViewCalculateUtil.setViewLayoutParam(wrongBt, 276, 80, 50, 0, 0, 0);
        ViewCalculateUtil.setTextSize(wrongBt, 28);

        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setDatabaseEnabled(true);
        String catchDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        mainWebView.getSettings().setDatabasePath(catchDir);
        voiceCallback = new TwVoiceEvauationWebViewCallback(thisActivity);
        voiceCallback.setIUploadAudioListener(recordAudioListener);
        voiceCallback.setInitSingEngineListener(initEngineListener);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Every load fetches from the network, so an offline load or reload reaches
        // onReceivedError and the error panel.
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mainWebView.setWebViewClient(webViewClient);
        mainWebView.setWebChromeClient(new WebChromeClient());

        // The page reaches voiceCallback as window.webaischool. It is added before loadUrl below
        // so that the first page already sees it.
        mainWebView.addJavascriptInterface(voiceCallback, "webaischool");
        mainWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 渲染优先级最高
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mainWebView.getSettings().setMinimumFontSize(mainWebView.getSettings().getMinimumFontSize() + 8);
        mainWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        int currentapiVersion = Build.VERSION.SDK_INT;
        // On API 11 to 16, the WebView injects these objects itself; removing them leaves
        // webaischool as the page's bridge. removeJavascriptInterface exists from API 11, which
        // sets the lower bound, and the catch lets setup continue if removal throws.
        if (currentapiVersion >= 11 && currentapiVersion < 17) {
            try {
                mainWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mainWebView.removeJavascriptInterface("accessibility");
                mainWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        String isOutVipPay = this.getIntent().getStringExtra("isOutVipPay");
        String isOutVip = this.getIntent().getStringExtra("isOutVip");
        String isLiveVip = this.getIntent().getStringExtra("IsLiveVip");
        String isPa = this.getIntent().getStringExtra("isPa");
        String serviceUrl = this.getIntent().getStringExtra("URL");

        String token = this.getIntent().getStringExtra("TOKEN");

        // stuId stays empty unless the logged-in user is a parent with a current student.
        String userId = this.mLogin_object.getUserId();
        String stuId = "";
        if (UserInfoByTokenService.currentUserIsParent(this.mLogin_object) && UserInfoByTokenService.getCurrentStudent(this.mLogin_object) != null) {
            stuId = UserInfoByTokenService.getCurrentStudent(this.mLogin_object).getStudentId();
        }

        String accredit_code = this.getIntent().getStringExtra("accredit_code");
        // Values are inserted without encoding, and a missing extra becomes the text null because
        // getStringExtra returns null. For example, a user 7 with no student and token t gives
        // ...?userId=7&...&stuId=&token=t&isOutVipPay=null and so on.
        this.url = serviceUrl + "?userId=" + userId + "&interfaceUrl=https://www.learning-portal.example/&stuId=" + stuId + "&token=" + token + "&isOutVipPay="
                + isOutVipPay + "&isLiveVip=" + isLiveVip + "&accredit_code=" + accredit_code;
        mainWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kouyu);
        super.onCreate(savedInstanceState);
        this.verifyMicrophonePermissions();
        // initView must follow setContentView because it looks up views of activity_kouyu, and
        // initData must follow initView, which creates voiceCallback and progressDialog.
        initView();
        initData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up but acted on only at ACTION_UP. One press therefore
        // steps the WebView history back once, or finishes the activity when there is no history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mainWebView.canGoBack()) {
                    mainWebView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
