/*
 * Hosts an educational-cloud web app in a WebView and bridges it to native features: uploads,
 * camera and video capture, speech recording, file download and opening, sharing, and WeChat and
 * Alipay payments. Every page load, including each "javascript:" callback into the page, goes
 * through loadUrlFromOtherThread and mHandler, which always sends the login and school headers.
 * JavaScript calls arrive on the "webaischool" bridge object and lead either to native screens or
 * to asynchronous work whose results are posted back as EventBus events or handler messages.
 * Shared fields connect the steps: tempUploadurl runs from the upload call to onActivityResult,
 * and each pay-back URL runs from the pay call to its result event. urlList and currectUrl record
 * page history for the back key.
 */
package cn.com.obretec.xiaobilin.modules.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.events.ZhiFuBaoPayBackEvent;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.Object_YunList;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys.SelectFileActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AppConfigUtil;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AppConfigurator;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BaseActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BaseHandler;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileSelectFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IOdpUICallback;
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
import com.lzy.okgo.request.GetRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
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
 * Activity whose lifecycle hooks initView, initData and initEvent come from BaseActivity. Most of
 * its state is filled in by web-page calls and read later by asynchronous callbacks.
 */
public class Faxian_jiaoyuyun_Activity extends BaseActivity {
    /**
     * webview
     */
    private WebView webView;

    /**
     * 主页面地址
     */
    private String mainUrl;

    /**
     * 友盟统计对应页面
     */
    private ArrayList<Object_YunList> otherdatas;

    /**
     * 上下文
     */
    public Activity thisActivity;

    /**
     * 新增页面返回 加载URL
     */
    private static final int LOAD_URL = 1;

    private static final int SHOW_CONFIRM_DIALOG = 2;

    private static final int GONE_ERROR_LAYOUT = 3;

    /**
     * Request code for the photo intent started by takePhoto; onActivityResult uses it to pick the
     * camera branch.
     */
    private static final int CAMERA = 1001;

    /**
     * 调用拍照时返回文件
     */
    private File currentPhotoFile;

    /**
     * Request code for the video intent started by takeVideo; onActivityResult uses it to pick the
     * video branch.
     */
    private static final int VIDEO = 1002;

    /**
     * Handler message that carries the raw Alipay result string from the payment thread to the
     * main looper.
     */
    private static final int SDK_PAY_FLAG = 11;

    /**
     * Handler message that hides the upload progress; every path in onActivityResult must end by
     * sending it, because the method always shows the progress first.
     */
    private static final int DISSMIS_PROGRESS = 13;

    /**
     * Handler message that shows the "uploading" progress with its fixed text.
     */
    private static final int SHOW_PROGRESS = 12;

    /**
     * 下载文件
     */
    private DownloadService mDownloadService;

    /**
     * 下载文件
     */
    private ProgressDialog pdDialog;

    /**
     * Intent extra sent as the loginName header on every load that goes through mHandler or the
     * intercepted homepage URLs.
     */
    private String header1;
    /**
     * Intent extra sent under both the schoolId and orgId headers.
     */
    private String header2;

    /**
     * 控制跳转屏幕的方向
     * 0表示横屏
     * 1 表示竖屏
     * 2 表示传感器
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Maps the "Orientation" extra: "0" gives landscape, "2" follows the sensor, and "1", a
        // missing value or any other value gives portrait.
        String orientation = getIntent().getStringExtra("Orientation");
        if (TextUtils.equals(orientation, "0")) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(orientation, "1")) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(orientation, "2")) {
            //传感器
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            //默认竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Starts the asynchronous fetch of the per-school function list; onPageStarted uses it for
        // analytics once it arrives, and until then the list is empty and no events fire.
        getOtherData();
        // The history stack must exist before any page finishes loading, because onPageFinished
        // and the back key both read it without a null check.
        urlList = new Stack<>();
        initWebView();
        // Opening URL from the "URL" extra; it is also the back-key exit point and the target of
        // the intercepted homepage links.
        mainUrl = getIntent().getStringExtra("URL");
        header1 = getIntent().getStringExtra("header1");
        header2 = getIntent().getStringExtra("header2");
        String locale;
        // English locale only when the XIAOBILIN_EN flavor value equals "jiaxing"; otherwise
        // Chinese.
        if (TextUtils.equals("jiaxing", FlavorEnum.XIAOBILIN_EN.getValue())) {
            locale = "en_US";//对语言处理
        } else {
            locale = "zh_CN";//对语言处理
        }
        // Appends the locale as a query parameter with the right separator, e.g. "…/index" becomes
        // "…/index?locale=zh_CN" and "…/index?a=1" becomes "…/index?a=1&locale=zh_CN".
        if (mainUrl.contains("?")) {
            mainUrl += "&locale=" + locale;//对语言处理
        } else {
            mainUrl += "?locale=" + locale;//对语言处理
        }
        // The first load goes through the handler like every other load, so it carries the login
        // headers.
        loadUrlFromOtherThread(mainUrl);
    }

    /**
     * Inflates the layout and sets up the WebView field, the EventBus registration, the download
     * service and the progress dialog that the later steps depend on.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_faxian_jiaoyuyun);
        webView = (WebView) findViewById(R.id.webview_player);
        thisActivity = this;
        //设置状态栏颜色为白色
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        // Registration is needed for the download-progress and payment-result subscribers below;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // One download service per activity; the progress dialog's cancel button and each download
        // callback act on this same instance.
        mDownloadService = new DownloadService();
        initDownloadDialog();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    /**
     * 获取本校其他功能
     */
    private void getOtherData() {
        // Creates the list at once so onPageStarted never sees null, even before the request
        // returns.
        otherdatas = new ArrayList<>();
        // Requests the function list for the current organisation and user; with CacheMode.DEFAULT
        // and a fixed cache key, OkGo may answer from its cache.
        GetRequest request = OkGo.get(String.format("https://www.school-cloud.example/commonM/CommonApp_getAppFunc.do?model=educloud&namespace=%s&userId=%s",
                UserInfoByTokenService.getCurrentOrgId(mLogin_object), mLogin_object.getUserId()))
                .tag(this)
                .cacheKey("CommonApp_getAppFunc")
                .cacheMode(CacheMode.DEFAULT);
        // Each JSON array element is deserialized with Gson into an Object_YunList holding the app
        // address and the analytics function name.
        request.execute(new AbstractDialogCallback<JsonArray>(this, JsonArray.class) {
            @Override
            public void onSuccess(JsonArray response, Call call, Response response2) {
                // Dismisses the callback's own dialog before the response is processed.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response != null) {
                    // The old list is replaced only when the response has at least one entry, so
                    // an empty or null response keeps the previous data.
                    if (response.size() > 0) {
                        otherdatas.clear();
                        for (JsonElement item : response) {
                            Object_YunList list = new Gson().fromJson(item, Object_YunList.class);
                            otherdatas.add(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the horizontal determinate dialog once; onShowProgresEvents shows it, updates it and
     * closes it during a download.
     */
    private void initDownloadDialog() {
        pdDialog = new ProgressDialog(thisActivity);
        //设置进度条风格，风格为长形
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("文件下载");
        pdDialog.setMessage("下载中……");
        pdDialog.setProgress(0);
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        // Cancelling pauses the download rather than cancelling it, so the listener's onPaused
        // runs and isdownload is not reset.
        pdDialog.setButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDownloadService.pauseDownload();
                dialog.cancel();
            }
        });
    }


    /**
     * 通过Handler在主线程加载地址
     */
    public void loadUrlFromOtherThread(String url) {
        // Sends the URL as a LOAD_URL message to mHandler, which is bound to the main looper, so
        // callers on bridge or callback threads never touch the WebView directly.
        Message message = new Message();
        message.what = LOAD_URL;
        message.obj = url;
        mHandler.sendMessage(message);
    }

    /**
     * webview 必要配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 清理缓存
        webView.clearCache(false);
        // Turns on JavaScript, DOM storage, the database, the app cache and geolocation, with
        // storage directories private to the app; the page's bridge calls and local data need
        // these.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 设置网页使用缓存
        settings.setAppCacheEnabled(true);
        // 设置Web是否支持LocalStorage这个属性
        settings.setDomStorageEnabled(true);
        // 设置是否支持数据库
        settings.setDatabaseEnabled(true);
        // 设置是否支持JS
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 使用默认缓存模式
        settings.setGeolocationEnabled(true);// 设置是否开启地理位置
        settings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置适用程序缓存最大值
        // 设置Application Cache缓存目录
        settings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        // 设置数据库路径
        settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        // 设置地理位置数据库路径
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Exposes the bridge callbacks to page scripts under the global name "webaischool".
        webView.addJavascriptInterface(iOdpUICallback, "webaischool");
        webView.setWebViewClient(mViewCallback);

        // Only on API levels 11 up to but not including 17 are these built-in interfaces removed;
        // a Throwable from the removal is logged and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 设置退出系统的对话
     */
    private void showExitDialog() {
        // Closes the activity at once through finish(); no dialog is shown even though the name
        // suggests one.
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        // Only the non-UP phase of a back press is handled here, so one press acts once; other
        // keys and the UP event go to the default dispatch.
        if (key.getKeyCode() == KeyEvent.KEYCODE_BACK && key.getAction() != KeyEvent.ACTION_UP) {
            if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // On the main page, or with fewer than two history entries, back closes the
                // activity.
                if (TextUtils.equals(currectUrl, mainUrl)) {
                    showExitDialog();
                } else {
                    if (null == urlList || urlList.size() < 2) {
                        showExitDialog();
                    } else {
                        //出栈
                        urlList.pop();
                        // The first pop removes the current page and this pop takes the previous
                        // one; loading it makes onPageFinished push it back. E.g. with [A, B, C],
                        // back loads B and leaves [A] until B finishes, giving [A, B].
                        String url = urlList.pop();
                        ALog.i("【返回到url地址】 " + url, false);
                        loadUrlFromOtherThread(url);// 可以直接回到上上一网页
                    }
                }
                // The event is consumed so the default back handling does not also run.
                return true;
            }
        }
        return super.dispatchKeyEvent(key);
    }

    /**
     * Opens the file picker and, after an upload succeeds, calls the page's JavaScript function
     * functionName with the upload results as JSON.
     */
    public void localuploadAttachmentFile(String functionName, String fileLimitJson, String uploadUrl) {
        ALog.i("pgq", "uploadAttachmentFile  functionName" + functionName + " fileLimitJson =" + fileLimitJson, true);
        if (fileLimitJson != null) {
            try {
                // A limit that fails to parse is only logged, and setFileLimit is then not called
                // for this request.
                FileLimitInfo fileLimit = FastJsonUtil.fromJson(fileLimitJson, FileLimitInfo.class);
                FileSelectFactory.getFileSelectManager().setFileLimit(fileLimit);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Intent intent = new Intent();
        // An empty or null upload URL adds no extra, so SelectFileActivity uses its own upload
        // target.
        if (!StringUtil.isNull(uploadUrl)) {
            intent.putExtra("uploadurl", uploadUrl);
        }
        intent.setClass(this, SelectFileActivity.class);
        startActivity(intent);
        // The listener is registered with the shared file-select manager after the picker starts;
        // it fires when that manager reports uploads.
        FileSelectFactory.getFileSelectManager().adduploadSuccessListener(new IUploadFileSuccessListner() {
            @Override
            public void onSuccess(List<UploadInfo> list) {
                if (list != null) {
                    ALog.i("pgq", "webview upload file success: " + list.size() + " ===" + list, true);
                    String json = FastJsonUtil.toJson(list);
                    // Builds a JavaScript URL, e.g. functionName "onDone" with one result becomes
                    // "javascript:onDone([{…}])", which the handler loads into the page.
                    String path = String.format("javascript:" + functionName + "(%s)", json);
                    loadUrlFromOtherThread(path);
                }
            }

            @Override
            public void onUploadFailed(String errorCode) {

            }
        });
    }

    /**
     * Runs one of four capture modes chosen by btnType and reports the uploaded files back to the
     * page's functionName.
     */
    public void localuploadTextExcise(String functionName, String fileLimitJson, String btnType, final String tempUploadurl) {
        // Kept in a field because the camera and video results arrive later in onActivityResult,
        // which reads it to pick the upload target.
        this.tempUploadurl = tempUploadurl;
        if (fileLimitJson != null) {
            try {
                FileLimitInfo fileLimit = FastJsonUtil.fromJson(fileLimitJson, FileLimitInfo.class);
                FileSelectFactory.getFileSelectManager().setFileLimit(fileLimit);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // "1" opens the file picker, "2" the camera, "3" the recorder and "4" video capture; any
        // other value starts nothing but still registers the listener below.
        if ("1".equals(btnType)) {
            //从文件管理中拿
            Intent intent = new Intent();
            if (!StringUtil.isNull(tempUploadurl)) {
                intent.putExtra("uploadurl", tempUploadurl);
            }
            intent.setClass(this, SelectFileActivity.class);
            startActivity(intent);
        } else if ("2".equals(btnType)) {
            //拍照
            takePhoto();
        } else if ("3".equals(btnType)) {
            //录音
            WebviewFactory.getWebviewManager().uploadRecord(this, tempUploadurl);
        } else if ("4".equals(btnType)) {
            //录视频
            takeVideo();
        }

        // Same callback path as localuploadAttachmentFile: the uploaded list becomes JSON passed
        // to the page function.
        FileSelectFactory.getFileSelectManager().adduploadSuccessListener(new IUploadFileSuccessListner() {
            @Override
            public void onSuccess(List<UploadInfo> list) {
                if (list != null) {
                    ALog.i("webview upload file success: " + list.size() + " ===" + list, true);
                    String json = FastJsonUtil.toJson(list);
                    String path = String.format("javascript:" + functionName + "(%s)", json);
                    loadUrlFromOtherThread(path);
                }
            }

            @Override
            public void onUploadFailed(String errorCode) {

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The progress is shown before the request code is checked, so each branch below,
        // including unknown codes and cancelled captures, sends DISSMIS_PROGRESS or starts an
        // upload whose finish callback sends it.
        super.onActivityResult(requestCode, resultCode, data);
        Message message = new Message();
        message.what = SHOW_PROGRESS;
        mHandler.sendMessage(message);
        // Video capture is started without an output path, so the recorded file is found from the
        // returned content URI.
        if (VIDEO == requestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    Message message2 = new Message();
                    message2.what = DISSMIS_PROGRESS;
                    mHandler.sendMessage(message2);
                    return;
                }
                // Reads the file path from the media DATA column; a missing row or a failed query
                // hides the progress without uploading.
                String[] proj = {MediaStore.Video.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String imagePath = cursor.getString(0);
                    cursor.close();
                    File file = new File(imagePath);
                    // Adds the video to the manager's shared selection, which uploadFile then
                    // sends.
                    List<File> selectFiles = FileSelectFactory.getFileSelectManager().getSelectFile();
                    selectFiles.add(file);
                    if (selectFiles != null && !selectFiles.isEmpty()) {
                        // Without a custom URL the manager's default upload is used; otherwise the
                        // URL stored by localuploadTextExcise is passed on.
                        if (StringUtil.isNull(tempUploadurl)) {
                            FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {

                                @Override
                                public void uploadFinish() {
                                    //上传后 关闭进度条
                                    Message message = new Message();
                                    message.what = DISSMIS_PROGRESS;
                                    mHandler.sendMessage(message);
                                }
                            });
                        } else {
                            FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {

                                @Override
                                public void uploadFinish() {
                                    //上传后 关闭进度条
                                    Message message = new Message();
                                    message.what = DISSMIS_PROGRESS;
                                    mHandler.sendMessage(message);
                                }
                            }, tempUploadurl);
                        }
                    } else {
                        Message message2 = new Message();
                        message2.what = DISSMIS_PROGRESS;
                        mHandler.sendMessage(message2);
                        SingletonFactory.getInstance(ToastManager.class).showMessage(getResources().getString(R.string.select_no_file));
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    //关闭进度条
                    Message message2 = new Message();
                    message2.what = DISSMIS_PROGRESS;
                    mHandler.sendMessage(message2);
                }
            } else {
                //没有返回数据，关闭进度条
                Message message2 = new Message();
                message2.what = DISSMIS_PROGRESS;
                mHandler.sendMessage(message2);
            }

        } else if (CAMERA == requestCode) {
            // The photo file was set by takePhoto; if the camera did not write it, the progress is
            // hidden and nothing is uploaded.
            if (currentPhotoFile != null && currentPhotoFile.exists()) {
                Bitmap bitmap = null;
                // Reads only the image dimensions as floats at index 0 (width) and 1 (height), so
                // the scaling maths below uses float division.
                float[] strings = BitmapUtil.getBitmapSize(currentPhotoFile.getAbsolutePath());
                int width = (int) strings[0];//得到图片的宽，高
                int height = (int) strings[1];
                // Configured longest side for uploaded images; if it is empty or not positive, no
                // bitmap is decoded and the original photo is uploaded.
                String maischool_upload_image_size = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.maischool_upload_image_size);

                if (!StringUtil.isNull(maischool_upload_image_size) && Integer.valueOf(maischool_upload_image_size) > 0) {
                    int valueOf = Integer.valueOf(maischool_upload_image_size);
                    int reqWidth = width;
                    int reqHeight = height;
                    // Scales the longer side down to the limit and keeps the aspect ratio, e.g.
                    // 4000×3000 with limit 1280 gives 1280×960 and 3000×4000 gives 960×1280; if
                    // neither side is over the limit, the original size is requested.
                    if (strings[0] >= strings[1] && strings[0] > valueOf) {
                        reqWidth = valueOf;
                        reqHeight = (int) (reqWidth / strings[0] * strings[1]);
                    } else if (strings[1] > strings[0] && strings[1] > valueOf) {
                        reqHeight = valueOf;
                        reqWidth = (int) (reqHeight / strings[1] * strings[0]);
                    }
                    // The decoded bitmap is re-encoded below as a separate JPEG, so the camera's
                    // own file is left unchanged.
                    bitmap = BitmapUtil.decodeBitmapOption(currentPhotoFile.getPath(), reqWidth, reqHeight);
                }
                // New file named after the current time in milliseconds, in the same upload
                // directory as the camera output.
                String imagePath = InternalStorageFileDirectory.upload_image.getValue() + System.currentTimeMillis() + ".jpg";
                File cameraFile = new File(imagePath);
                if (bitmap != null) {
                    FileOutputStream b = null;
                    try {
                        b = new FileOutputStream(imagePath);
                        // Re-encodes at JPEG quality 50; if writing fails, the original camera
                        // file is uploaded instead.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b);
                        b.flush();
                        b.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        cameraFile = currentPhotoFile;
                    } finally {
                        if (b != null) {
                            try {
                                b.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bitmap.recycle();
                    }
                } else {
                    // No bitmap means no scaling was configured, so the unmodified camera file is
                    // used.
                    cameraFile = currentPhotoFile;
                }

                // Adds the chosen file to the manager's selection before reading the list back to
                // upload.
                FileSelectFactory.getFileSelectManager().selectFile(cameraFile);
                List<File> selectFiles = FileSelectFactory.getFileSelectManager().getSelectFile();
                if (selectFiles != null && !selectFiles.isEmpty()) {
                    // Picks the default upload or the custom URL, as in the video branch; both
                    // paths hide the progress when the upload finishes.
                    if (StringUtil.isNull(tempUploadurl)) {
                        FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {

                            @Override
                            public void uploadFinish() {
                                //上传后 关闭进度条
                                Message message = new Message();
                                message.what = DISSMIS_PROGRESS;
                                mHandler.sendMessage(message);
                            }
                        });

                    } else {
                        FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {

                            @Override
                            public void uploadFinish() {
                                //上传后 关闭进度条
                                Message message = new Message();
                                message.what = DISSMIS_PROGRESS;
                                mHandler.sendMessage(message);
                            }
                        }, tempUploadurl);
                    }
                }
            } else {
                //关闭进度条
                Message message2 = new Message();
                message2.what = DISSMIS_PROGRESS;
                mHandler.sendMessage(message2);
            }
        } else {
            //关闭进度条
            Message message2 = new Message();
            message2.what = DISSMIS_PROGRESS;
            mHandler.sendMessage(message2);
        }
    }

    /**
     * 重写的WebViewClient
     */
    private final WebViewClient mViewCallback = new WebViewClient() {

        // Decides for each navigation whether to reroute it, hand it to another app, or let the
        // WebView load it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截url并且添加header
            if (url.contains("maischool/homepage/index") || url.contains("/maischool/personal/nav") || url.contains("/maischool/personal/contactlist")) {
                // Homepage, personal nav and contact-list links are not loaded as clicked; the
                // main URL is reloaded with the login headers instead.
                Map<String, String> header = new HashMap<>();
                header.put("loginName", header1);
                header.put("schoolId", header2);
                header.put("orgId", header2);
                view.loadUrl(mainUrl, header);
                return true;
            }
            // "twlive:" links open the live app if its package is installed; otherwise a toast
            // appears and the app's download page opens in an external viewer.
            if (url.startsWith("twlive:")) {
                if (ApkUtils.isAvailable(thisActivity,"com.zalbera.live")){
                    Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(web_intent);
                }else {
                    Toast.makeText(thisActivity, R.string.sjzmyazcrj,Toast.LENGTH_SHORT).show();

                    Intent intent =  new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri src = Uri.parse("http://sc.school-cloud.example/liveplatform/downSoft/getAppURL?param=download");
                    intent.setData(src);
                    startActivity(intent);
                }
                return true;
            }
            // Compares hosts with mainUrl; links on the same host, and non-http schemes other than
            // twlive, fall through to the default handling.
            if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mainUrl).getHost())) {
                // A page of another site opens in the browser, out of reach of the JS bridge.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Default handling for same-host pages and any URL not caught above.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Keeps urlList as the visited-page history: a repeat of the top URL is ignored, and a
            // URL that differs from the top only by http or https replaces it.
            ALog.i("onPageFinished  -> " + url);
            super.onPageFinished(view, url);
            if (!urlList.isEmpty()) {
                String peek = urlList.peek();
                // Reloads of the current page, such as those from the homepage interception, do
                // not grow the history.
                if (peek.equals(url)) {
                    ALog.i("【与上一次是相同地址】 " + url, false);
                } else {
                    // https 与http 相同地址除外
                    if (peek.replace("https", "").replace("http", "").equals(url.replace("https", "").replace("http", ""))) {
                        ALog.i("【仅地址头不一样，先移除url地址】 size = 【" + (urlList.size() - 1) + "】 url = " + url, false);
                        urlList.pop();
                    }
                    ALog.i("【添加url地址】 size = 【" + (urlList.size() + 1) + "】 url = " + url, false);
                    // A distinct page is always pushed, so the top of the stack is the page last
                    // finished.
                    urlList.push(url);
                }
            } else {
                // The first finished page starts the history.
                urlList.push(url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL being loaded; the back key compares it with mainUrl to decide
            // whether to close.
            currectUrl = url;
            if (null != otherdatas) {
                if (otherdatas.size() > 0) {
                    for (Object_YunList bean : otherdatas) {
                        // Fires an analytics event named by appFunc for each configured entry
                        // whose address occurs in the URL, so one URL can match several entries.
                        if (url.contains(bean.getAppAddress())) {
                            MobclickAgent.onEvent(Faxian_jiaoyuyun_Activity.this, bean.getAppFunc());
                        }
                    }
                }
            }
            super.onPageStarted(view, url, favicon);
        }
    };

    /**
     * 封装的WebviewClient
     */
    private final IOdpUICallback iOdpUICallback = new IOdpUICallback() {

        // 选择文件(可以携带文件类型)
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void uploadAttachmentFile(String functionName, String fileLimitJson) {
            ALog.i("js uploadAttachmentFile");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimitJson);
            // Passes an empty upload URL, which localuploadAttachmentFile treats like no URL.
            localuploadAttachmentFile(functionName, fileLimitJson, "");
        }

        // 选择文件(可以携带文件类型,并有一个带进度条的弹窗)
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void uploadAttachmentFile(String functionName, String fileLimitJson, String uploadurl) {
            ALog.i("js uploadAttachmentFile add url");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimitJson);
            ALog.i("url:" + uploadurl);
            // Same as the two-argument form, but the files go to the page-supplied upload URL.
            localuploadAttachmentFile(functionName, fileLimitJson, uploadurl);
        }


        // 录音评测
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void speechRecord(String speechRefText, String functionName) {
            ALog.i("js speechRecord");
            ALog.i("speechRefText:" + speechRefText);
            ALog.i("functionName:" + functionName);
            // Both extra URL arguments are null here, unlike the four-argument variant that passes
            // the page's testing and download URLs.
            WebviewFactory.getWebviewManager().speechRecord(Faxian_jiaoyuyun_Activity.this, Faxian_jiaoyuyun_Activity.this, speechRefText, functionName, null, null);
        }

        // 录音评测
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void speechRecord(String speechRefText, String functionName, String TestingUrl, String dlsUrl) {
            ALog.i("js speechRecord add url");
            ALog.i("speechRefText:" + speechRefText);
            ALog.i("functionName:" + functionName);
            ALog.i("TestingUrl:" + TestingUrl);
            ALog.i("dlsUrl:" + dlsUrl);
            WebviewFactory.getWebviewManager().speechRecord(Faxian_jiaoyuyun_Activity.this, Faxian_jiaoyuyun_Activity.this, speechRefText, functionName, TestingUrl, dlsUrl);
        }


        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void uploadTextExcise(String functionName, String fileLimitJson, String btnType) {
            ALog.i("js uploadTextExcise");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimitJson);
            ALog.i("btnType:" + btnType);
            // A null upload URL also resets tempUploadurl, so a later camera or video result uses
            // the default upload.
            localuploadTextExcise(functionName, fileLimitJson, btnType, null);
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void uploadTextExcise(String functionName, String fileLimitJson, String btnType, String uploadurl) {
            ALog.i("js uploadTextExcise add url");
            ALog.i("functionName:" + functionName);
            ALog.i("fileLimitJson:" + fileLimitJson);
            ALog.i("btnType:" + btnType);
            ALog.i("url:" + uploadurl);
            // Passes the page's upload URL on; it is kept in tempUploadurl for camera and video
            // results.
            localuploadTextExcise(functionName, fileLimitJson, btnType, uploadurl);
        }

        // 微信支付
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void xblWXPay(String url, String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packagevalue, String sign) {
            // Stored so onWeixinPayEvent can load it with the payment status once the result event
            // arrives.
            wxPayBackUrl = url;
            // Builds and registers the WeChat API with the app id from resources before any
            // request is sent.
            api = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
            api.registerApp(thisActivity.getResources().getString(R.string.WX_APPID));
            // 支持微信支付的最低 SDK 版本
            boolean isAvailable = api.getWXAppSupportAPI() >= 570425345 ? true : false;
            // Below the required WeChat API level, a toast appears and no request is sent, so no
            // result event and no pay-back load follow.
            if (isAvailable == false) {
                Toast.makeText(thisActivity, R.string.xtwjcwxkhd, Toast.LENGTH_SHORT).show();
                return;
            }
            // Copies the server-signed order fields into the request unchanged; the signature is
            // not checked here.
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = packagevalue;
            req.sign = sign;
            api.sendReq(req);
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void xblShare(String shareurl, String title, String imgUrl, String description, String qrcontent, String code) {
            // Runs on the UI thread because the share panel and toasts need it.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With an image URL, the link card with a network thumbnail and the text is
                    // built before the panel opens, and the panel shares it directly.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        UMWeb web = null;
                        UMImage thumb = new UMImage(thisActivity, imgUrl);  //网络资源
                        thumb.compressStyle = UMImage.CompressStyle.SCALE;  //大小压缩
                        web = new UMWeb(shareurl);
                        web.setTitle(title);//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(description);//描述
                        // Success and cancel both log the same "Reading_H5_Share" analytics event;
                        // errors only show a toast and log the message.
                        new ShareAction(thisActivity).withMedia(web).withText(qrcontent)
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Log.d("plat", "platform" + platform);
                                        MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                        Toast.makeText(thisActivity, getString(R.string.fxcgl), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(thisActivity, getString(R.string.fxsb), Toast.LENGTH_SHORT).show();
                                        if (t != null) {
                                            Log.d("throw", "throw:" + t.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                        Toast.makeText(thisActivity, getString(R.string.qxfx), Toast.LENGTH_SHORT).show();
                                    }
                                }).open();
                    } else {
                        // Without an image URL, the panel only reports which platform was tapped;
                        // the card is then built with the launcher icon and shared to that
                        // platform alone.
                        new ShareAction(thisActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        UMWeb web = new UMWeb(shareurl);
                                        UMImage thumb = new UMImage(thisActivity, R.drawable.ic_launcher);  //资源文件
                                        web.setTitle(title);//标题
                                        web.setThumb(thumb);  //缩略图
                                        web.setDescription(description);//描述
                                        new ShareAction(thisActivity).setPlatform(share_media).withMedia(web)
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
                                                        Log.d("plat", "platform" + platform);
                                                        MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                                        Toast.makeText(thisActivity, getString(R.string.fxcgl), Toast.LENGTH_SHORT).show();
                                                    }

                                                    /**
                                                     * @descrption 分享失败的回调
                                                     * @param platform 平台类型
                                                     * @param t 错误原因
                                                     */
                                                    @Override
                                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                                        Toast.makeText(thisActivity, getString(R.string.fxsb), Toast.LENGTH_SHORT).show();
                                                        if (t != null) {
                                                            Log.d("throw", "throw:" + t.getMessage());
                                                        }
                                                    }

                                                    /**
                                                     * @descrption 分享取消的回调
                                                     * @param platform 平台类型
                                                     */
                                                    @Override
                                                    public void onCancel(SHARE_MEDIA platform) {
                                                        MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                                        Toast.makeText(thisActivity, getString(R.string.qxfx), Toast.LENGTH_SHORT).show();
                                                    }
                                                }).share();
                                    }
                                }).open();
                    }
                }
            });
        }

        // 支付宝支付
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void openAlipay(String payinfo, String url) {
            ALog.i("zhifu", "js ok", false);
            ALog.i("zhifu", "zfbPayBackUrl:" + url, false);
            // Stored for onZhiFuBaoPaybackEvent, which appends the payment status to it.
            zfbPayBackUrl = url;
            zhifu(payinfo);
        }

        // 指定文件名称打开本地文件
        public void openLocalFile(String filename) {
            // Resolves the name under the app's main download directory; if the file is missing,
            // nothing happens.
            File file = new File(Constant.mainDir, filename);//路径，名称
            if (file.exists()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = FileUtil.getMIMEType(file);
                // From Android N on, a FileProvider content URI with a read grant is used; earlier
                // versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(Faxian_jiaoyuyun_Activity.this,
                            "cn.com.obretec.smartedu.jx.FileProvider", file);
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

        //打开下载的文件 fileUrl 下载地址，fileName 保存地址，openType 打开类型：1 调用下载地址，其他 先查找本地已下载的文件
        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void xblOpenFile(final String fileUrl, final String fileName, String openType) {
            ALog.i(fileUrl + "-" + fileName + "-" + openType);
            // openType "1" always downloads; any other type first tries the file recorded for this
            // URL.
            if (TextUtils.equals(openType, "1")) {
                File temp = new File(Constant.mainDir, fileName);//路径，名称
                // "1" marks a download in progress; with that flag set, an existing file of the
                // same name is reused as the target rather than renamed.
                String isdownload = AppSharedPreferences.getInstance(thisActivity).get("isdownload");
                if (temp.exists() && (TextUtils.isEmpty(isdownload) || TextUtils.equals(isdownload, "0"))) {
                    // 文件已存在时在名称后追加序号，直到找到未被占用的名称
                    int i = 1;
                    // Inserts the counter before the extension, e.g. "a.pdf" becomes "a(1).pdf",
                    // then "a(2).pdf"; a name without a dot such as "notes" becomes "notes(1)".
                    do {
                        int dot = fileName.lastIndexOf('.');
                        String numberedName = dot < 0 ? fileName + "(" + i + ")"
                                : fileName.substring(0, dot) + "(" + i + ")" + fileName.substring(dot);
                        temp = new File(Constant.mainDir, numberedName);//路径，名称
                        i++;
                    } while (temp.exists());
                }

                // Final name on disk; the success path stores it under the URL and opens it.
                final String filenametemp = temp.getName();
                //显示下载进度条
                EventBus.getDefault().post(new ShowProgresEvent(0, 0));

                //表示正在下载
                AppSharedPreferences.getInstance(thisActivity).set("isdownload", "1");

                // The listener callbacks keep the shared isdownload flag, the URL-to-name map and
                // the progress dialog in step with the download.
                mDownloadService.startDownload(fileUrl, filenametemp, Constant.mainDir, new WebDownloadListener() {

                    @Override
                    public void onSuccess() {
                        //解除下载状态
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        //解除绑定
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.xzcg), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        // Records URL to local name so later calls with another openType, and
                        // xblIsFileExists, can find the file without downloading again.
                        AppSharedPreferences.getInstance(thisActivity).set(fileUrl, filenametemp);
                        openLocalFile(filenametemp);
                    }

                    @Override
                    public void onProgress(int progress) {
                        ALog.i("WebDownloadListener onProgress " + progress);
                        EventBus.getDefault().post(new ShowProgresEvent(progress, 1));
                    }

                    @Override
                    public void onFailed() {
                        //解除下载状态
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        //解除绑定
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        // A failed download removes any earlier record for this URL, so the next
                        // request downloads again.
                        AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    }

                    @Override
                    public void onPaused() {
                        //解除绑定
                        mDownloadService.setDownloadTask(null);
                        // A pause only unbinds the task; isdownload stays "1" and the dialog was
                        // already closed by its cancel button.
                        Toast.makeText(thisActivity, getString(R.string.ztxz), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled() {
                        //解除下载状态
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        //解除绑定
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.qxdownload), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    }

                });
            } else {
                //探测当前文件的打开路径
                String fileurltemp = AppSharedPreferences.getInstance(Faxian_jiaoyuyun_Activity.this).get(fileUrl);
                // A known local name is opened directly; otherwise the call repeats itself with
                // openType "1" to download.
                if (!TextUtils.isEmpty(fileurltemp)) {
                    //打开本地文件
                    openLocalFile(fileurltemp);
                } else {
                    xblOpenFile(fileUrl, fileName, "1");
                }
            }
        }

        @Override
        @JavascriptInterface
        public void xbl_back() {//回退
            // Each of the page's exit calls closes the activity the same way.
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void goBack() {
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void loginOut() {
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void onCloseOdp() {
            showExitDialog();
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public void phone(String phone) {   //打电话
            // Opens the dialer pre-filled with the number; ACTION_DIAL does not place the call
            // itself.
            Uri uri = Uri.parse("tel:" + phone);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(uri);
            startActivity(intent);
        }

        @Override
        @JavascriptInterface
        @SuppressWarnings("all")
        public boolean xblIsFileExists(String fileurl, String filename) {
            // True only when a local name is recorded for the URL and that file still exists; the
            // filename argument is only logged.
            String filelocalpath = AppSharedPreferences.getInstance(Faxian_jiaoyuyun_Activity.this).get(fileurl);
            if (TextUtils.isEmpty(filelocalpath)) {
                ALog.i("isFileExists false " + fileurl + " - " + filename);
                return false;
            } else {
                File file = new File(Constant.mainDir + filelocalpath);
                if (file.exists()) {
                    ALog.i("isFileExists true " + fileurl + " - " + filename);
                    return true;
                } else {
                    ALog.i("isFileExists false " + fileurl + " - " + filename);
                    return false;
                }
            }
        }
    };

    /**
     * 拍照
     */
    public void takePhoto() {
        // Starts the camera with output to a new file in the upload image directory, shared
        // through the FileProvider; the CAMERA branch of onActivityResult reads it back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 1 表示高质量
        String strImgPath = InternalStorageFileDirectory.upload_image.getValue();
        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        String tempString = System.currentTimeMillis() + "ys.jpg";
        // Kept in a field because the camera writes to it and the result callback has no other way
        // to find the photo.
        currentPhotoFile = new File(InternalStorageFileDirectory.upload_image.getValue() + tempString);
        // The write grant lets the camera app save to the content URI of this app's private file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.com.obretec.smartedu.jx.FileProvider", currentPhotoFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * 录制视频
     */
    public void takeVideo() {
        // Records video with no output path; the VIDEO branch reads the saved file's URI from the
        // result data.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 1 表示高质量
        startActivityForResult(intent, VIDEO);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView so no event reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
        // Loads an empty URL before dropping the WebView reference.
        webView.loadUrl("");
        webView = null;
        super.onDestroy();
    }


    /**
     * EventBus message for the download dialog: isInit 0 means reset and show, any other value
     * carries a progress update.
     */
    private class ShowProgresEvent {
        int download_progress = 0;
        int isInit = 0;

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProgresEvents(ShowProgresEvent event) {
        // A new download starts at 0 and shows the dialog; updates set the progress and close the
        // dialog at 100 or more.
        if (event.getIsInit() == 0) {
            pdDialog.setProgress(0);
            pdDialog.show();
        } else {
            int download_progress = event.getDownload_progress();
            pdDialog.setProgress(download_progress);
            if (download_progress >= 100) {
                pdDialog.cancel();
            }
        }
    }

    /**
     * Upload target chosen by the page in localuploadTextExcise; null or empty means the manager's
     * default upload.
     */
    private String tempUploadurl;
    /**
     * 微信支付的接口回调地址
     */
    private String wxPayBackUrl;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinPayEvent(Event_WeixinPay event) {
        // With no stored pay-back URL, a payment result closes the activity instead of reloading a
        // page.
        if (TextUtils.isEmpty(wxPayBackUrl)) {
            thisActivity.finish();
        } else {

            String data = event.getData();
            if (wxPayBackUrl.contains("?")) {
                wxPayBackUrl = wxPayBackUrl + "&status=" + data;
            } else {
                wxPayBackUrl = wxPayBackUrl + "?status=" + data;
            }
            // Loaded directly, not through mHandler, so this request does not add the login
            // headers; the subscriber already runs on the main thread.
            webView.loadUrl(wxPayBackUrl);
        }
    }

    /**
     * 支付宝支付的接口回调地址
     */
    private String zfbPayBackUrl = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhiFuBaoPaybackEvent(ZhiFuBaoPayBackEvent event) {
        // Same flow as the WeChat result: no stored URL closes the activity, otherwise the status
        // is appended and loaded.
        if (TextUtils.isEmpty(zfbPayBackUrl)) {
            thisActivity.finish();
        } else {
            String payInfo = event.getPayInfo();
            // The status is "1", "2" or "3", as chosen by the SDK_PAY_FLAG case in mHandler.
            if (zfbPayBackUrl.contains("?")) {
                zfbPayBackUrl = zfbPayBackUrl + "&status=" + payInfo;
            } else {
                zfbPayBackUrl = zfbPayBackUrl + "?status=" + payInfo;
            }
            webView.loadUrl(zfbPayBackUrl);
        }
    }

    /**
     * Runs the Alipay payment for the server-supplied order string and sends the raw result to
     * mHandler for decoding.
     */
    public void zhifu(final String payInfo) {
        ALog.i("zhifupayInfo:" + payInfo);
        // PayTask.pay blocks until the payment UI returns, which is why it runs on its own thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(Faxian_jiaoyuyun_Activity.this);
                String result = alipay.pay(payInfo, true);
                ALog.i("zhifuresult:" + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Main-looper handler that runs every WebView load, the progress show and hide, and Alipay
     * result decoding on the UI thread.
     */
    private BaseHandler<Faxian_jiaoyuyun_Activity> mHandler = new BaseHandler<Faxian_jiaoyuyun_Activity>(Looper.getMainLooper(), this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_URL:
                    // Every load here, page URL or "javascript:" callback, gets the same three
                    // headers, with header2 sent as both schoolId and orgId.
                    String url = (String) msg.obj;
                    Map<String, String> header = new HashMap<>();
                    header.put("loginName", header1);
                    header.put("schoolId", header2);
                    header.put("orgId", header2);
                    ALog.e(header.toString());
                    webView.loadUrl(url, header);
                    break;
                case DISSMIS_PROGRESS:
                    dismissProgress();
                    break;
                case SHOW_PROGRESS:
                    showProgress("正在上传文件，请稍候");
                    break;
                case SDK_PAY_FLAG:
                    // Parses the raw result string; only its status code decides the event sent.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Status "9000" becomes "1", "8000" becomes "2", and every other status,
                        // cancellation included, becomes "3"; onZhiFuBaoPaybackEvent appends this
                        // value to the pay-back URL.
                        EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("1"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("2"));
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("3"));
                    }
                    break;
            }
        }
    };

    /**
     * Last URL whose loading started, set in onPageStarted and compared with mainUrl by the back
     * key.
     */
    private String currectUrl;
    /**
     * WeChat API instance built on each xblWXPay call.
     */
    private IWXAPI api;

    /**
     * 栈
     */
    private Stack<String> urlList;
}
