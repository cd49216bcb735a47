package cn.com.obretec.xiaobilin.modules.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.events.ZhiFuBaoPayBackEvent;
import cn.com.obretec.xiaobilin.models.Object_YunList;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys.SelectFileActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AppConfigUtil;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AppConfigurator;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BaseActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BaseHandler;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileSelectFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IOdpUICallback;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IWebviewManager;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.PayResult;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.WebviewFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUploadFileSuccessListner;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileLimitInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.FileUtil;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.alipay.sdk.app.PayTask;
import com.blankj.ALog;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.utils.json.FastJsonUtil;
import com.zalbera.service.utils.string.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教育云
 */
public class Faxian_system_jiaoyuyun_Activity extends BaseActivity {
    /**
     * 当前页面地址
     */
    private String currectUrl;
    /**
     * 应用功能列表，用于页面统计
     */
    private ArrayList<Object_YunList> otherdatas;
    /**
     * 显示网页
     */
    private WebView webView;

    /**
     * Replaces otherdatas with an empty list before the request starts, so onPageStarted always
     * has a list to iterate even while the request is still pending. It then fetches the function
     * list for the current org and user as a JSON array through OkGo. The response is stored under
     * the cache key "CommonApp_getAppFunc".
     */
    private void getOtherData() {
        otherdatas = new ArrayList<>();
        String url = String.format("https://www.school-app.example/commonM/CommonApp_getAppFunc.do?model=educloud&namespace=%s&userId=%s",
                UserInfoByTokenService.getCurrentOrgId(mLogin_object), mLogin_object.getUserId());
        // tag(this) ties the request to this activity, so OkGo can cancel it by tag; the JsonArray
        // type makes the callback hand over a parsed array rather than a raw body.
        OkGo.<JsonArray>get(url)
                .tag(this)
                .cacheKey("CommonApp_getAppFunc")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray arrays, Call call, Response response) {
                        // dialog belongs to AbstractDialogCallback; it is closed only when that
                        // base class created one.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null or empty array leaves the list as it was, so earlier entries
                        // survive an empty reply. Otherwise the list is cleared and each element
                        // is mapped to one Object_YunList with a new Gson instance.
                        if (arrays != null && arrays.size() > 0) {
                            otherdatas.clear();
                            for (JsonElement jsonElement : arrays) {
                                Object_YunList object_YunList = new Gson().fromJson(jsonElement, Object_YunList.class);
                                otherdatas.add(object_YunList);
                            }
                        }
                    }
                });
    }


    /**
     * Created again on every xblWXPay call; only used to register the app and send the pay
     * request.
     */
    private IWXAPI api;

    /**
     * Message codes understood by mHandler. SHOW_CONFIRM_DIALOG and GONE_ERROR_LAYOUT are accepted
     * but do nothing.
     */
    private static final int  LOAD_URL = 1;
    private static final int  SHOW_CONFIRM_DIALOG = 2;
    private static final int  GONE_ERROR_LAYOUT = 3;
    private static final int SDK_PAY_FLAG = 11;
    private static final int SHOW_PROGRESS = 12;
    private static final int DISSMIS_PROGRESS = 13;
    /**
     * Bound to the main looper, so its cases run on the UI thread. This matters because bridge
     * methods run on a WebView background thread, and zhifu runs on its own thread, yet WebView
     * calls and dialogs must happen on the UI thread.
     */
    private BaseHandler<Faxian_system_jiaoyuyun_Activity> mHandler = new BaseHandler<Faxian_system_jiaoyuyun_Activity>(Looper.getMainLooper(), this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_CONFIRM_DIALOG:
                    break;
                case GONE_ERROR_LAYOUT:
                    break;
                case LOAD_URL:
                    // msg.obj is either a page URL or a "javascript:" string built by the upload
                    // listeners. Both are handed to loadUrl together with the same header map.
                    String url = (String) msg.obj;
                    Map<String, String> extraHeaders = new HashMap<>();
                    // header1 goes out as loginName, and header2 is sent twice, as schoolId and as
                    // orgId. The fields are read when the message is handled, not when it is sent.
                    extraHeaders.put("loginName", header1);
                    extraHeaders.put("schoolId", header2);
                    extraHeaders.put("orgId", header2);
                    ALog.e(extraHeaders.toString());
                    webView.loadUrl(url, extraHeaders);
                    break;
                case SDK_PAY_FLAG:
                    // msg.obj is the raw string returned by PayTask.pay in zhifu. Status "9000"
                    // becomes event "1", "8000" becomes "2", and anything else, including a
                    // missing status, becomes "3". onZhiFuBaoPaybackEvent in this activity
                    // receives the event.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("1"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("2"));
                    } else {
                        EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("3"));
                    }
                    break;
                case SHOW_PROGRESS:
                    // Sent by onActivityResult before it inspects the result. Most branches there
                    // end with a DISSMIS_PROGRESS message, sent either at once or from an upload's
                    // uploadFinish callback.
                    showProgress("正在上传文件，请稍候");
                    break;
                case DISSMIS_PROGRESS:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by openAlipay. While it is still empty, a payment result finishes the activity instead
     * of loading a page.
     */
    private String zfbPayBackUrl = "";

    /**
     * Assigned in initView. The bridge, share, download and payment callbacks use it as their
     * Context.
     */
    public Activity thisActivity;
    /**
     * Taken from the "header1" and "header2" intent extras in initData, and attached to the first
     * load and to redirects of the home, nav and contact-list pages.
     */
    private String header1, header2;

    private final IOdpUICallback iOdpUICallback = new IOdpUICallback() {
        // 该类中的方法将使用JavascriptInterface在JavaScript中被调用。
        @Override
        @JavascriptInterface
        public void loginOut() {
            // 登出函数
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        public void goBack() {
            // 返回函数
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        public void onCloseOdp() {
            showExitDialog();// 退出当前模块页
        }

        @Override
        @JavascriptInterface
        public void xbl_back() {
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        public void phone(String mobileNumber) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
            // itself. mobileNumber is appended after "tel:" exactly as given.
            Uri uri = Uri
                    .parse("tel:" + mobileNumber);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(uri);
            startActivity(intent);
        }

        @Override
        @JavascriptInterface
        public void uploadAttachmentFile(String functionName, String fileLimit) {
            ALog.i("js uploadAttachmentFile");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimit);
            // Passes an empty string where the three-argument overload passes the page's upload
            // URL.
            localuploadAttachmentFile(functionName, fileLimit, "");
        }

        @Override
        @JavascriptInterface
        public void uploadTextExcise(String functionName, String fileLimit, String btnType) {
            ALog.i("js uploadTextExcise");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimit);
            ALog.i("btnType:" + btnType);
            // A null upload URL is passed on and becomes tempUploadurl, which decides whether
            // camera and video uploads go to a custom URL.
            localuploadTextExcise(functionName, fileLimit, btnType, null);
        }

        @Override
        @JavascriptInterface
        public void speechRecord(String speechRefText, String functionName) {
            ALog.i("js speechRecord");
            ALog.i("speechRefText:" + speechRefText);
            ALog.i("functionName:" + functionName);
            // Speech recording is handed to the system WebView manager. This activity is passed
            // twice, and the testing and dls URLs are given as null, unlike the four-argument
            // overload.
            IWebviewManager webviewManager = WebviewFactory.getSystemWebviewManager();
            webviewManager.speechRecord(Faxian_system_jiaoyuyun_Activity.this, Faxian_system_jiaoyuyun_Activity.this, speechRefText, functionName, null, null);
        }

        @Override
        @JavascriptInterface
        public void xblWXPay(String returnUrl,String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packages,
                             String sign) {
            // The return URL is stored before the support check, so onWeixinPayEvent has it later.
            // It is stored even when the method returns early because pay is unsupported.
            wxPayBackUrl = returnUrl;
            PayReq req = new PayReq();
            api = WXAPIFactory.createWXAPI(thisActivity,
                    thisActivity.getResources().getString(
                            R.string.WX_APPID));
            api.registerApp(thisActivity.getResources().getString(
                    R.string.WX_APPID));// 将该app注册到微信
            // Pay counts as supported only when the installed WeChat reports an API level at least
            // equal to the SDK's PAY_SUPPORTED_SDK_INT. Otherwise a toast is shown and no request
            // is sent.
            boolean isPaySupported = api
                    .getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;

            if (!isPaySupported) {
                Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            // Every PayReq field is copied from the page's arguments unchanged. The JavaScript
            // argument "packages" becomes packageValue. Nothing is checked or signed on the
            // device.
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = packages;
            req.sign = sign;

            // The outcome does not return here. It reaches onWeixinPayEvent as an Event_WeixinPay
            // posted on EventBus, which this activity subscribes to.
            api.sendReq(req);
        }

        @Override
        @JavascriptInterface
        public void xblShare(final String url, final String title, final String icon, final String subTitle,final String type, final String moduleName) {
            // Bridge calls arrive off the UI thread, so building and opening the share board is
            // moved onto the UI thread.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With an icon, the web card (URL, title, the icon as thumbnail, subTitle) is
                    // built up front and the five-platform board opens directly, with type sent as
                    // text. Without an icon, the card is built only when a platform is tapped,
                    // using the launcher icon as thumbnail.
                    if (!TextUtils.isEmpty(icon)) {
                        UMImage thumb = new UMImage(thisActivity, icon);
                        // SCALE compression tells the share SDK to scale the thumbnail down rather
                        // than send the full image.
                        thumb.compressStyle = UMImage.CompressStyle.SCALE;
                        UMWeb web = new UMWeb(url);
                        web.setTitle(title);//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(subTitle);//描述
                        new ShareAction(thisActivity)
                                .withMedia(web)
                                .withText(type)
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(new UMShareListener() {
                                    /**
                                     * @descrption 分享开始的回调
                                     * @param platform 平台类型
                                     */
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {

                                    }

                                    /**
                                     * @descrption 分享成功的回调
                                     * @param platform 平台类型
                                     */
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Log.d("plat","platform"+platform);
                                        // The same "Reading_H5_Share" analytics event is counted
                                        // on success and on cancel, but not on error.
                                        MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                        Toast.makeText(thisActivity,getString(R.string.fxcgl),Toast.LENGTH_SHORT).show();
                                    }

                                    /**
                                     * @descrption 分享失败的回调
                                     * @param platform 平台类型
                                     * @param t 错误原因
                                     */
                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(thisActivity,getString(R.string.fxsb),Toast.LENGTH_SHORT).show();
                                        if(t!= null){
                                            Log.d("throw","throw:"+t.getMessage());
                                        }
                                    }

                                    /**
                                     * @descrption 分享取消的回调
                                     * @param platform 平台类型
                                     */
                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                        Toast.makeText(thisActivity,getString(R.string.qxfx),Toast.LENGTH_SHORT).show();
                                    }
                                }).open();
                    } else {
                        // No media is attached here. The board only reports which platform was
                        // tapped, and the click callback below builds and sends the share for that
                        // one platform.
                        new ShareAction(thisActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        UMWeb web = new UMWeb(url);
                                        UMImage thumb = new UMImage(thisActivity, R.drawable.ic_launcher);
                                        web.setTitle(title);//标题
                                        web.setThumb(thumb);  //缩略图
                                        web.setDescription(subTitle);//描述
                                        // setPlatform plus share() sends straight to the platform
                                        // picked on the board, without opening a second board.
                                        new ShareAction(thisActivity).setPlatform(share_media).withMedia(web).setCallback(new UMShareListener() {
                                            /**
                                             * @descrption 分享开始的回调
                                             * @param platform 平台类型
                                             */
                                            @Override
                                            public void onStart(SHARE_MEDIA platform) {

                                            }
                                            /**
                                             * @descrption 分享成功的回调
                                             * @param platform 平台类型
                                             */
                                            @Override
                                            public void onResult(SHARE_MEDIA platform ) {
                                                Log.d("plat","platform"+platform);
                                                MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                                Toast.makeText(thisActivity,getString(R.string.fxcgl),Toast.LENGTH_SHORT).show();
                                            }
                                            /**
                                             * @descrption 分享失败的回调
                                             * @param platform 平台类型
                                             * @param t 错误原因
                                             */
                                            @Override
                                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                                Toast.makeText(thisActivity,getString(R.string.fxsb),Toast.LENGTH_SHORT).show();
                                                if(t!= null){
                                                    Log.d("throw","throw:"+t.getMessage());
                                                }
                                            }
                                            /**
                                             * @descrption 分享取消的回调
                                             * @param platform 平台类型
                                             */
                                            @Override
                                            public void onCancel(SHARE_MEDIA platform) {
                                                MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                                Toast.makeText(thisActivity,getString(R.string.qxfx),Toast.LENGTH_SHORT).show();
                                            }
                                        }).share();
                                    }
                                }).open();
                    }

                }
            });

        }

        @Override
        @JavascriptInterface
        public void speechRecord(String speechRefText, String functionName,
                                 String testingUrl, String dlsUrl) {
            ALog.i("js speechRecord add url");
            ALog.i("speechRefText:" + speechRefText);
            ALog.i("functionName:" + functionName);
            ALog.i("TestingUrl:" + testingUrl);
            ALog.i("dlsUrl:" + dlsUrl);
            IWebviewManager webviewManager = WebviewFactory.getSystemWebviewManager();
            // Same delegation as the two-argument overload, but the page's testing and dls URLs
            // are passed through instead of nulls.
            webviewManager.speechRecord(Faxian_system_jiaoyuyun_Activity.this, Faxian_system_jiaoyuyun_Activity.this, speechRefText, functionName, testingUrl, dlsUrl);
        }

        @Override
        @JavascriptInterface
        public void uploadTextExcise(String functionName, String fileLimit,
                                     String btnType, String url) {
            ALog.i("js uploadTextExcise add url");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimit);
            ALog.i("btnType:" + btnType);
            ALog.i("url:" + url);
            // Forwards the page's upload URL, which localuploadTextExcise keeps in tempUploadurl
            // for camera and video results.
            localuploadTextExcise(functionName, fileLimit, btnType, url);
        }

        @Override
        @JavascriptInterface
        public void uploadAttachmentFile(String functionName, String fileLimit,
                                         String url) {
            ALog.i("js uploadAttachmentFile add url");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimit);
            ALog.i("url:" + url);
            // Forwards the page's upload URL, which becomes the "uploadurl" extra for
            // SelectFileActivity.
            localuploadAttachmentFile(functionName, fileLimit, url);
        }

        @Override
        @JavascriptInterface
        public void openAlipay(String info, String returnUrl) {
            ALog.i("zhifu", "js ok", false);
            ALog.i("zhifu", "zfbPayBackUrl:" + returnUrl, false);
            // Stored before the payment starts, so onZhiFuBaoPaybackEvent can append the status to
            // it once the result comes back from the pay thread through mHandler.
            zfbPayBackUrl = returnUrl;
            zhifu(info);
        }

        // Not marked @JavascriptInterface, so the page cannot call it; xblOpenFile and its
        // download listener call it. A missing file makes it return silently. Otherwise it opens
        // the file in another app with a MIME type chosen by FileUtil.
        public void openLocalFile(String fileName) {
            File file = new File(Constant.mainDir, fileName);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = FileUtil.getMIMEType(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(Faxian_system_jiaoyuyun_Activity.this, "cn.com.obretec.smartedu.jx.FileProvider", file);
                    // setFlags replaces every flag set so far, so NEW_TASK is set again here. The
                    // read grant is added afterwards, because doing it in the other order would
                    // wipe the grant.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, type);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), type);
                }
                startActivity(intent);
            }
        }

        @Override
        @JavascriptInterface
        public void xblOpenFile(String fileUrl, String fileName, String type) {
            // Type "1" always downloads. Any other type first reuses a file previously downloaded
            // for the same fileUrl, found through the preference that maps the URL to a file name,
            // and falls back to a download.
            ALog.i(fileUrl + "-" + fileName + "-" + type);
            if (TextUtils.equals(type, "1")) {
                File file = new File(Constant.mainDir, fileName);
                String isdownload = AppSharedPreferences.getInstance(thisActivity).get("isdownload");
                // A numbered name is chosen only when the file exists and no download is marked as
                // running. While "isdownload" is "1", the existing name is reused as it is.
                if (file.exists() && (TextUtils.isEmpty(isdownload) || TextUtils.equals(isdownload, "0"))) {
                    // 文件已存在时在文件名后加序号
                    int index = 1;
                    // Tries suffixes from 1 upward until a name is free. Example: "a.pdf" exists,
                    // so "a(1).pdf" is tried; if that exists too, "a(2).pdf" is used. A name with
                    // no dot, such as "notes", becomes "notes(1)".
                    do {
                        int dot = fileName.lastIndexOf('.');
                        String s = dot < 0 ? fileName + "(" + index + ")" : fileName.substring(0, dot) + "(" + index + ")" + fileName.substring(dot);
                        file = new File(Constant.mainDir, s);
                        index++;
                    } while (file.exists());
                }
                final String f_fileName = file.getName();
                // isInit 0 makes onShowProgresEvents reset the dialog to 0 and show it. The flag
                // is set to "1" before the download begins.
                EventBus.getDefault().post(new ShowProgresEvent(0, 0));
                AppSharedPreferences.getInstance(thisActivity).set("isdownload", "1");
                // Every outcome except pause resets "isdownload" to "0". Every outcome clears the
                // service's task. Success records fileUrl -> name so later calls and
                // xblIsFileExists can find the file, then opens it. Failure and cancel remove that
                // mapping.
                mDownloadService.startDownload(fileUrl, f_fileName, Constant.mainDir, new WebDownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        ALog.i("WebDownloadListener onProgress " + progress);
                        // isInit 1 marks a progress update; onShowProgresEvents closes the dialog
                        // itself once progress reaches 100.
                        EventBus.getDefault().post(new ShowProgresEvent(progress, 1));
                    }

                    @Override
                    public void onSuccess() {
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.xzcg), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).set(fileUrl, f_fileName);
                        openLocalFile(f_fileName);
                    }

                    @Override
                    public void onFailed() {
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    }

                    @Override
                    public void onPaused() {
                        // A pause, started by the dialog's cancel button, leaves "isdownload" at
                        // "1" and keeps any stored mapping. Until the flag is reset, a later
                        // download of an existing name skips the numbering.
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.ztxz), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled() {
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        mDownloadService.setDownloadTask(null);
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    }
                });
            } else {
                // Looks up the name recorded for this URL by a successful download.
                String tmpFileName = AppSharedPreferences.getInstance(Faxian_system_jiaoyuyun_Activity.this).get(fileUrl);
                if (!TextUtils.isEmpty(tmpFileName)) {
                    openLocalFile(tmpFileName);
                } else {
                    // With no record, calls itself with type "1", which takes the download branch,
                    // so the recursion stops after one step.
                    xblOpenFile(fileUrl, fileName, "1");
                }
            }
        }

        @Override
        @JavascriptInterface
        public boolean xblIsFileExists(String fileUrl, String fileName) {
            // Returns true only when a name is recorded for fileUrl and a file exists at the path
            // formed by appending that name to Constant.mainDir. fileName is only logged.
            String tmpfileName = AppSharedPreferences.getInstance(Faxian_system_jiaoyuyun_Activity.this).get(fileUrl);
            if (TextUtils.isEmpty(tmpfileName)) {
                ALog.i("isFileExists false " + fileUrl + " - " + fileName);
                return false;
            } else {
                File file = new File(Constant.mainDir + tmpfileName);
                if (file.exists()) {
                    ALog.i("isFileExists true " + fileUrl + " - " + fileName);
                    return true;
                } else {
                    ALog.i("isFileExists false " + fileUrl + " - " + fileName);
                    return false;
                }
            }
        }
    };

    private final WebViewClient mViewCallback = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // currectUrl is compared with mainUrl by the back key to decide between going back in
            // history and finishing.
            currectUrl = url;
            // Each list entry whose app address appears anywhere in the URL logs its own analytics
            // event, so one page can count under several functions.
            for (Object_YunList otherdata : otherdatas) {
                if (url.contains(otherdata.getAppAddress())) {
                    MobclickAgent.onEvent(Faxian_system_jiaoyuyun_Activity.this, otherdata.getAppFunc());
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ALog.i("onPageFinished  -> " + url);
            super.onPageFinished(view, url);
            // 当前页面加载完成
            if (!urlList.isEmpty()) {
                //栈不为空
                String front = urlList.peek();
                if (front.equals(url)) {
                    // 是同一个地址，需要过滤
                    ALog.i("【与上一次是相同地址】 " + url, false);
                } else {
                    //判断是否只有http和https的地址区别，只有就替换最后一个
                    if (front.replace("https", "").replace("http", "").equals(url.replace("https", "").replace("http", ""))) {
                        ALog.i("【仅地址头不一样，先移除url地址】 size = 【" + (urlList.size() - 1) + "】 url = " + url, false);
                        urlList.pop();
                    }
                    ALog.i("【添加url地址】 size = 【" + (urlList.size() + 1) + "】 url = " + url, false);
                    urlList.push(url);
                }
            } else {
                //栈为空 不过滤
                urlList.push(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any of these three page paths is turned away and mainUrl is loaded instead, with the
            // same login headers that LOAD_URL sends. Returning true stops the WebView from
            // loading the requested URL.
            if (url.contains("maischool/homepage/index") || url.contains("/maischool/personal/nav") || url.contains("/maischool/personal/contactlist")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("loginName", header1);
                extraHeaders.put("schoolId", header2);
                extraHeaders.put("orgId", header2);
                view.loadUrl(mainUrl, extraHeaders);
                return true;
            } else if (url.startsWith("twlive:")) {
                //浏览器不会加载此类请求
                if (ApkUtils.isAvailable(thisActivity, "com.zalbera.live")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(thisActivity, getString(R.string.sjzmyazcrj), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://sc.school-app.example/liveplatform/downSoft/getAppURL?param=download");
                    intent.setData(content_url);
                    startActivity(intent);
                }
                return true;
            }
            // mainUrl is set in initData before the first load, so its host is available here.
            // Only http and https links to a different host leave the WebView; the same host, and
            // other schemes not caught above, fall through to the default handling.
            if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mainUrl).getHost())) {
                // A page of another site opens in the browser, out of reach of the JS bridge.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // The default implementation returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };


    /**
     * 初始化dialog
     */
    private void initDownloadDialog() {
        // Uses thisActivity, so initView calls this only after assigning it. The dialog is
        // horizontal and determinate, starts at 0, and cannot be dismissed with the back key. It
        // is shown and updated only through ShowProgresEvent.
        pdDialog = new ProgressDialog(thisActivity);
        //设置进度条风格，风格为长形，有刻度的
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置ProgressDialog 标题
        pdDialog.setTitle("文件下载");
        //设置ProgressDialog 提示信息
        pdDialog.setMessage("下载中……");
        //设置ProgressDialog 的进度条是否不明确
        pdDialog.setProgress(0);
        pdDialog.setIndeterminate(false);
        //设置ProgressDialog 是否可以按退回按键取消
        pdDialog.setCancelable(false);
        //设置取消按钮
        pdDialog.setButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button pauses the download through the service instead of cancelling it,
                // then closes the dialog.
                mDownloadService.pauseDownload();
                dialog.cancel();
            }
        });
    }
    /**
     * 下载进度对话框
     */
    private ProgressDialog pdDialog;


    /**
     * Nothing to set up here; the listeners are installed in initWebView and initView.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "Orientation" extra chooses the screen orientation. A missing or unknown value falls
        // through to portrait, the same as "1".
        String orientation = getIntent().getStringExtra("Orientation");
        if (TextUtils.equals(orientation, "0")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   //横向
        } else if (TextUtils.equals(orientation, "1")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //纵向
        } else if (TextUtils.equals(orientation, "2")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);    //根据手机来
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //纵向
        }
        // The function-list request starts before the first page load; until it answers,
        // onPageStarted iterates an empty list.
        getOtherData();
        // The history stack must exist before the first page finishes, because onPageFinished and
        // the back key use it without creating it.
        urlList = new Stack<>();
        initWebView();
        // mainUrl and the headers are read before loadUrlFromOtherThread, because the LOAD_URL
        // handler reads them when it runs. shouldOverrideUrlLoading also reads mainUrl later on.
        mainUrl = getIntent().getStringExtra("URL");
        header1 = getIntent().getStringExtra("header1");
        header2 = getIntent().getStringExtra("header2");
        loadUrlFromOtherThread(mainUrl);
    }

    /**
     * Relies on initView having assigned webView. clearCache(false) drops only the in-memory cache
     * and keeps the disk files. LOAD_NO_CACHE then makes each load go to the network.
     */
    private void initWebView() {
        webView.clearCache(false);
        webView.requestFocus();
        webView.setWebViewClient(mViewCallback);
        // The bridge object becomes window.webaischool for the page. JavaScript must be enabled
        // just below for the page to call it.
        webView.addJavascriptInterface(iOdpUICallback, "webaischool");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        // Lets page media start playing without a tap first.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //移除3.0至4.2系统内置的JS接口
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Removes these interface names only on API 11 up to 16. The try block prints any
                // failure so that setup carries on.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_faxian_system_jiaoyuyun);
        webView = findViewById(R.id.webview_player);
        thisActivity = this;
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        // Registration is paired with the unregister in onDestroy. It has to be in place before
        // any download or payment event is posted.
        EventBus.getDefault().register(this);
        // The download service exists before initDownloadDialog, whose cancel button calls it.
        mDownloadService = new DownloadService();
        initDownloadDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-UP back events are handled here, and they are consumed. The UP event goes to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {//按下返回键，不是弹起的时候操作
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Goes back in history only when not on mainUrl and there are at least two
                // entries. Both the current and the previous page are popped, because
                // onPageFinished pushes the previous page again once it reloads. Example: [A, B,
                // C] pops C and B, loads B, and ends as [A, B].
                if (!TextUtils.equals(currectUrl, mainUrl) && urlList != null && urlList.size() >= 2) {
                    // 除去当前的
                    urlList.pop();
                    String url2 = urlList.pop();
                    ALog.i("【返回到url地址】 " + url2, false);
                    loadUrlFromOtherThread(url2);
                } else {
                    showExitDialog();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * No dialog is shown; the activity finishes at once.
     */
    private void showExitDialog() {
        finish();
    }

    /**
     * Every load from the bridge, upload listeners or the back key is posted as a LOAD_URL
     * message, so it runs on the main looper with the login headers attached.
     */
    public void loadUrlFromOtherThread(String url) {
        Message m = new Message();
        m.what = LOAD_URL;
        m.obj = url;
        mHandler.sendMessage(m);
    }

    /**
     * Set by xblWXPay. onWeixinPayEvent finishes the activity while this is still empty.
     */
    private String wxPayBackUrl;

    /**
     * Visited pages, with the current one on top. Built in onPageFinished and popped by the back
     * key.
     */
    private Stack<String> urlList;
    private String mainUrl;

    private DownloadService mDownloadService;

    /**
     * 上传文件
     */
    public void localuploadAttachmentFile(final String functionName, String fileLimit, final String uploadUrl) {
        // Parses the limit JSON into FileLimitInfo and sets it on the shared file-select manager.
        // Malformed JSON only prints a stack trace, and no limit is set by this call. The picker
        // is then opened.
        ALog.i("pgq", "uploadAttachmentFile  functionName" + functionName
                + " fileLimitJson =" + fileLimit, true);
        if (fileLimit != null) {
            try {
                FileLimitInfo fileLimitInfo = FastJsonUtil.fromJson(
                        fileLimit, FileLimitInfo.class);
                FileSelectFactory.getFileSelectManager().setFileLimit(
                        fileLimitInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        // The "uploadurl" extra is added only when StringUtil.isNull does not report the URL as
        // null.
        if (!StringUtil.isNull(uploadUrl)) {// 动态上传
            intent.putExtra("uploadurl", uploadUrl);
        }
        intent.setClass(this, SelectFileActivity.class);
        startActivity(intent);
        // The listener is added after startActivity, which only queues the launch, so it is in
        // place before the picker can upload anything. Upload failures are ignored.
        FileSelectFactory.getFileSelectManager().adduploadSuccessListener(
                new IUploadFileSuccessListner() {
                    @Override
                    public void onSuccess(List<UploadInfo> uploadInfos) {

                        if (uploadInfos != null) {
                            ALog.i("pgq", "webview upload file success: " + uploadInfos.size() + " ===" + uploadInfos, true);
                            String dataToJsPrams = FastJsonUtil
                                    .toJson(uploadInfos);
                            // Builds a page call from functionName and the JSON list. Example:
                            // functionName "onUp" and one upload give "javascript:onUp([{...}])",
                            // which LOAD_URL runs in the page.
                            String dataToJs = "javascript:" + functionName + "(%s)";
                            String params = String.format(dataToJs, dataToJsPrams);
                            loadUrlFromOtherThread(params);
                        }
                    }

                    @Override
                    public void onUploadFailed(String errmsg) {
                    }

                });
    }

    /**
     * Set by localuploadTextExcise and read by onActivityResult. When it holds a URL, camera and
     * video uploads go there instead of the manager's default.
     */
    private String tempUploadurl;

    public void localuploadTextExcise(final String functionName, String fileLimit, String btnType, String uploadUrl) {
        // The URL is stored before the dispatch below, so the camera or video result that arrives
        // later uploads to the page's URL.
        tempUploadurl = uploadUrl;
        if (fileLimit != null) {
            try {
                FileLimitInfo fileLimitInfo = FastJsonUtil.fromJson(
                        fileLimit, FileLimitInfo.class);
                FileSelectFactory.getFileSelectManager().setFileLimit(
                        fileLimitInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1选择文件 2拍照 3录音 4录像
        if ("1".equals(btnType)) {
            Intent intent = new Intent();
            if (!StringUtil.isNull(uploadUrl)) {// 动态上传
                intent.putExtra("uploadurl", uploadUrl);
            }
            intent.setClass(this, SelectFileActivity.class);
            startActivity(intent);
        } else if ("2".equals(btnType)) {
            takePhoto();
        } else if ("3".equals(btnType)) {
            IWebviewManager webviewManager = WebviewFactory.getSystemWebviewManager();
            // Recording uploads go through the system WebView manager, which is given the URL
            // directly; this path does not use tempUploadurl.
            webviewManager.uploadRecord(this, uploadUrl);
        } else if ("4".equals(btnType)) {
            takeVideo();
        }


        // Same callback as in localuploadAttachmentFile: the results go back to the page's
        // functionName as JSON through a javascript: load.
        FileSelectFactory.getFileSelectManager().adduploadSuccessListener(
                new IUploadFileSuccessListner() {
                    @Override
                    public void onSuccess(List<UploadInfo> uploadInfos) {

                        if (uploadInfos != null) {
                            ALog.i("webview upload file success: " + uploadInfos.size() + " ===" + uploadInfos, true);
                            String dataToJsPrams = FastJsonUtil
                                    .toJson(uploadInfos);
                            String dataToJs = "javascript:" + functionName + "(%s)";
                            String params = String.format(dataToJs, dataToJsPrams);
                            loadUrlFromOtherThread(params);
                        }
                    }

                    @Override
                    public void onUploadFailed(String errmsg) {

                    }

                });
    }


    /**
     * Request codes for startActivityForResult; only these two are handled in onActivityResult.
     */
    private static final int CAMERA = 1001;
    private static final int VIDEO = 1002;
    /**
     * Written by takePhoto before the camera starts. onActivityResult treats a missing file as a
     * cancelled shot.
     */
    private File currentPhotoFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is requested before any check, for every request code. Success is
        // judged by the returned data, or by whether the photo file exists, and not by resultCode.
        Message message = new Message();
        message.what = SHOW_PROGRESS;
        mHandler.sendMessage(message);
        if (VIDEO == requestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    Message dismissMessage = new Message();
                    dismissMessage.what = DISSMIS_PROGRESS;
                    mHandler.sendMessage(dismissMessage);
                    return;
                }
                // Turns the returned content URI into a filesystem path through the MediaStore
                // DATA column. The cursor is closed on both branches.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    cursor.close();
                    // 选择上传
                    File file = new File(path);
                    // The recorded file joins the manager's current selection.
                    List<File> selectFile = FileSelectFactory.getFileSelectManager().getSelectFile();
                    selectFile.add(file);
                    if (selectFile == null || selectFile.isEmpty()) {
                        // 没有上传文件
                        Message dismissMessage = new Message();
                        dismissMessage.what = DISSMIS_PROGRESS;
                        mHandler.sendMessage(dismissMessage);
                        SingletonFactory.getInstance(ToastManager.class).showMessage(getResources().getString(R.string.select_no_file));
                    } else {
                        // With no page URL the manager's own upload target is used; otherwise
                        // tempUploadurl. Both listeners dismiss the progress dialog when the
                        // upload finishes.
                        if (StringUtil.isNull(tempUploadurl)) {
                            FileSelectFactory.getFileSelectManager().uploadFile(
                                    new IUiListener() {
                                        @Override
                                        public void uploadFinish() {
                                            Message message = new Message();
                                            message.what = DISSMIS_PROGRESS;
                                            mHandler.sendMessage(message);
                                        }
                                    });
                        } else {
                            FileSelectFactory.getFileSelectManager().uploadFile(
                                    new IUiListener() {
                                        @Override
                                        public void uploadFinish() {
                                            Message message = new Message();
                                            message.what = DISSMIS_PROGRESS;
                                            mHandler.sendMessage(message);
                                        }
                                    }, tempUploadurl);

                        }
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    Message dismissMessage = new Message();
                    dismissMessage.what = DISSMIS_PROGRESS;
                    mHandler.sendMessage(dismissMessage);
                }
            } else {
                Message dismissMessage = new Message();
                dismissMessage.what = DISSMIS_PROGRESS;
                mHandler.sendMessage(dismissMessage);
            }
        } else if (CAMERA == requestCode) {
            Bitmap bitmap = null;
            if (currentPhotoFile == null || !currentPhotoFile.exists()) {
                Message dismissMessage = new Message();
                dismissMessage.what = DISSMIS_PROGRESS;
                mHandler.sendMessage(dismissMessage);
                return;
            }

            // getBitmapSize returns floats, so maxSize / width below is a float division. Example:
            // 4000x3000 with a configured size of 1280 gives 1280 x (1280/4000 x 3000) = 1280x960;
            // 3000x4000 gives 960x1280; a square image takes the first branch.
            float[] widthAndHeight = BitmapUtil.getBitmapSize(currentPhotoFile.getAbsolutePath());
            int mBitmapWidth = (int) widthAndHeight[0];
            int mBitmapHeight = (int) widthAndHeight[1];
            /**
             * 按配置的最大边长压缩
             */
            String value = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.maischool_upload_image_size);
            // Only a configured positive value leads to decoding. Without one, bitmap stays null
            // and the original photo is uploaded as it is. An image whose sides are both within
            // the limit is still decoded at its own size.
            if (!StringUtil.isNull(value) && Integer.valueOf(value) > 0) {
                Integer maxSize = Integer.valueOf(value);
                if (widthAndHeight[0] >= widthAndHeight[1] && widthAndHeight[0] > maxSize) {
                    mBitmapWidth = maxSize;
                    mBitmapHeight = (int) ((maxSize / widthAndHeight[0]) * widthAndHeight[1]);
                } else if (widthAndHeight[1] > widthAndHeight[0] && widthAndHeight[1] > maxSize) {
                    mBitmapHeight = maxSize;
                    mBitmapWidth = (int) ((maxSize / widthAndHeight[1]) * widthAndHeight[0]);
                }
                bitmap = BitmapUtil.decodeBitmapOption(currentPhotoFile.getPath(), mBitmapWidth, mBitmapHeight);
            }
            // 将bitmap保存为本地文件，便于下面上传
            // 文件保存地址

            String path = InternalStorageFileDirectory.upload_image.getValue()
                    + System.currentTimeMillis() + ".jpg";
            // Uses the re-encoded file when a bitmap was decoded, and the camera's file otherwise.
            File recordFile = bitmap != null ? new File(path) : currentPhotoFile;
            if (bitmap != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    // Re-encodes at JPEG quality 50. If writing fails, the original photo is
                    // uploaded instead. The finally block closes the stream again, ignoring any
                    // error, and frees the bitmap's pixels.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    recordFile = currentPhotoFile;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (bitmap != null)
                        bitmap.recycle();
                }
            }

            // Adds the chosen file to the manager's selection before uploading; the upload target
            // follows tempUploadurl as in the video branch.
            FileSelectFactory.getFileSelectManager().selectFile(recordFile);
            List<File> selectFile = FileSelectFactory.getFileSelectManager().getSelectFile();
            if (selectFile != null && !selectFile.isEmpty()) {
                if (StringUtil.isNull(tempUploadurl)) {
                    FileSelectFactory.getFileSelectManager().uploadFile(
                            new IUiListener() {
                                @Override
                                public void uploadFinish() {
                                    Message message = new Message();
                                    message.what = DISSMIS_PROGRESS;
                                    mHandler.sendMessage(message);
                                }
                            });
                } else {
                    FileSelectFactory.getFileSelectManager().uploadFile(
                            new IUiListener() {
                                @Override
                                public void uploadFinish() {
                                    Message message = new Message();
                                    message.what = DISSMIS_PROGRESS;
                                    mHandler.sendMessage(message);
                                }
                            }, tempUploadurl);
                }

            }
        } else {
            // Any other request code dismisses the progress dialog that was just requested.
            Message dismissMessage = new Message();
            dismissMessage.what = DISSMIS_PROGRESS;
            mHandler.sendMessage(dismissMessage);
        }
    }

    public void takePhoto() {
        // The camera writes the full-size image into currentPhotoFile through EXTRA_OUTPUT. The
        // result comes back to onActivityResult as CAMERA.
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicIntent.putExtra("android.intent.extra.videoQuality", 1);
        String pathname2 = InternalStorageFileDirectory.upload_image.getValue();
        File path2 = new File(pathname2);
        // Creates the upload-image directory if needed, so the camera has somewhere to write.
        if (!path2.exists())
            path2.mkdirs();
        currentPhotoFile = new File(InternalStorageFileDirectory.upload_image.getValue() + System.currentTimeMillis() + "ys.jpg");
        // 建立Uri对象
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.com.obretec.smartedu.jx.FileProvider", currentPhotoFile);
            takePicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(currentPhotoFile);
        }
        takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 保存的路径
        startActivityForResult(takePicIntent, CAMERA);
    }

    public void takeVideo() {
        Intent takevideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A video quality of 1 asks the camera for high quality. The returned data URI is resolved
        // to a path in onActivityResult.
        takevideoIntent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(takevideoIntent, VIDEO);
    }

    /**
     * Carries download progress from the download listener to onShowProgresEvents. isInit 0 means
     * reset and show the dialog; 1 means a progress update in download_progress.
     */
    private class ShowProgresEvent {
        int download_progress = 0, isInit = 0;

        public ShowProgresEvent(int download_progress, int isInit) {
            super();
            this.download_progress = download_progress;
            this.isInit = isInit;
        }

        public int getDownload_progress() {
            return download_progress;
        }

        public int getIsInit() {
            return isInit;
        }

        public void setDownload_progress(int download_progress) {
            this.download_progress = download_progress;
        }

        public void setIsInit(int isInit) {
            this.isInit = isInit;
        }
    }

    /**
     * Runs on the main thread, whatever thread posted the event. A progress of 100 or more closes
     * the dialog; the success callback also cancels it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProgresEvents(ShowProgresEvent showProgresEvent) {
        if (showProgresEvent.getIsInit() == 0) {
            pdDialog.setProgress(0);
            pdDialog.show();
        } else {
            int progress = showProgresEvent.getDownload_progress();
            pdDialog.setProgress(progress);
            if (progress >= 100) {
                pdDialog.cancel();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinPayEvent(Event_WeixinPay event_weixinPay) {
        if (TextUtils.isEmpty(wxPayBackUrl)) {
            thisActivity.finish();
        } else {
            String status = event_weixinPay.getData();
            if (wxPayBackUrl.contains("?")) {
                wxPayBackUrl += "&status=" + status;
            } else {
                wxPayBackUrl += "?status=" + status;
            }
            webView.loadUrl(wxPayBackUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhiFuBaoPaybackEvent(ZhiFuBaoPayBackEvent zhiFuBaoPayBackEvent) {
        if (TextUtils.isEmpty(zfbPayBackUrl)) {
            thisActivity.finish();
        } else {
            String status = zhiFuBaoPayBackEvent.getPayInfo();
            if (zfbPayBackUrl.contains("?")) {
                zfbPayBackUrl += "&status=" + status;
            } else {
                zfbPayBackUrl += "?status=" + status;
            }
            webView.loadUrl(zfbPayBackUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView, so no event is delivered to this activity once it
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        webView.loadUrl("");
        webView = null;
        super.onDestroy();
    }

    /**
     * PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a new thread.
     * Passing true asks the SDK to show its loading indicator. The raw result string is posted to
     * mHandler as SDK_PAY_FLAG, where it is parsed on the main thread.
     */
    public void zhifu(final String orderinfo) {
        ALog.i("zhifu" + "payInfo:" + orderinfo);
        final String payInfo = orderinfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Faxian_system_jiaoyuyun_Activity.this);
                String result = alipay.pay(payInfo, true);
                ALog.i("zhifu" + "result:" + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
