/*
 * Hosts a Tencent X5 WebView. It loads a page whose URL is built from intent extras and the
 * signed-in user's ids. It exposes a JavaScript bridge named "creativeJSCallbackForOther", through
 * which the page asks for native work: picking or capturing photos, video and audio, downloading,
 * opening and printing files, sharing, changing orientation and paying. Many bridge calls start
 * another activity for a result; onActivityResult Base64-encodes the returned file on an RxJava io
 * thread and hands it to the page function xblSelectFinish on the main thread. Payment outcomes
 * arrive as EventBus events, which either finish the activity or load a back URL that the bridge
 * saved, with a status parameter added. The back key leaves full-screen video first, then steps
 * back through web history, then leaves the activity.
 */
package cn.com.obretec.xiaobilin.modules.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.RecordVideoActivity;
import cn.com.obretec.xiaobilin.base.Signature_Activity;
import cn.com.obretec.xiaobilin.base.Signature_Simple_Activity;
import cn.com.obretec.xiaobilin.base.TrimmerActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.base.net.download.DownloadServiceImpl;
import cn.com.obretec.xiaobilin.base.net.download.IDownloadListener;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AppInfo;
import cn.com.obretec.xiaobilin.events.Event_AppInfo_WeixinPayWithInfo;
import cn.com.obretec.xiaobilin.events.Event_Signature_Sign;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.events.Event_XiaoyuanRefreshUnRead;
import cn.com.obretec.xiaobilin.events.Event_Yuedu_EditVideo;
import cn.com.obretec.xiaobilin.events.ZhiFuBaoPayBackEvent;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;
import cn.com.obretec.xiaobilin.models.Object_Weixin;
import cn.com.obretec.xiaobilin.models.Object_YunList;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.happywork.CreativeJSCallbackForOhter;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.PayResult;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.FileUtil;
import cn.com.obretec.xiaobilin.utils.MBase64;
import cn.com.obretec.xiaobilin.utils.PrintUtils;
import cn.com.obretec.xiaobilin.views.FaxianAppInfoPopupWindow;
import cn.com.obretec.xiaobilin.views.imageLoader.GlideImageLoader;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.shamanland.fab.FloatingActionButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhihu.matisse.Matisse;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import life.knowledge4.videotrimmer.utils.FileUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on inherited members such as mContext, thisActivity, mLogin_object,
 * showNetWorkDialog/hideNetWorkDialog and the verify*Permissions calls. The EventBus subscriber
 * methods below receive events only while this instance is registered with EventBus.
 */
public class X5WebView_Activity extends BaseActivity {
    /**
     * Request code that openSignature passes when it starts Signature_Simple_Activity.
     * onActivityResult matches it, compresses the returned image and sends it to the page together
     * with the returned userInfo.
     */
    public static final int REQUEST_SIGNATURE_CODE = 121;
    /**
     * Back URLs saved by the bridge methods xblWXPay and openAlipay. The payment event handlers
     * append "status=" to the saved value and store the result back into the same field. If a
     * field is still empty when its event arrives, the activity finishes instead.
     */
    private String wxPayBackUrl;//微信充值回调地址
    private String zfbPayBackUrl;//支付宝充值回调地址
    /**
     * Full-screen video state shared by showCustomView/hideCustomView, the chrome client's
     * onShowCustomView/onHideCustomView and onKeyUp. While customView is non-null, the back key
     * calls hideCustomView instead of navigating.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shown only when the "isOutVip" extra is "y" and "IsLiveVip" is not "1". Tapping it opens the
     * price popup, which exists only after an Event_AppInfo has arrived.
     */
    FloatingActionButton fab;
    /**
     * One entry per price of _data, built once in initPopWindow. An entry with status 1 is the
     * selected price; getPayData sends its getOthers() value as priceId. The click handlers treat
     * a data value of "0" as a free price, and initPopWindow sets the data of every entry to "1".
     */
    private ArrayList<Object_SimpleFilter> priceArray;
    private FaxianAppInfoPopupWindow popupWindow;
    private LinearLayout rootLl;

    /**
     * Set from the sticky Event_AppInfo. getPayData, getZhifuBaoData and initPopWindow read its
     * id, name and price list, so the purchase flow depends on that event having arrived.
     */
    private Model_FX_App _data;
    /**
     * Replaced in onCreate by the Gson parse of a stored preference. Gson returns null for missing
     * JSON, which is why onPageStarted checks for null before looping.
     */
    private ArrayList<Object_YunList> otherdatas = new ArrayList<>();
    /**
     * Created anew for each payment attempt by getWeiXinData or xblWXPay and registered with the
     * app id from resources before a PayReq is sent.
     */
    private IWXAPI api;//微信支付
    /**
     * Progress dialog for downloads started by the bridge method xblOpenFile. ShowProgresEvent
     * drives it through onShowProgresEvents, and it is set up in initDownLoadDialog before any
     * page can call the bridge.
     */
    private ProgressDialog pdDialog;
    private ProgressBar mProgressBar;
    /**
     * Keeps the fade-out animation from starting twice. onProgressChanged sets it when progress
     * first reaches 100, and startDismissAnimation's end listener clears it so the next page load
     * can fade out again.
     */
    private boolean isAnimStart = false;
    /**
     * The progress bar value read at each onProgressChanged call. startProgressAnimation uses it
     * as the start of the next animation, so each step animates from wherever the bar currently
     * is.
     */
    private int currentProgress;
    /**
     * Pending answers to the page's file input. openFileChooser fills the single-Uri form and
     * onShowFileChooser fills the array form. Each is set to null once answered, so a later
     * chooser result cannot answer the same input twice.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * The camera output file that openFileChooseProcess chooses. When a chooser result carries no
     * usable data, such as after a camera capture that wrote straight to this file, the
     * file-chooser result code answers with it.
     */
    private Uri imageUri;
    /**
     * Passed to the shared ImagePicker as its selection limit in initImagePicker. selectPhotos
     * passes its own count to AlbumUtils instead.
     */
    private int maxImgCount = 9;//允许选择图片最大数
    // 结果数据
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Copy-on-write, because onActivityResult adds items on the main thread while the compression
     * Observable iterates the list on an io thread. selectPhotos and takePhoto clear it first, so
     * one selection's items are not sent again with the next. sendAudioDataToServer reads element
     * 0 of it.
     */
    private List<ImageItem> selImageList = new CopyOnWriteArrayList<>();
    /**
     * Request code for RecordVideoActivity, started by openVideoView. The result must carry a
     * non-empty "path" extra, which is then encoded and sent as 'video'.
     */
    private final static int REQ_CODE = 110;//调用录像
    /**
     * Matched in onActivityResult. That branch resolves the returned content Uri to a file path
     * through the MediaStore DATA column.
     */
    private final static int VIDEO = 1002;//调用录像
    /**
     * Request code given to AndroidAudioRecorder in openAudioView. The recording is read back from
     * AUDIO_FILE_PATH, not from the result intent.
     */
    private static final int REQUEST_RECORD_AUDIO = 0;

    private WebView webView;
    private String share_url;
    private UMShareListener mUMShareListener;
    /**
     * Taken from the "Referer" intent extra. shouldOverrideUrlLoading sends it as the Referer
     * header when it loads a wx.tenpay.com page itself, and uses a fixed default when the extra is
     * null.
     */
    private String refererUrl = null;

    private int currectImageSize;
    private int currectAAImageSize;

    /**
     * Request code for the video chooser that selectVideo starts. Its result is either sent
     * straight to the page or passed to TrimmerActivity, depending on the clip's length.
     */
    private static final int REQUEST_VIDEO_TRIMMER = 111;

    /**
     * Taken from the "isLoginOut" extra. When it is "1", pressing back with no web history left
     * opens LoginActivity and then finishes this activity.
     */
    private String isLoginOut;


    /**
     * Shared by showCustomView for both the video view and its FullscreenHolder, so both fill the
     * whole decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    /**
     * Black container used by showCustomView to put a video view over the whole window.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(X5WebView_Activity context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes every touch that reaches the container, so taps on the video
         * area do not fall through to the page underneath.
         */
        @Override
        public boolean onTouchEvent(
                MotionEvent evt) {
            return true;
        }

    }

    /**
     * Builds an ACTION_VIEW intent for an "alipays" scheme URI and asks the package manager to
     * resolve it. A non-null component means some installed activity handles the scheme.
     * shouldOverrideUrlLoading uses this to decide between handing the link out and loading it in
     * the WebView.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * sticky = true means an Event_AppInfo posted before this subscriber registered is still
     * delivered when it registers. Because initPopWindow builds the popup only once, a later event
     * replaces _data but leaves the existing price list in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppInfoDataEvent(Event_AppInfo eventAppInfo) {

        _data = eventAppInfo.getData();

        initPopWindow();
    }


    /**
     * 按当前选中的价格下单，并按支付方式获取支付数据
     *
     * @param payType wx、zfb 或 free
     */
    private void getPayData(String payType) {

        // Takes the getOthers() value of the first entry whose status is 1. The popup keeps one
        // entry selected, so this is the price the user picked. Example: prices [A, B, C] with B
        // tapped → B's value.
        String others = "";
        for (Object_SimpleFilter objectSimpleFilter : priceArray) {
            if (objectSimpleFilter.getStatus() == 1) {
                others = objectSimpleFilter.getOthers();
                break;
            }
        }

        // Stops with the sjyc toast when no entry is selected or the app has no id, so no order
        // request goes out with an empty priceId or appId.
        if (TextUtils.isEmpty(others) || TextUtils.isEmpty(_data.getId())) {
            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }

        // namespace is the current organisation id and userId is the signed-in user.
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String uid = mLogin_object.getUserId();

        // stuId is filled only for a parent account that has a current student; in every other
        // case it is sent empty.
        String stuid = "";
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null)
            stuid = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();

        // Creates the order. On success, the response body is treated as the order id for the next
        // payment step.
        PostRequest mPostRequest = OkGo.post(String.format("https://www.edu-app.example/commonM/CommonFind_handOutAppOrder.do?")).params("appId", _data.getId(), new boolean[0]);
        mPostRequest.params("priceId", others, new boolean[0]);
        mPostRequest.params("userId", uid, new boolean[0]);
        mPostRequest.params("namespace", namespace, new boolean[0]);
        mPostRequest.params("stuId", stuid, new boolean[0]);

        // The activity tag lets requests be cancelled by tag. The cache key and CacheMode.DEFAULT
        // come from OkGo's cache settings.
        mPostRequest.tag(thisActivity);
        mPostRequest.cacheKey(Constant.CommonFind_handAppOutOrder);
        mPostRequest.cacheMode(CacheMode.DEFAULT);
        // Copied into a local so the anonymous callback can capture it.
        String finalPayType = payType;
        mPostRequest.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // dialog is the progress dialog that AbstractDialogCallback manages. It is
                // dismissed before branching so it does not stay over the next screen.
                if (dialog != null)
                    dialog.dismiss();

                if (!TextUtils.isEmpty(s)) {

                    // Payment type "wx" goes to getWeiXinData and "zfb" to getZhifuBaoData. Any
                    // other type, as "free" from showFreeDialog, posts
                    // Event_AppInfo_WeixinPayWithInfo(true, 0, app name) without a payment step.
                    // An empty body shows the sjyc toast instead.
                    if (TextUtils.equals(finalPayType, "wx"))
                        getWeiXinData(s);
                    else if (TextUtils.equals(finalPayType, "zfb"))
                        getZhifuBaoData(s);
                    else
                        EventBus.getDefault().post(new Event_AppInfo_WeixinPayWithInfo(true, 0, _data.getAppName()));

                } else {
                    Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {

                // On a failed order request the error HUD is shown, and the activity finishes 500
                // ms later so the message is visible first.
                SVProgressHUD svProgressHUD = new SVProgressHUD(mContext);
                svProgressHUD.showErrorWithStatus(getString(R.string.sjyc), SVProgressHUD.SVProgressHUDMaskType.Black);

                // new Handler() binds to the main looper here because callbacks that show HUDs and
                // toasts run on the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        thisActivity.finish();
                    }
                }, 500);

            }
        });

    }


    /**
     * 获取微信返回数据
     *
     * @param orderId
     */
    private void getWeiXinData(String orderId) {

        // An empty order id stops here with the sjyc toast, before any request is made.
        if (TextUtils.isEmpty(orderId)) {

            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }

        // Fetches the signed payment parameters for the order id, parsed into Object_Weixin.
        GetRequest mGetResquest = (GetRequest) OkGo.get(String.format("https://www.edu-app.example/weixin/NotifyResult_weixinFindOutAppPay.do?orderId=%s", orderId)).tag(this);
        mGetResquest.cacheKey(Constant.NotifyResult_weixinFindOutAppPay);
        mGetResquest.cacheMode(CacheMode.DEFAULT);
        mGetResquest.execute(new AbstractDialogCallback<Object_Weixin>(thisActivity, Object_Weixin.class) {
            @Override
            public void onSuccess(Object_Weixin mObject_Weixin, Call call, Response response) {

                if (dialog != null)
                    dialog.dismiss();

                if (mObject_Weixin != null) {
                    // The API object is registered with the app id from resources before use;
                    // sendReq goes through this registered instance.
                    api = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
                    api.registerApp(thisActivity.getResources().getString(R.string.WX_APPID));

                    // Pay requests are sent only when the installed client reports a supported API
                    // level at or above this fixed threshold; below it the xtwjcwxkhd toast is
                    // shown.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                    if (isPaySupported) {
                        // Each PayReq field is copied one to one from the server response. The
                        // payment outcome is not handled here; it arrives later as an
                        // Event_WeixinPay handled by onWeixinPayEvent.
                        PayReq mPayReq = new PayReq();
                        mPayReq.appId = mObject_Weixin.getAppid();
                        mPayReq.partnerId = mObject_Weixin.getPartnerid();
                        mPayReq.prepayId = mObject_Weixin.getPrepayid();
                        mPayReq.nonceStr = mObject_Weixin.getNoncestr();
                        mPayReq.timeStamp = mObject_Weixin.getTimestamp();
                        mPayReq.packageValue = mObject_Weixin.getPackageX();
                        mPayReq.sign = mObject_Weixin.getSign();
                        api.sendReq(mPayReq);

                    } else {
                        Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取支付宝返回数据
     *
     * @param orderId
     */
    private void getZhifuBaoData(String orderId) {

        // An empty order id stops here with the sjyc toast, so ChargeOnline_Activity is not opened
        // without an order.
        if (TextUtils.isEmpty(orderId)) {

            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }

        // isxbl is "0" when FlavorEnum.IEDU's value equals "jiaxing", otherwise "1". Example:
        // order id 42 with any other value gives "...purchaseOutApp.html?orderId=42&isxbl=1".
        String url = "https://www.edu-app.example/webM/member/purchaseOutApp.html?orderId=" + orderId + "&isxbl=" + ((TextUtils.equals("jiaxing",FlavorEnum.IEDU.getValue())) ? "0" : "1");
        Intent mIntent = new Intent();
        mIntent.putExtra("url", url);
        mIntent.putExtra("name", _data.getAppName());
        // The payment page opens in ChargeOnline_Activity with the built URL and the app name as
        // extras.
        mIntent.setClass(thisActivity, ChargeOnline_Activity.class);
        startActivity(mIntent);
    }

    /**
     * Builds the price popup the first time it is called and does nothing on later calls. Requires
     * _data to be set, which is why it runs only from onAppInfoDataEvent.
     */
    private void initPopWindow() {

        // The null check makes repeated Event_AppInfo deliveries reuse the existing popup and
        // price list.
        if (popupWindow == null) {

            // Each price becomes one entry with the label price + "元/" + description, status 0 and
            // the bean id. Example: price 9.9 with description 月 gives "9.9元/月".
            priceArray = new ArrayList<>();
            //当前选择金额的支付方式id，默认是选中的0，直接传第一个item的id
            for (Model_FX_App.PriceOutVipListBean bean : _data.getPriceOutVipList()) {
                Object_SimpleFilter tempObject = new Object_SimpleFilter(bean.getPrice() + "元/" + bean.getPriceDesc(), 0, bean.getId());
                tempObject.setData("1");
                priceArray.add(tempObject);
            }

            // The first entry starts selected, so getPayData has a priceId even if the user never
            // taps a price. An empty price list leaves nothing selected, and getPayData then stops
            // with a toast.
            if (priceArray.size() > 0) {
                priceArray.get(0).setStatus(1);
            }

            // The first listener handles the two payment buttons and everything else in the popup;
            // the second handles taps on a price entry.
            popupWindow = new FaxianAppInfoPopupWindow(mContext, priceArray, new AbstractOnClickAvoidForceListener() {
                        @Override
                        public void onClickAvoidForce(View v) {
                            // The two payment buttons share the same rule: a selected price whose
                            // data is "0" asks for confirmation through showFreeDialog and leaves
                            // the popup open. Otherwise the matching payment type is requested and
                            // the popup closes.
                            if (v.getId() == R.id.faxian_appinfo_wx_ll) {

                                // Reads the data value of the selected entry; "" when none is
                                // selected, which counts as a paid price.
                                String tempPrice="";
                                for (Object_SimpleFilter objectSimpleFilter : priceArray) {
                                    if (objectSimpleFilter.getStatus() == 1) {
                                        tempPrice = objectSimpleFilter.getData();
                                        break;
                                    }
                                }
                                if (TextUtils.equals(tempPrice, "0")) {
                                    showFreeDialog();

                                } else {
                                    getPayData("wx");
                                    popupWindow.dismiss();
                                }


                            } else if (v.getId() == R.id.faxian_appinfo_zfb_ll) {

                                String tempPrice = "";
                                for (Object_SimpleFilter objectSimpleFilter : priceArray) {
                                    if (objectSimpleFilter.getStatus() == 1) {
                                        tempPrice = objectSimpleFilter.getData();
                                        break;
                                    }
                                }
                                if (TextUtils.equals(tempPrice, "0")) {
                                    showFreeDialog();

                                } else {
                                    getPayData("zfb");
                                    popupWindow.dismiss();
                                }

                            } else {
                                // Any other clickable view in the popup only closes it.
                                popupWindow.dismiss();
                            }
                        }
                    }, new OnFilterViewClickListener() {
                        // Moves the selection from oldPosition to position and redraws the list,
                        // so one entry stays marked while oldPosition is the previously selected
                        // entry. Picking an entry whose data is "0" also offers the free flow at
                        // once.
                        @Override
                        public void onItemClick(View view, int position, int oldPosition) {
                            priceArray.get(oldPosition).setStatus(0);
                            priceArray.get(position).setStatus(1);
                            popupWindow.dataChanged();
                            if (TextUtils.equals(priceArray.get(position).getData(), "0"))
                                showFreeDialog();
                        }
                    }


            );
        }

    }

    /**
     * Confirming calls getPayData("free"), which places the order and posts the app-info event
     * without payment, then closes the popup. Cancelling closes only this dialog.
     * setCancelable(false) makes the user pick one of the two buttons.
     */
    private void showFreeDialog() {
        new AlertDialog.Builder(thisActivity)
                .setTitle(R.string.wxtx)
                .setMessage(R.string.cyymftyjhzyyc)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getPayData("free");
                        popupWindow.dismiss();
                    }
                })
                .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Shows the popup at the bottom centre of the root layout. Before the first Event_AppInfo
     * there is no popup, and the tap does nothing.
     */
    private void showPopWindow() {
        if (popupWindow != null)
            popupWindow.showAtLocation(rootLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Undoes showCustomView in reverse order: brings back the status bar, takes the holder off the
     * decor view, clears the state, tells the page the custom view is gone and shows the WebView
     * again. Returning early when customView is null lets onKeyUp call this without checking.
     */
    private void hideCustomView() {

        if (customView == null) {
            return;
        }
        // The status bar is restored first, so the page lays out again with the bar visible.
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback is told after the view is removed, so the page resumes its inline player
        // once the full-screen view is off the screen.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the given view full screen inside a FullscreenHolder on the decor view and stores the
     * callback, so hideCustomView can undo the change.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The holder sits between the view and the decor view so that removing the holder alone
        // takes the whole full-screen layer away.
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Creates the DownloadService used by xblOpenFile and the dialog that shows its progress. It
     * must run before the page can call xblOpenFile, which initView ensures by running it right
     * after initWebView.
     */
    private void initDownLoadDialog() {
        mDownloadService = new DownloadService();
        pdDialog = new ProgressDialog(thisActivity);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("文件下载");
        pdDialog.setMessage("下载中……");
        pdDialog.setProgress(0);
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        // The cancel button pauses the download rather than cancelling it. The onPaused listener
        // then clears the task, but the "isdownload" preference stays "1".
        pdDialog.setButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDownloadService.pauseDownload();
                dialog.cancel();
            }
        });

    }

    /**
     * Created in initDownLoadDialog and used only by the xblOpenFile flow; downloadFile, print and
     * the page download listener go through DownloadServiceImpl instead.
     */
    private DownloadService mDownloadService;

    /**
     * Progress message posted by xblOpenFile's listener. isInit 0 means reset the dialog to 0 and
     * show it; any other value carries a percentage in download_progress.
     */
    private class ShowProgresEvent {
        int download_progress = 0;
        int isInit = 0;

        public ShowProgresEvent(int download_progress, int isInit) {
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
     * Runs on the main thread because of ThreadMode.MAIN, so the download listener can post from
     * any thread. Example: (0, 0) shows an empty dialog, (45, 1) sets 45 and (100, 1) closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProgresEvents(ShowProgresEvent event) {
        if (event.getIsInit() == 0) {
            pdDialog.setProgress(0);
            pdDialog.show();
        } else {
            int download_progress = event.getDownload_progress();
            pdDialog.setProgress(download_progress);
            // Reaching 100 closes the dialog even before onSuccess runs; onSuccess then cancels
            // the already-closed dialog again.
            if (download_progress >= 100)
                pdDialog.cancel();
        }
    }

    /**
     * Serves both file-input callbacks. Without camera permission the pending callbacks are
     * answered with null and cleared. With it, a chooser offers every camera app, all writing to
     * one new file, alongside an image picker; the result comes back through onActivityResult
     * under FILECHOOSER_RESULTCODE.
     */
    private void openFileChooseProcess() {
        // _hasCamara is read right after this call, so it reflects whatever onHasPermissions has
        // recorded by then.
        verifyCameraPermissions();
        if (!_hasCamara) {
            // The page's file input is answered with nothing, so it can ask again.
            if (uploadFiles != null)
                uploadFiles.onReceiveValue(null);
            if (uploadFile != null)
                uploadFile.onReceiveValue(null);
            uploadFiles = null;
            uploadFile = null;
            return;
        }

        // Photos go to a "MyApp" folder under the public Pictures directory, which is created if
        // missing.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The current time in milliseconds makes each capture's file name new, so an earlier photo
        // is not overwritten.
        imageUri = Uri.fromFile(new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit copy of the capture intent per camera activity, each with EXTRA_OUTPUT set
        // to imageUri. These become the chooser's extra entries, next to the picker.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent cIntent = new Intent(captureIntent);
            cIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            cIntent.setPackage(packageName);
            cIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(cIntent);
        }
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        final Intent chooserIntent = Intent.createChooser(i, "请选择拍照或相册");
        // EXTRA_INITIAL_INTENTS puts the camera intents ahead of the GET_CONTENT targets in the
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Once a result arrives, onActivityResult answers whichever callback is still pending.
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }


    /**
     * Order matters: the layout must be set before initView looks up views, and initData runs last
     * because it needs webView and fab and loads the first URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_x5webview);
        mContext = this;
        thisActivity = this;

        // The stored JSON list of Object_YunList is read before any page loads, because
        // onPageStarted uses it to log an analytics event when a URL matches an entry.
        String jsondata = AppSharedPreferences.getInstance(thisActivity).get(Constant.MAIDIANDATA);

        Type listType = new TypeToken<ArrayList<Object_YunList>>() {
        }.getType();
        Gson gson = new Gson();
        // When the preference holds no JSON, Gson returns null and otherdatas becomes null.
        otherdatas = gson.fromJson(jsondata, listType);


        // initEvent is empty; initView then initData is the sequence that matters.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
    }

    /**
     * Builds the start URL and loads it. Without user info only the raw "URL" extra is loaded: no
     * parameters are added, no orientation is requested, the fab keeps its layout visibility and
     * mainUrl stays null. For a signed-in user it sets orientation, toolbar and fab visibility and
     * appends the user and option parameters.
     */
    private void initData() {

        // Read before the early return, so the back key's LoginActivity rule also applies to pages
        // opened without user info.
        isLoginOut = getIntent().getStringExtra("isLoginOut");

        // No user info means the raw "URL" extra is loaded as given, with no added parameters.
        if (UserInfoByTokenService.getUserInfo() == null) {
            String head = getIntent().getStringExtra("HEADER");
            // The toolbar is hidden when "HEADER" is missing, empty, "n" or "N"; any other value
            // keeps it.
            if (TextUtils.isEmpty(head) || TextUtils.equals(head.toLowerCase(), "n")) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setVisibility(View.GONE);
            }

            // Loaded unchanged from the intent.
            String url = getIntent().getStringExtra("URL");

            webView.loadUrl(url);

            return;
        }

        // Orientation extra: "0" landscape, "1" portrait, "2" sensor, anything else portrait.
        // changeOrientation on the bridge maps "0" and "1" the other way round.
        String ori = getIntent().getStringExtra("Orientation");
        if (TextUtils.equals(ori, "0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(ori, "1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(ori, "2")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String head = getIntent().getStringExtra("HEADER");
        if (TextUtils.isEmpty(head) || TextUtils.equals(head.toLowerCase(), "n")) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
        }


        // These extras go into the URL below as they are; a missing extra becomes the text "null"
        // through string concatenation.
        String isOutVipPay = getIntent().getStringExtra("isOutVipPay");
        String isOutVip = getIntent().getStringExtra("isOutVip");//精品课 外链是否隐藏充值按钮
        String IsLiveVip = getIntent().getStringExtra("IsLiveVip");//精品课 是否为会员
        String roleId = getIntent().getStringExtra("roleId");

        // Kept for the Referer header that shouldOverrideUrlLoading sends to wx.tenpay.com pages.
        refererUrl = getIntent().getStringExtra("Referer");

        // Example: isOutVip "y" with IsLiveVip "0" shows the fab; isOutVip "y" with IsLiveVip "1",
        // or any other isOutVip, hides it.
        if (!TextUtils.isEmpty(isOutVip) && TextUtils.equals(isOutVip, "y")) {
            fab.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(IsLiveVip) && TextUtils.equals(IsLiveVip, "1")) {
                fab.setVisibility(View.GONE);
            }
        } else {
            fab.setVisibility(View.GONE);
        }


        getIntent().getStringExtra("isPa");

        String mTempUid = mLogin_object.getUserId();

        String mUid, mStuid, token, accredit_code;

        // userId is the current student's id for a parent account (empty if no student is
        // selected) and the signed-in user's own id for other accounts.
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
            if (UserInfoByTokenService.getCurrentStudent(mLogin_object) == null)
                mUid = "";
            else
                mUid = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        } else {
            mUid = mTempUid;
        }

        // stuId is the current student's id whenever one exists, whatever the role, otherwise
        // empty.
        if ((UserInfoByTokenService.getCurrentStudent(mLogin_object) == null))
            mStuid = "";
        else
            mStuid = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();

        // The token and accredit_code come from the intent, not from the login object.
        token = getIntent().getStringExtra("TOKEN");
        accredit_code = getIntent().getStringExtra("accredit_code");

        String pageType = getIntent().getStringExtra("TASK");

        // locale is "en_US" when FlavorEnum.XIAOBILIN_EN's value equals "jiaxing", otherwise
        // "zh_CN".
        String local = "zh_CN";
        if(TextUtils.equals(FlavorEnum.XIAOBILIN_EN.getValue(),"jiaxing")){
            local = "en_US";
        }

        //拼接URL
        String url = getIntent().getStringExtra("URL");

        // Picks the separator for the appended parameters. Example: "a.html" becomes "a.html?" and
        // "a.html?x=1" becomes "a.html?x=1&".
        if (url != null) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
        }

        // The two URLs differ only in the trailing pageType, which is added when the "TASK" extra
        // is non-empty. Example: TASK "3" ends the URL with "&roleId=...&pageType=3".
        if (TextUtils.isEmpty(pageType)) {
            mainUrl = url + "userId=" + mUid + "&interfaceUrl=https://www.edu-app.example/&stuId=" + mStuid + "&isOutVipPay=" + isOutVipPay + "&isLiveVip=" + IsLiveVip + "&locale=" + local + "&accredit_code=" + accredit_code + "&roleId=" + roleId;
        } else {
            mainUrl = url + "userId=" + mUid + "&interfaceUrl=https://www.edu-app.example/&stuId=" + mStuid + "&isOutVipPay=" + isOutVipPay + "&isLiveVip=" + IsLiveVip + "&locale=" + local + "&accredit_code=" + accredit_code + "&roleId=" + roleId + "&pageType=" + pageType;
        }

        // token is appended only when the built URL does not already contain "token=", for example
        // through the URL extra itself.
        if (!mainUrl.contains("token=")) {
            mainUrl += "&token=" + token;

        }
        ALog.d("mainUrl -> " + mainUrl);
        webView.loadUrl(mainUrl);


    }


    /**
     * Wires the title bar: the back arrow finishes the activity, the centre text is the "NAME"
     * extra, and the right-hand label becomes a share button only when "SHARE" is "1".
     */
    @Override
    protected void initTitle() {
        super.initTitle();

        // The title's back arrow finishes at once; it does not step back through web history the
        // way the back key does.
        ImageView goback = (ImageView) findViewById(R.id.title_label_leftview);
        goback.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                finish();
            }
        });

        TextView title_label_centerview = (TextView) findViewById(R.id.title_label_centerview);
        title_label_centerview.setText(getIntent().getStringExtra("NAME"));

        TextView title_label_rightview = (TextView) findViewById(R.id.title_label_rightview);
        // Hidden but still clickable in code; it becomes visible only in the "SHARE" branch below.
        title_label_rightview.setVisibility(View.INVISIBLE);
        title_label_rightview.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                showShare();
            }
        });

        // share_url is the "SHARE_URL" extra, or mainUrl when that is empty. showShare reads it
        // and shows the nodata toast if it is still empty.
        String shareable = getIntent().getStringExtra("SHARE");
        if (!TextUtils.isEmpty(shareable) && TextUtils.equals(shareable, "1")) {
            title_label_rightview.setText(getString(R.string.fx));
            title_label_rightview.setVisibility(View.VISIBLE);

            share_url = getIntent().getStringExtra("SHARE_URL");
            if (TextUtils.isEmpty(share_url))
                share_url = mainUrl;

            // Kept in a field because showShare passes this same listener to its ShareAction. Both
            // success and cancel log the "Reading_H5_Share" analytics event.
            mUMShareListener = new UMShareListener() {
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

                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

            };
        }
    }

    /**
     * initTitle comes first, then the WebView and progress bar lookups that initWebView needs,
     * then the download dialog that xblOpenFile uses, the shared image picker and the fab.
     */
    private void initView() {
        initTitle();

        // Its parent is rootLl-related layout; onShowCustomView swaps this view out of its parent
        // while video is full screen.
        webView = (WebView) findViewById(R.id.system_webview);//x5webview
        rootLl = (LinearLayout) findViewById(R.id.system_all);

        mProgressBar = (ProgressBar) (findViewById(R.id.progressBar));
        // Installs the settings, bridge, WebViewClient, download listener and WebChromeClient
        // before initData loads the first URL.
        initWebView();
        initDownLoadDialog();
        initImagePicker();
        initFab();
    }


    /**
     * The fab opens the price popup through the click listener below.
     */
    private void initFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                showPopWindow();
            }

        });
    }

    /**
     * Configures the app-wide ImagePicker singleton; these settings therefore affect other screens
     * that use it.
     */
    private void initImagePicker() {

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }


    /**
     * Applies WebView settings, video settings and the bridge, then installs the URL-routing
     * WebViewClient, the download listener and the WebChromeClient that handles progress, file
     * inputs and full-screen video.
     */
    public void initWebView() {
        // false clears only the in-memory cache and keeps disk files.
        webView.clearCache(false);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);

        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSavePassword(false);
        WebView.setWebContentsDebuggingEnabled(true);

        // Needs the webView created and runs before any page loads, so the video parameters apply
        // from the first page.
        configPlaySetting();

        int currentapiVersion = Build.VERSION.SDK_INT;
        settings.setMixedContentMode(settings.getMixedContentMode());

        // Page scripts reach the bridge object below as window.creativeJSCallbackForOther; only
        // its @JavascriptInterface methods are callable from the page.
        webView.addJavascriptInterface(canvasoJSCallbackForOther, "creativeJSCallbackForOther");
        ////API大于11时才能使用
        if (currentapiVersion >= 11 && currentapiVersion < 17) {
            // On API 11 to 16 these built-in names are removed; the catch keeps a failing removal
            // from stopping the setup.
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Routes navigation, starts the progress bar at each page load and logs analytics for URLs
        // listed in otherdatas.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Makes the bar fully visible again, undoing the fade from the previous load's
                // startDismissAnimation.
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setAlpha(1.0f);

                // Nothing is logged when the stored list is null or empty.
                if (otherdatas == null || otherdatas.size() <= 0)
                    return;

                // The first entry whose appAddress occurs in the URL logs its appFunc as an
                // analytics event; break keeps it to one event per page start.
                for (Object_YunList ckyl : otherdatas) {

                    if (url.contains(ckyl.getAppAddress())) {
                        MobclickAgent.onEvent(X5WebView_Activity.this, ckyl.getAppFunc());
                        break;
                    }

                }


            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load, so a page with a certificate error is
                // not shown.
                sslErrorHandler.cancel();
            }

            // Returns true in every branch, so the WebView does not load the URL on its own; each
            // branch either loads it explicitly or passes it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // "twlive:" links open the app for that scheme when the package is installed;
                // otherwise a toast appears and the app's download page opens in a browser.
                if (url.startsWith("twlive:")) {
                    if (ApkUtils.isAvailable(thisActivity, "com.zalbera.live")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(thisActivity, getString(R.string.sjzmyazcrj), Toast.LENGTH_SHORT).show();
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse("http://sc.edu-app.example/liveplatform/downSoft/getAppURL?param=download"));
                        startActivity(browserIntent);

                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // WeChat pay deep links are handed to the system so the installed client can
                    // take them.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else if (url.startsWith("https://wx.tenpay.com")) {

                    // Tenpay pages are loaded in place with a Referer header: the "Referer" extra,
                    // or a fixed default when that extra was not given.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", refererUrl == null ? "http://open.edu-vendor.example" : refererUrl);
                    view.loadUrl(url, extraHeaders);
                } else if (url.contains("alipays://platformapi")) {
                    // Alipay scheme links go to the installed app; without a handler the WebView
                    // tries the link itself.
                    if (checkAliPayInstalled(getBaseContext())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mainUrl).getHost())) {
                    // A page of another site opens in the browser, out of reach of the JS bridge.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else
                    view.loadUrl(url);
                // Any other link loads in place, including relative navigations and links on the
                // mainUrl host.
                return true;
            }
        });

        // Each download the page starts asks for confirmation. After a completed download the file
        // opens in a viewer chosen by MIME type; a failed download opens the URL in a browser
        // instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long length) {
                ALog.d(url);
                // The negative button only shows a toast; dismissing the dialog does nothing.
                new AlertDialog.Builder(X5WebView_Activity.this).setTitle(getString(R.string.sfxz)).
                        setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Saves into Constant.downloadDir through the shared
                                // DownloadServiceImpl; the progress callback is left empty, so
                                // only the network dialog shows activity.
                                DownloadServiceImpl.getInstance().download(url, Constant.downloadDir, null, new IDownloadListener() {
                                    @Override
                                    public void onStart() {
                                        // The network dialog is set up and shown when the download
                                        // starts and hidden in both onSucceed and onFailed.
                                        initNetWorkDialog();
                                        showNetWorkDialog();
                                    }

                                    @Override
                                    public void onSucceed(String url, String filePath) {
                                        hideNetWorkDialog();
                                        File f = new File(filePath);
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        // A file with no known MIME type shows the toast, and no
                                        // viewer is started.
                                        String type = FileUtil.getMIMEType(f);
                                        if (TextUtils.isEmpty(type)) {
                                            showShortToast("文件格式不支持，无法打开");
                                            return;
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            Uri uriForFile = FileProvider.getUriForFile(X5WebView_Activity.this, "cn.com.obretec.smartedu.jx.FileProvider", f);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.setDataAndType(uriForFile, type);
                                        } else {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setDataAndType(Uri.fromFile(new File(f.getAbsolutePath())), type);
                                        }
                                        X5WebView_Activity.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onProgress(double v) {

                                    }

                                    @Override
                                    public void onFailed(EndCause endCause, Exception e) {
                                        // On failure the URL opens in a browser, which can retry
                                        // the download itself.
                                        ALog.w(e);
                                        hideNetWorkDialog();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }
                                });



                            }
                        })
                        .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(X5WebView_Activity.this, getString(R.string.qxdownload), Toast.LENGTH_SHORT).show();

                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {


                    }
                }).show();

            }
        });
        // Handles alerts, the progress bar, file inputs and full-screen video.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Shows the alert text as a toast and confirms at once, so the page's alert()
                // returns without a blocking dialog.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }

            /**
             * 进度改变
             *
             * @param view
             * @param newProgress 进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: bar at 30, newProgress 70 → animates 30 to 70. First 100 → sets 100 and
                // fades out. Further 100 calls during the fade take the else branch and animate
                // toward 100.
                currentProgress = mProgressBar.getProgress();

                // isAnimStart makes only the first 100 of a load start the fade; it is cleared
                // when the fade ends.
                if (newProgress >= 100 && !isAnimStart) {
                    // 防止调用多次动画
                    isAnimStart = true;
                    mProgressBar.setProgress(newProgress);
                    // 开启属性动画让进度条平滑消失
                    startDismissAnimation(mProgressBar.getProgress());
                } else {
                    // 开启属性动画让进度平滑递增
                    startProgressAnimation(newProgress);
                }

            }

            /**
             * 打开文件
             *
             * @param uploadMsg
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Older file-input entry point; stores the single-Uri callback that the
                // FILECHOOSER_RESULTCODE branch answers.
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises the WebView that filePathCallback will be called;
                // onActivityResultAboveL or the permission check in openFileChooseProcess does so.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // The video view put in the WebView's place, and its callback; onHideCustomView uses
            // myVideoView to swap the WebView back.
            private View myVideoView;
            private IX5WebChromeClient.CustomViewCallback callback;

            /**
             * 播放网络视频时全屏会被调用的方法
             * @param view
             * @param customViewCallback
             */
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);

                // The video view takes the WebView's place in the same parent. customView and
                // customViewCallback are also set on the activity so the back key can end full
                // screen.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                myVideoView = view;
                callback = customViewCallback;
                // The back key leaves full screen through these (onKeyUp, hideCustomView).
                customView = view;
                X5WebView_Activity.this.customViewCallback = customViewCallback;


                // Only the window flag changes here; quitFullScreen reverses it in
                // onHideCustomView.
                setFullScreen();

            }


            /**
             * 隐藏网络视频时全屏会被调用的方法
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                super.onHideCustomView();
                // Cleared before the null check so the back key stops routing to hideCustomView
                // even when no video view was stored.
                customView = null;
                if (myVideoView == null) {
                    return;
                }
                // Reverses the swap in onShowCustomView: the video view comes out and the WebView
                // returns to the same parent.
                ViewGroup parent = (ViewGroup) myVideoView.getParent();
                parent.removeView(myVideoView);
                parent.addView(webView);

                myVideoView = null;

                quitFullScreen();

            }


            /**
             *  视频加载时进程loading
             */
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size FrameLayout, so no loading indicator is drawn while a video
                // buffers.
                FrameLayout frameLayout = new FrameLayout(X5WebView_Activity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;

            }

        });


    }

    /**
     * Set to true by onHasPermissions and not cleared anywhere in this class. The bridge methods
     * read them right after their verify calls.
     */
    private boolean _hasStorage = false;
    private boolean _hasCamara = false;
    private boolean _hasMic = false;

    /**
     * Request code 1 marks storage, 3 marks camera and 6 marks microphone as granted; other codes
     * change nothing here.
     */
    @Override
    public void onHasPermissions(int requestcode) {
        super.onHasPermissions(requestcode);
        if (requestcode == 1) {
            _hasStorage = true;
        } else if (requestcode == 3) {
            _hasCamara = true;
        } else if (requestcode == 6) {
            _hasMic = true;
        }
    }

    /**
     * Passes video options to the X5 core through invokeMiscMethod; the null check skips it when
     * the X5 extension is not available.
     */
    protected void configPlaySetting() {
        Bundle data = new Bundle();

        data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，
        data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，
        data.putInt("DefaultVideoScreen", 1);
        // DefaultVideoScreen：1：使用内嵌模式播放，2：使用全屏模式播放；

        if (webView.getX5WebViewExtension() != null) {
            // The keys and values in the Bundle follow the comments above; DefaultVideoScreen 1
            // asks for inline playback.
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

    }


    /******
     * 以下代码用在添加完自定义视图后，使视图全屏
     ******/
    private void setFullScreen() {
        // FLAG_FULLSCREEN is both value and mask, so this only turns the flag on.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Uses FLAG_FULLSCREEN as the mask with either 0 or the flag as the value, changing only that
     * bit.
     */
    private void setStatusBarVisibility(boolean visible) {
        // Example: visible = true gives value 0 and clears full screen; visible = false gives
        // FLAG_FULLSCREEN and sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Clears full screen through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS, so
     * content lays out inside the system bars again.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the full-screen bit is removed; the other flags in the attributes are kept.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Uploads the file at the path of selImageList's first item as a multipart "audio" field. The
     * list must hold at least one item. The response is not read; only the dialog is dismissed.
     */
    private void sendAudioDataToServer() {
        // Precondition: the list is not empty.
        ImageItem item = selImageList.get(0);
        String path = item.path;


        String url = "https://www.edu-app.example/uploadService?";
        // NO_CACHE keeps OkGo from answering the upload from a cached response.
        PostRequest mRequest = OkGo.post(url).tag(this).cacheKey("UploadService").cacheMode(CacheMode.NO_CACHE);
        mRequest.params("imgOrderNum", "1", new boolean[0]);
        mRequest.params("fileType", "audio", new boolean[0]);
        mRequest.params("busiType", "task", new boolean[0]);
        mRequest.params("namespace", "", new boolean[0]);
        mRequest.params("userId", "", new boolean[0]);
        // The file is sent as a multipart part named "audio"; the fields above go as form
        // parameters.
        mRequest.params("audio", new File(path));

        mRequest.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * Computed once when the class loads. openAudioView records to this path and the
     * REQUEST_RECORD_AUDIO branch reads it back.
     */
    private static final String AUDIO_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";


    /**
     * Routes each result by request code. Media branches encode the file as Base64 on an io thread
     * and call the page's xblSelectFinish(data, type[, userInfo, '']) on the main thread, with the
     * network dialog shown from subscribe to completion.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Audio from AndroidAudioRecorder: the whole recording at AUDIO_FILE_PATH is read into
        // memory and encoded.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (resultCode == RESULT_OK) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

                        File file = new File(AUDIO_FILE_PATH);

                        // One read into a buffer sized to the file length (cast to int), then
                        // NO_WRAP Base64, which gives one line with no newline breaks.
                        FileInputStream audioFileInputStream = new FileInputStream(file);
                        byte[] data = new byte[(int) file.length()];
                        audioFileInputStream.read(data);
                        // The standard Base64 alphabet has no quote characters, so the value can
                        // sit inside the single-quoted JavaScript literal built in onNext.
                        String audioBase64Data = Base64.encodeToString(data, Base64.NO_WRAP).toString();
                        e.onNext(audioBase64Data);
                        e.onComplete();
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {

                            // onSubscribe runs when subscribe() is called, which is on the main
                            // thread here, so the dialog can be shown before the io work starts.
                            @Override
                            public void onSubscribe(Disposable d) {
                                showNetWorkDialog();
                            }

                            @Override
                            public void onNext(String s) {
                                // observeOn(mainThread) puts this WebView call on the UI thread.
                                // The page's return value is ignored.
                                webView.evaluateJavascript("xblSelectFinish('" + s + "','audio')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onComplete() {
                                hideNetWorkDialog();

                            }

                        });
            }
        } else if (requestCode == VIDEO) {

            // Resolves the returned content Uri to a file path through the MediaStore DATA column;
            // nothing is sent when the cursor is null or empty.
            Uri mUri = intent.getData();
            String[] proj = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(mUri, proj, null, null, null);

            // Only the first row is read; the projection has one column, hence index 0.
            if (cursor != null && cursor.moveToFirst()) {
                String strPath = cursor.getString(0);

                String base64VideoString = "";
                if (!TextUtils.isEmpty(strPath)) {
                    try {
                        // This branch encodes on the main thread. If reading fails, the empty
                        // string is still sent to the page as 'video'.
                        base64VideoString = MBase64.encode(FileUtil.getBytesFromFile(new File(strPath)));

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    // Uses a javascript: URL instead of evaluateJavascript; the call to the page
                    // is the same.
                    webView.loadUrl("javascript:xblSelectFinish('" + base64VideoString + "','video')");

                }
            }

        } else if (requestCode == REQ_CODE) {
            // A result without OK or without a non-empty "path" extra is dropped silently.
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(intent.getStringExtra("path"))) {
                final String path = intent.getStringExtra("path");

                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

                        // MBase64 encodes the whole recorded file, read into memory, on the io
                        // thread.
                        String base64VideoString = MBase64.encode(FileUtil.getBytesFromFile(new File(path)));
                        e.onNext(base64VideoString);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showNetWorkDialog();
                            }

                            @Override
                            public void onNext(String s) {
                                webView.evaluateJavascript("xblSelectFinish('" + s + "','video')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                                hideNetWorkDialog();
                            }


                        });

            }

        } else {
            // Answers whichever page file input is pending; does nothing if neither callback is
            // waiting.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // Both callbacks null means the chooser result belongs to no pending input, for
                // example after the camera-permission path already answered it.
                if (uploadFile == null && uploadFiles == null) {
                    return;
                }
                // result is the chosen content Uri, or null on cancel or when the intent has no
                // data.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                // The array callback takes priority and is answered by onActivityResultAboveL,
                // which also clears it.
                if (uploadFiles != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (uploadFile != null) {
                    // The single callback gets the chosen Uri, or imageUri when nothing was chosen
                    // (a camera capture writes there), and is then cleared.
                    if (result != null) {
                        uploadFile.onReceiveValue(result);
                    } else {
                        uploadFile.onReceiveValue(imageUri);
                    }
                    uploadFile = null;
                }
            } else if (requestCode == REQUEST_CODE_SELECT) {
                // Photos from the album or camera come back as Matisse paths. Existing files are
                // added to selImageList, and a missing file only shows a toast.
                if (intent != null && resultCode == RESULT_OK) {
                    List<String> list = Matisse.obtainPathResult(intent);
                    if (list != null && !list.isEmpty()) {
                        // Paths are checked one by one, so a selection with one missing file still
                        // sends the others.
                        for (String mm : list) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = mm;
                            File f = new File(imageItem.path);
                            if (f.exists()) {
                                selImageList.add(imageItem);
                            } else {
                                Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Encodes every item in selImageList; selectPhotos and takePhoto clear the
                        // list before opening the picker, so only this selection is sent.
                        Observable.create(new ObservableOnSubscribe<String>() {

                            @Override
                            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                                List<String> tempList = new ArrayList<>();
                                for (ImageItem item : selImageList) {
                                    // Each photo is shrunk to at most 640×480 as JPEG quality 75
                                    // in a temp folder on external storage; the copy is encoded
                                    // and then deleted, and the original is left in place.
                                    File newFile = new Compressor(X5WebView_Activity.this.getApplication())
                                            .setMaxWidth(640)
                                            .setMaxHeight(480)
                                            .setQuality(75)
                                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                            .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp")
                                            .compressToFile(new File(item.path));
                                    // One Base64 string per photo, in selection order.
                                    tempList.add(MBase64.encode(FileUtil.getBytesFromFile(newFile)));
                                    newFile.delete();


                                }
                                Gson gson = new Gson();
                                // Sent as a JSON array of strings. Example: two photos →
                                // ["<b64a>","<b64b>"]. Its double quotes sit inside the
                                // single-quoted JavaScript argument.
                                String jsonVal = gson.toJson(tempList);

                                emitter.onNext(jsonVal);
                                emitter.onComplete();
                            }


                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                        showNetWorkDialog();
                                    }


                                    @Override
                                    public void onNext(String value) {

                                        // The third type name, 'image', tells the page how to read
                                        // the JSON list.
                                        webView.evaluateJavascript("xblSelectFinish('" + value + "','image')", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onComplete() {
                                        hideNetWorkDialog();
                                    }
                                });

                    }
                }

            } else if (requestCode == REQUEST_VIDEO_TRIMMER) {

                // Video from selectVideo's chooser. Clips longer than 10 seconds go to
                // TrimmerActivity, and shorter ones are encoded and sent as 'video'.
                if (resultCode == Activity.RESULT_OK) {
                    final Uri selectedUri = intent.getData();

                    Uri mUri = intent.getData();

                    // MediaPlayer is used only to read the clip's duration. If preparing fails,
                    // the exception is printed and getDuration is still called.
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(mContext, mUri);
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Duration in milliseconds becomes whole seconds by integer division. Example:
                    // 12500 ms → 12 → trimmer; 10999 ms → 10 → sent directly.
                    int duration = mp.getDuration();
                    duration = duration / 1000;
                    // 超过 10 秒的视频先进入裁剪页
                    if (duration>10){
                        // TrimmerActivity gets the file path resolved from the Uri; it is started
                        // without a result code here.
                        if (selectedUri != null) {
                            Intent mInent=new Intent(X5WebView_Activity.this,TrimmerActivity.class);
                            mInent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(X5WebView_Activity.this, selectedUri));
                            startActivity(mInent);

                        } else {
                            Toast.makeText(mContext, R.string.myxzsp, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // The Uri must resolve to a file path; otherwise nothing is sent and no
                        // message is shown.
                        if(!TextUtils.isEmpty(FileUtils.getPath(thisActivity,selectedUri))){



                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

                                    // The path is resolved again on the io thread and the whole
                                    // file is read there.
                                    String base64VideoString = MBase64.encode(FileUtil.getBytesFromFile(new File(FileUtils.getPath(thisActivity,selectedUri))));
                                    e.onNext(base64VideoString);
                                    e.onComplete();
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            showNetWorkDialog();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            webView.evaluateJavascript("xblSelectFinish('" + s + "','video')", new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String value) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onComplete() {
                                            hideNetWorkDialog();
                                        }


                                    });
                        }
                    }


                }
            } else if (requestCode == REQUEST_SIGNATURE_CODE) {
                // Signature image from Signature_Simple_Activity: it is compressed like album
                // photos and sent as xblSelectFinish(data, 'image', userInfo, '').
                if (resultCode == Activity.RESULT_OK) {

                    // Empty extras become null; a null userInfo then appears in the JavaScript
                    // call as the text null.
                    final String path = (!TextUtils.isEmpty(intent.getStringExtra("path")) ? intent.getStringExtra("path") : null);
                    final String userInfo = (!TextUtils.isEmpty(intent.getStringExtra("userInfo")) ? intent.getStringExtra("userInfo") : null);

                    Observable.create(new ObservableOnSubscribe<String>() {

                        @Override
                        public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {


                            // Same compression as the album branch: at most 640×480, JPEG quality
                            // 75. The temp copy is deleted after encoding.
                            File newFile = new Compressor(X5WebView_Activity.this.getApplication())
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(75)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp")
                                    .compressToFile(new File(path));


                            String base64 = MBase64.encode(FileUtil.getBytesFromFile(newFile));
                            newFile.delete();

                            emitter.onNext(base64);
                            emitter.onComplete();

                        }


                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                    showNetWorkDialog();
                                }


                                @Override
                                public void onNext(String value) {

                                    // The page gets the userInfo that openSignature passed in, so
                                    // it can tell which signature request this answers.
                                    webView.evaluateJavascript("xblSelectFinish('" + value + "','image','" + userInfo + "','')", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onComplete() {
                                    hideNetWorkDialog();
                                }
                            });


                }
            } else if (requestCode == REQUEST_SIGNATURE_CODE) {

                if (resultCode == Activity.RESULT_OK) {
                    final String path = (!TextUtils.isEmpty(intent.getStringExtra("path")) ? intent.getStringExtra("path") : null);
                    final String userInfo = (!TextUtils.isEmpty(intent.getStringExtra("userInfo")) ? intent.getStringExtra("userInfo") : null);
                    Observable.create(new ObservableOnSubscribe<String>() {

                        @Override
                        public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {


                            File newFile = new Compressor(X5WebView_Activity.this.getApplication())
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(75)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp")
                                    .compressToFile(new File(path));


                            String base64 = MBase64.encode(FileUtil.getBytesFromFile(newFile));
                            newFile.delete();

                            emitter.onNext(base64);
                            emitter.onComplete();

                        }


                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                    showNetWorkDialog();
                                }


                                @Override
                                public void onNext(String value) {

                                    webView.evaluateJavascript("xblSelectFinish('" + value + "','image','" + userInfo + "','')", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onComplete() {
                                    hideNetWorkDialog();
                                }
                            });
                }
            }
        }
    }

    /**
     * Android 5.0 以上文件选择结果回传给 WebView
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Works only for the file-chooser request and only when the array callback is still
        // pending.
        if (requestCode != FILECHOOSER_RESULTCODE || uploadFiles == null) {
            return;
        }
        Uri[] results = null;
        // Only an OK result is searched for Uris. A cancelled chooser leaves results null and
        // falls through to the imageUri answer below.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // An OK result with no intent comes from a camera capture written to imageUri.
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select ClipData gives one Uri per item. Example: three picked images →
                // an array of 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // When the intent also has a data string, that single Uri replaces any ClipData
                // list.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is answered exactly once and then cleared, so the page's input can be used
        // again.
        if (results != null) {
            uploadFiles.onReceiveValue(results);
            uploadFiles = null;
        } else {
            // With no result found, the page still receives the camera target imageUri.
            uploadFiles.onReceiveValue(new Uri[]{imageUri});
            uploadFiles = null;
        }
    }

    private final CreativeJSCallbackForOhter canvasoJSCallbackForOther = new CreativeJSCallbackForOhter() {


        // Maps the page's code to an orientation: "0" portrait, "1" landscape, "2" sensor,
        // anything else portrait. cbHandler is not used.
        @Override
        @JavascriptInterface
        public void changeOrientation(String cbHandler, String iturOrientation) {
            // This mapping differs from the "Orientation" intent extra read in initData, where "0"
            // means landscape.
            if ("0".equals(iturOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if ("1".equals(iturOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("2".equals(iturOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Starts the launcher activity of the given package. When the package is not installed or
        // has no launcher entry, only an empty toast appears.
        @Override
        @JavascriptInterface
        public void openNativeAppWithPackageName(String packageName) {
            ALog.d("openNativeAppWithPackageName packageName = " + packageName);
            PackageManager packageManager = getPackageManager();
            // getLaunchIntentForPackage returns null when no launchable activity exists for the
            // package.
            Intent openIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (openIntent != null) {
                startActivity(openIntent);
            } else {
                showShortToast("");
            }
        }

        @Override
        @JavascriptInterface
        public void openScanCamera(String cbHandler) {

        }

        @Override
        @JavascriptInterface
        public void selectVideo() {

            // Both checks run before either flag is read, so one call can ask for both
            // permissions.
            verifyMicrophonePermissions();
            verifyCameraPermissions();
            if (!_hasMic || !_hasCamara) {
                return;
            }

            Intent intent = new Intent();
            // setTypeAndNormalize lower-cases the MIME type before setting it.
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);//创建分类并进入

            Intent sportIntent = Intent.createChooser(intent, getString(R.string.xzsp));

            // The result is handled under REQUEST_VIDEO_TRIMMER, where clip length decides between
            // trimming and sending.
            startActivityForResult(sportIntent, REQUEST_VIDEO_TRIMMER);
        }

        // Cancels a download in the shared DownloadServiceImpl by URL; xblOpenFile downloads run
        // in mDownloadService and are not affected.
        @Override
        @JavascriptInterface
        public void cancelDownloadFile(String downloadUrl, String cbHandler) {
            DownloadServiceImpl.getInstance().cancel(downloadUrl);
        }

        // Opens a file under Constant.mainDir in a viewer chosen by MIME type; does nothing when
        // the file does not exist.
        public void openLocalFile(String localFileName) {
            // localFileName is resolved under Constant.mainDir.
            File mappedFile = new File(Constant.mainDir, localFileName);

            if (mappedFile.exists()) {

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = FileUtil.getMIMEType(mappedFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(X5WebView_Activity.this, "cn.com.obretec.smartedu.jx.FileProvider", mappedFile);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriForFile, type);

                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(mappedFile.getAbsolutePath())), type);
                }
                X5WebView_Activity.this.thisActivity.startActivity(intent);


            }
        }

        // With downloadOnly "1" the file is downloaded under Constant.mainDir with progress shown,
        // its name is remembered by URL and it is opened on success. Otherwise a file already
        // remembered for the URL is opened, and only when none is remembered does it download.
        @Override
        @JavascriptInterface
        public void xblOpenFile(final String fileUrl, String localFileName, String downloadOnly) {
            ALog.i(fileUrl + "-" + localFileName + "-" + downloadOnly);
            // "1" forces a download even when a name is already stored for this URL.
            if (TextUtils.equals(downloadOnly, "1")) {

                // destFile starts as the requested name and may be renamed below.
                File destFile = new File(Constant.mainDir, localFileName);
                // The "isdownload" preference is "1" while an xblOpenFile download is running.
                // onSuccess, onCanceled and onFailed reset it to "0"; onPaused leaves it at "1".
                String isdownload = AppSharedPreferences.getInstance(thisActivity).get("isdownload");

                // 同名文件已存在且当前没有下载任务时，改用 name(n).ext 形式的新文件名
                if (destFile.exists() && (TextUtils.isEmpty(isdownload) || TextUtils.equals(isdownload, "0"))) {
                    // Example: "report.pdf" exists → tries "report(1).pdf", then "report(2).pdf",
                    // until a free name is found. "notes" with no dot → "notes(1)".
                    int index = 1;

                    do {
                        // The suffix goes before the last dot, so only the final extension is kept
                        // apart: "a.tar.gz" → "a.tar(1).gz".
                        int dot = localFileName.lastIndexOf('.');
                        String newfileName = dot < 0 ? localFileName + "(" + index + ")"
                                : localFileName.substring(0, dot) + "(" + index + ")" + localFileName.substring(dot);
                        index += 1;
                        destFile = new File(Constant.mainDir, newfileName);
                    } while (destFile.exists());
                }
                // Only the bare name is passed on; the directory is given separately as
                // Constant.mainDir.
                final String f_fileName = destFile.getName();
                // isInit 0 resets the dialog to 0 and shows it before the first progress event.
                EventBus.getDefault().post(new ShowProgresEvent(0, 0));

                // Set before the download starts, so another call made during this download skips
                // the renaming and reuses the requested name.
                AppSharedPreferences.getInstance(thisActivity).set("isdownload", "1");
                mDownloadService.startDownload(fileUrl, f_fileName, Constant.mainDir, new WebDownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        ALog.i("WebDownloadListener onProgress " + progress);
                        EventBus.getDefault().post(new ShowProgresEvent(progress, 1));
                    }

                    @Override
                    public void onSuccess() {
                        // On success the running flag is reset and the task cleared, so a new
                        // download can start.
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.xzcg), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        // Remembers URL → file name; the open branch below and xblIsFileExists
                        // read this mapping.
                        AppSharedPreferences.getInstance(thisActivity).set(fileUrl, f_fileName);
                        // Opens the file as soon as it has finished downloading.
                        openLocalFile(f_fileName);
                    }

                    @Override
                    public void onPaused() {
                        // A pause clears the task but keeps the "isdownload" flag and the dialog
                        // state as they are.
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity,
                                R.string.ztxz, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled() {
                        // Cancel and failure both reset the running flag, close the dialog and
                        // forget the URL mapping.
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity,
                                getString(R.string.qxdownload), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        // Removing the mapping makes the next open request download again.
                        AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    }

                    @Override
                    public void onFailed() {
                        AppSharedPreferences.getInstance(thisActivity).set("isdownload", "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    }
                });


            } else {

                // The stored name for this URL, written by an earlier successful download.
                String savePath = AppSharedPreferences.getInstance(thisActivity).get(fileUrl);
                if (!TextUtils.isEmpty(savePath)) {
                    openLocalFile(savePath);
                } else {
                    // With no stored name the call repeats itself with "1", so opening a file that
                    // has never been downloaded starts a download.
                    xblOpenFile(fileUrl, localFileName, "1");
                }

            }

        }

        /**
         * web调用android原生：文件是否存在
         *
         * @param fileKey  web的key
         * @param filePath 文件路径
         * @return
         */
        @Override
        @JavascriptInterface
        public boolean xblIsFileExists(String fileKey, String filePath) {
            // Looks up the file name stored under fileKey. filePath is only logged.
            String savePath = AppSharedPreferences.getInstance(thisActivity).get(fileKey);
            if (TextUtils.isEmpty(savePath)) {
                ALog.i("isFileExists false " + fileKey + " - " + filePath);
                return false;
            }

            // The file is looked up at Constant.mainDir joined directly with the stored name.
            File destFile = new File(Constant.mainDir + savePath);
            if (destFile.exists()) {
                ALog.i("isFileExists true " + fileKey + " - " + filePath);
                return true;
            }
            // A stale entry whose file is gone is removed, so later checks do not find it again.
            AppSharedPreferences.getInstance(thisActivity).remove(fileKey);
            ALog.i("isFileExists false " + fileKey + " - " + filePath);
            return false;
        }

        // Reports whether this bridge object has a public method of that name whose parameters are
        // all Strings, one per entry of argTypes. Example: ("xblOpenFile", three entries) looks up
        // xblOpenFile(String, String, String) → true.
        @Override
        @JavascriptInterface
        public boolean checkNativeMethod(String methodName, String[] argTypes) {
            // Only the number of argTypes matters; their values are ignored and every parameter is
            // taken as String.
            Class[] parameterType = null;
            if (argTypes != null && argTypes.length > 0) {
                parameterType = new Class[argTypes.length];
                Arrays.fill(parameterType, String.class);
            }

            // getMethod searches public methods, including inherited ones, on the runtime class of
            // this anonymous object. A null or empty argTypes looks up a method with no
            // parameters.
            try {
                if (parameterType != null) {
                    getClass().getMethod(methodName, parameterType);
                } else {
                    getClass().getMethod(methodName);
                }

            } catch (NoSuchMethodException e) {
                // Only NoSuchMethodException is caught, and it gives false.
                ALog.i("e = " + e.getLocalizedMessage());
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // Opens the album for up to the given number of photos; the result comes back under
        // REQUEST_CODE_SELECT. cbHandler is not used.
        @Override
        @JavascriptInterface
        public void selectPhotos(String cbHandler, String maxSelectCountText) {

            // Without storage permission a toast appears and nothing opens.
            verifyStoragePermissions();
            if (!_hasStorage) {
                Toast.makeText(mContext, R.string.qxsqsdkqx, Toast.LENGTH_SHORT).show();
                return;
            }

            // Clearing here keeps photos from an earlier selection out of this result.
            selImageList.clear();

            // The count defaults to 1 when the text is empty or not a number. Example: "3" → 3,
            // "abc" → 1.
            int maxSelectCount = 1;
            try {
                if (!TextUtils.isEmpty(maxSelectCountText)) {
                    maxSelectCount = Integer.parseInt(maxSelectCountText);
                }
            } catch (Exception e) {
                ALog.w(e);
            }
            // The result is handled under REQUEST_CODE_SELECT, which compresses the photos and
            // sends them as 'image'.
            AlbumUtils.openAlbum(X5WebView_Activity.this, REQUEST_CODE_SELECT, true, false, false, maxSelectCount);
        }

        // Opens AlbumUtils with different flags under the same request code as selectPhotos, so a
        // captured photo goes through the same compression and 'image' delivery.
        @Override
        @JavascriptInterface
        public void takePhoto() {
            verifyCameraPermissions();
            if (!_hasCamara) {
                Toast.makeText(mContext, R.string.qxsqsxtqx, Toast.LENGTH_SHORT).show();
                return;
            }

            selImageList.clear();
            // The list is cleared first, as in selectPhotos.
            AlbumUtils.openAlbum(X5WebView_Activity.this, REQUEST_CODE_SELECT, true, true, false);
        }

        // Needs microphone and camera permission, then opens RecordVideoActivity; the result comes
        // back under REQ_CODE.
        @Override
        @JavascriptInterface
        public void takeVideo() {
            verifyMicrophonePermissions();
            verifyCameraPermissions();
            if (!_hasMic || !_hasCamara) {
                return;
            }

            // The recorded file's path returns in the "path" extra.
            openVideoView();
        }

        // Needs microphone permission, then opens the AndroidAudioRecorder screen; the result
        // comes back under REQUEST_RECORD_AUDIO.
        @Override
        @JavascriptInterface
        public void takeVoice() {
            verifyMicrophonePermissions();
            if (!_hasMic) {
                return;
            }
            // The recording is written to AUDIO_FILE_PATH.
            openAudioView();
        }

        // Configures the shared RecordManager from the page's arguments and starts recording. When
        // recording ends, the listener encodes the resulting file and sends it as 'audio'.
        // cbHandler is not used.
        @Override
        @JavascriptInterface
        public void audioStartRecord(String extensionType, String bitSize, String digit, String soundTrack, String cbHandler) {
            verifyMicrophonePermissions();
            if (!_hasMic) {
                return;
            }
            // Format is chosen by comparing with each format's extension; an unknown or empty
            // value falls back to WAV. Example: "mp3" → MP3 if that is MP3's extension.
            if (!TextUtils.isEmpty(extensionType)) {
                if (RecordConfig.RecordFormat.WAV.getExtension().equals(extensionType)) {
                    RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
                } else if (RecordConfig.RecordFormat.MP3.getExtension().equals(extensionType)) {
                    RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
                } else if (RecordConfig.RecordFormat.PCM.getExtension().equals(extensionType)) {
                    RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.PCM);
                } else {
                    RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
                }
            } else {
                RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
            }

            // bitSize is parsed and passed to setSampleRate; a value that is not a number is
            // logged and the previous setting stays.
            if (!TextUtils.isEmpty(bitSize)) {
                try {
                    int tempNum = Integer.parseInt(bitSize);
                    RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(tempNum));
                } catch (Exception e) {
                    ALog.w(e);
                }
            }

            // digit is parsed and passed to setEncodingConfig; a parse failure keeps the previous
            // setting.
            if (!TextUtils.isEmpty(digit)) {
                try {
                    int tempNum = Integer.parseInt(digit);
                    RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(tempNum));
                } catch (Exception e) {
                    ALog.w(e);
                }
            }

            // "1" selects mono and "2" stereo input; any other value keeps the existing channel
            // setting. These settings persist on the singleton between calls.
            if (!TextUtils.isEmpty(soundTrack)) {
                if ("1".equals(soundTrack)) {
                    RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setChannelConfig(AudioFormat.CHANNEL_IN_MONO));
                } else if ("2".equals(soundTrack)) {
                    RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setChannelConfig(AudioFormat.CHANNEL_IN_STEREO));
                }
            }
            // The listener is removed before stop(), so stopping a recording still running from an
            // earlier call does not reach the listener set below.
            RecordManager.getInstance().setRecordResultListener(null);
            RecordManager.getInstance().stop();
            // Each result is read into memory, encoded as NO_WRAP Base64 on an io thread and sent
            // to the page on the main thread.
            RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
                @Override
                public void onResult(final File result) {

                    // Same read-encode-send chain as the REQUEST_RECORD_AUDIO branch, but with the
                    // file from RecordManager.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {


                            File file = result;

                            FileInputStream audioFileInputStream = new FileInputStream(result);
                            byte[] data = new byte[(int) file.length()];
                            audioFileInputStream.read(data);
                            String audioBase64Data = Base64.encodeToString(data, Base64.NO_WRAP).toString();
                            e.onNext(audioBase64Data);
                            e.onComplete();
                        }

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    showNetWorkDialog();
                                }

                                @Override
                                public void onNext(String s) {
                                    webView.evaluateJavascript("xblSelectFinish('" + s + "','audio')", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onComplete() {
                                    hideNetWorkDialog();

                                }

                            });
                }
            });
            // Starts only after the format, config and listener are in place.
            RecordManager.getInstance().start();
        }

        // Stops RecordManager; the listener from audioStartRecord then receives the file and sends
        // it to the page.
        @Override
        @JavascriptInterface
        public void audioStopRecord(String cbHandler) {

            RecordManager.getInstance().stop();

        }

        // Downloads into Constant.downloadDir and reports to the page through
        // xblDownloadCallable(status, path, value, cbHandler): '2' with progress, '0' with
        // filePath and url, '1' with fileUrl.
        @Override
        @JavascriptInterface
        public void downloadFile(final String fileUrl, final String cbHandler) {
            DownloadServiceImpl.getInstance().download(fileUrl, Constant.downloadDir, null, new IDownloadListener() {

                @Override
                public void onStart() {

                }

                // Each progress value is passed to the page, so the page sees every update the
                // download service reports.
                @Override
                public void onProgress(final double progress) {
                    Log.d("download progress =" + String.valueOf(progress));
                    // WebView calls belong on the UI thread, so every call to the page is posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("xblDownloadCallable('2','','" + progress + "','" + cbHandler + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }

                // Success passes the saved file path and the URL the service reports.
                @Override
                public void onSucceed(final String url, final String filePath) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // filePath and url are placed inside single quotes as they are.
                            webView.evaluateJavascript("xblDownloadCallable('0','" + filePath + "','" + url + "','" + cbHandler + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });

                        }
                    });

                }

                // On failure the original fileUrl is sent back so the page can match it with its
                // request.
                @Override
                public void onFailed(EndCause endCause, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("xblDownloadCallable('1','','" + fileUrl + "','" + cbHandler + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
            });
        }

        // Opens the share board for a web card built from the page's arguments. With imagePath the
        // card is built once with that image as thumbnail; without it the card is built when a
        // platform is picked, using the launcher icon. cbHandler is not used.
        @Override
        @JavascriptInterface
        public void xblShare(final String url, final String title, final String imagePath, final String shareContext, final String content, final String cbHandler) {

            // All of the following builds views and dialogs, so it is posted to the UI thread.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // An empty url shows the nodata toast and shares nothing.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(mContext, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With an image, the card and the extra text content are attached before the
                    // board opens.
                    if (!TextUtils.isEmpty(imagePath)) {

                        UMImage image = null;

                        image = new UMImage(thisActivity, imagePath);

                        // SCALE compression shrinks the thumbnail before sharing.
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        UMWeb web = new UMWeb(url);
                        web.setTitle(title);
                        web.setThumb(image);
                        web.setDescription(shareContext);

                        // The same five platforms are offered in both branches; success and cancel
                        // log "Reading_H5_Share".
                        new ShareAction(thisActivity).withMedia(web)
                                .withText(content)
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(new UMShareListener() {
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

                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }
                                }).open();
                    } else {
                        // Without an image, a share for the chosen platform is built and sent when
                        // a platform is tapped; content is not attached in this branch.
                        new ShareAction(thisActivity)
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // The launcher icon stands in as the thumbnail.
                                        UMWeb web = new UMWeb(url);
                                        UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
                                        web.setTitle(title);
                                        web.setThumb(image);
                                        web.setDescription(shareContext);

                                        new ShareAction(thisActivity).setPlatform(share_media).withMedia(web)
                                                .setCallback(new UMShareListener() {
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

                                                    @Override
                                                    public void onStart(SHARE_MEDIA share_media) {

                                                    }
                                                }).share();
                                    }
                                }).open();
                    }
                }
            });


        }

        // Downloads the file with the same xblDownloadCallable reporting as downloadFile, then
        // hands the saved file to PrintUtils.print. An empty toast appears when printing does not
        // start.
        @Override
        @JavascriptInterface
        public void print(final String url, final String cbHandler) {


            // Saves into Constant.downloadDir like downloadFile.
            DownloadServiceImpl.getInstance().download(url, Constant.downloadDir, null, new IDownloadListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(final double progress) {
                    Log.d("download progress =" + String.valueOf(progress));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("xblDownloadCallable('2','','" + progress + "','" + cbHandler + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }

                @Override
                public void onSucceed(final String url, final String filePath) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("xblDownloadCallable('0','" + filePath + "','" + url + "','" + cbHandler + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });

                        }
                    });
                    // Called directly in the download success callback, after the success call to
                    // the page is posted.
                    boolean isSuc = PrintUtils.print(X5WebView_Activity.this, filePath);
                    if (!isSuc) {
                        showShortToast("");
                    }
                }

                @Override
                public void onFailed(EndCause endCause, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("xblDownloadCallable('1','','" + url + "','" + cbHandler + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
            });


        }

        // Starts Signature_Simple_Activity for a result and passes userInfo along;
        // onActivityResult reads a userInfo extra from the result and sends it back with the
        // image.
        @Override
        @JavascriptInterface
        public void openSignature(String userInfo) {

            Intent intent = new Intent(thisActivity, Signature_Simple_Activity.class);

            // This is the same key that the REQUEST_SIGNATURE_CODE branch reads from the result.
            intent.putExtra("userInfo", userInfo);

            // Handled under REQUEST_SIGNATURE_CODE.
            startActivityForResult(intent, REQUEST_SIGNATURE_CODE);
        }

        // Saves backUrl for onZhiFuBaoPaybackEvent, then runs the payment string through zhifu.
        @Override
        @JavascriptInterface
        public void openAlipay(String url, String backUrl) {
            ALog.i("zhifu", new Object[]{"js ok", false});
            ALog.i("zhifu", "zfbPayBackUrl:" + backUrl, false);
            // Stored before payment starts, so the result event finds it.
            zfbPayBackUrl = backUrl;
            zhifu(url);
        }

        // Same client-version check and PayReq as getWeiXinData, but every field comes from the
        // page. backUrl is saved for onWeixinPayEvent.
        @Override
        @JavascriptInterface
        public void xblWXPay(String backUrl, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
            // Saved before sending, so onWeixinPayEvent can load it with the status.
            wxPayBackUrl = backUrl;
            api = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
            api.registerApp(thisActivity.getResources().getString(R.string.WX_APPID));

            // Pay requests are sent only when the installed client meets this fixed API threshold;
            // below it the xtwjcwxkhd toast is shown.
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                PayReq mPayReq = new PayReq();
                mPayReq.appId = appId;
                mPayReq.partnerId = partnerId;
                mPayReq.prepayId = prepayId;
                mPayReq.nonceStr = nonceStr;
                mPayReq.timeStamp = timeStamp;
                mPayReq.packageValue = packageValue;
                mPayReq.sign = sign;
                api.sendReq(mPayReq);

            } else {
                Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd), Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * 打开原生APP
         * @param url
         */
        @Override
        @JavascriptInterface
        public void openNativeApp(String url) {
            // Opens the URL with ACTION_VIEW; an empty url is ignored.
            ALog.d("openNativeApp uri = " + url);
            Toast.makeText(X5WebView_Activity.this, "openNativeApp", Toast.LENGTH_SHORT);
            if (!TextUtils.isEmpty(url)) {
                // Failures to start an activity, such as no app for the scheme, are caught and
                // logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ALog.w(e);
                }

            }
        }

        /**
         * 打开签名页
         *
         * @param mpid
         */
        @Override
        @JavascriptInterface
        public void openSignatureView(String mpid) {
            // Starts Signature_Activity without a result; completion is handled by
            // onSignatureFinishEvent.
            Intent intent = new Intent(thisActivity, Signature_Activity.class);

            // Saved so onSignatureFinishEvent can tell the page which item was signed.
            homeworkid = mpid;
            intent.putExtra("mPid", mpid);
            intent.putExtra("mType", "zuoye");
            intent.putExtra("h5", "h5");
            startActivity(intent);

        }


        // Finishes the activity at once, without going back through web history.
        @Override
        @JavascriptInterface
        public void xbl_goback() {

            finish();

        }
    };

    /**
     * RecordVideoActivity's result is handled under REQ_CODE.
     */
    private void openVideoView() {

        Intent mIntent = new Intent(this, RecordVideoActivity.class);
        startActivityForResult(mIntent, REQ_CODE);

    }

    /**
     * Opens the AndroidAudioRecorder screen: 8 kHz mono from the microphone, started by the user
     * (auto start off), with the screen kept on. It writes to AUDIO_FILE_PATH.
     */
    private void openAudioView() {
        // The request code ties the result to the REQUEST_RECORD_AUDIO branch.
        AndroidAudioRecorder.with(thisActivity)
                // Required
                .setFilePath(AUDIO_FILE_PATH)
                .setColor(ContextCompat.getColor(thisActivity, R.color.main_color))
                .setRequestCode(REQUEST_RECORD_AUDIO)

                // Optional
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_8000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)

                // Start recording
                .record();

    }

    // 可见区域底部低于根视图高度的 2/3 时，认为软键盘处于打开状态
    public static boolean isSysKeyboardVisiable(Activity mActivity) {
        // Example: decor height 1800 gives a threshold of 1200. A visible frame bottom of 1000
        // means the keyboard is up; 1800 means it is down. Multiplying before dividing keeps the
        // integer result exact.
        int windowHeight = mActivity.getWindow().getDecorView().getHeight() * 2 / 3;
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // true when the visible area ends above two thirds of the decor height.
        return windowHeight > rect.bottom;
    }

    /**
     * Back key order: close full-screen video, otherwise leave the key to the system while the
     * keyboard shows, otherwise go back in web history, otherwise leave the activity, opening
     * LoginActivity first when isLoginOut is "1". Other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Full-screen video, from either showCustomView or onShowCustomView, is closed
                // before anything else.
                if (customView != null) {
                    hideCustomView();
                } else {
                    // 键盘打开时，返回键交由系统处理
                    boolean flag = isSysKeyboardVisiable(this);
                    // The keyboard case returns the superclass result directly and skips the
                    // history and finish steps.
                    if (flag) {
                        return super.onKeyUp(keyCode, event);
                    }

                    // Pages loaded in this WebView are stepped back one at a time before the
                    // activity closes.
                    if (webView.canGoBack())
                        webView.goBack();
                    else {
                        // Finishing is delayed 500 ms after LoginActivity starts.
                        if ("1".equals(isLoginOut)) {
                            Intent intent = new Intent(thisActivity, LoginActivity.class);
                            startActivity(intent);
                            // The Handler posts to the main looper, since key events arrive on the
                            // main thread.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    thisActivity.finish();
                                }
                            }, 500);
                        } else {
                            finish();
                        }

                    }


                }
                // The back key counts as handled in every branch except the keyboard case.
                result = true;
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Tears down the WebView, then tells listeners to refresh their unread counts.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy().
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Loading is stopped and JavaScript turned off before history is cleared and the view
            // destroyed.
            webView.getSettings()
                    .setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.getSettings()
                    .setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // webView is not set to null after destroy().
            webView.destroy();
        }
        // Posted before super.onDestroy(), while this activity is still alive.
        EventBus.getDefault().post(new Event_XiaoyuanRefreshUnRead(true));
        super.onDestroy();
    }

    /**
     * Set by initData only for signed-in users. shouldOverrideUrlLoading compares link hosts with
     * it, and initTitle falls back to it for share_url.
     */
    private String mainUrl;

    /**
     * 开始动画让进度条平滑递增
     *
     * @param progress 进度
     */
    private void startProgressAnimation(int progress) {
        // Animates the bar's "progress" property from currentProgress to the new value over 300
        // ms, slowing toward the end.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress",
                currentProgress, progress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 开始动画让进度条平滑消失
     *
     * @param progress 进度
     */
    private void startDismissAnimation(final int progress) {
        // Fades the bar from alpha 1 to 0 over 1500 ms while moving its progress from the start
        // value to 100.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());

        // 关键, 添加动画进度监听器
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Runs on each frame of the fade, so progress and alpha change together.
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();      // 0.0f ~ 1.0f
                // Example: starting at 80, fraction 0.5 gives 80 + 20 × 0.5 = 90. Starting at 100
                // the offset is 0 and the bar stays full.
                int offset = 100 - progress;
                mProgressBar.setProgress((int) (progress + offset * fraction));
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the bar is reset and hidden and isAnimStart is cleared, so the next
                // page start can show the bar and fade it again.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                isAnimStart = false;
            }
        });

        anim.start();
    }

    /**
     * Shares share_url as a web card titled and described by the "NAME" extra. Without "SHARE_IMG"
     * the launcher icon is the thumbnail and the board opens with the card attached. With it, the
     * card is built with that image when a platform is tapped. Both paths use mUMShareListener.
     */
    private void showShare() {

        String ctitle, cimage, cnote;
        // Title and description both come from "NAME".
        ctitle = getIntent().getStringExtra("NAME");
        cimage = getIntent().getStringExtra("SHARE_IMG");
        cnote = getIntent().getStringExtra("NAME");

        // With no share URL, the nodata toast appears and nothing opens.
        if (TextUtils.isEmpty(share_url)) {
            Toast.makeText(mContext, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            return;
        }

        ALog.d(share_url + "/" + ctitle + "/" + cimage + "/" + cnote);

        // Without an image, the card and text are attached before the board opens.
        if (TextUtils.isEmpty(cimage)) {
            UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
            image.compressStyle = UMImage.CompressStyle.SCALE;

            UMWeb web = new UMWeb(share_url);
            web.setTitle(ctitle);
            web.setThumb(image);
            web.setDescription(cnote);


            new ShareAction(thisActivity).withText(cnote)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(mUMShareListener).open();
        } else {
            // With an image, a share for the tapped platform is built and sent with the image as
            // thumbnail.
            new ShareAction(thisActivity)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            UMImage image = new UMImage(thisActivity, cimage);
                            image.compressStyle = UMImage.CompressStyle.SCALE;

                            UMWeb web = new UMWeb(share_url);
                            web.setTitle(ctitle);
                            web.setThumb(image);
                            web.setDescription(cnote);

                            new ShareAction(thisActivity).setPlatform(share_media).withMedia(web)
                                    .setCallback(mUMShareListener).share();
                        }
                    }).open();

        }

    }


    /**
     * 调起支付宝支付
     *
     * @param str
     */
    public void zhifu(final String str) {
        // Runs the payment on a new thread and maps the result status to a ZhiFuBaoPayBackEvent:
        // "9000" → "1", "8000" → "2", anything else → "3".
        ALog.i("zhifu payInfo:" + str);
        // PayTask.pay blocks until the payment screen returns, so it runs inside this Runnable on
        // its own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(X5WebView_Activity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(str, true);

                // PayResult parses the raw result string; only the status is used to pick the
                // event.
                String payinfo = result.toString();
                ALog.i("zhifu result:" + payinfo, false);
                // Only the status code decides the event; resultInfo is read but not used.
                PayResult payResult = new PayResult((String) payinfo);

                String resultInfo = payResult.getResult();

                // Example: "6001" matches neither code and posts "3".
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("1"));
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    //"支付结果确认中";
                    EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("2"));
                } else {
                    //"支付失败";
                    EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("3"));
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The event is posted from this worker thread; onZhiFuBaoPaybackEvent uses
        // ThreadMode.MAIN, so EventBus delivers it on the main thread.
        payThread.start();
    }

    /**
     * The id from the last openSignatureView call; null until that bridge method runs.
     */
    private String homeworkid;

    /**
     * Sticky, so a signature completion posted while this activity is not registered still arrives
     * on registration. Tells the page through xblFinishSign which item was signed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSignatureFinishEvent(Event_Signature_Sign signature_sign) {
        ALog.w("javascript:xblFinishSign('" + homeworkid + "')");
        // homeworkid is inserted in single quotes; a null id is sent as the text null.
        webView.loadUrl("javascript:xblFinishSign('" + homeworkid + "')");
    }

    /**
     * Sticky. On a successful edit with a non-empty path, the file is encoded on an io thread and
     * sent to the page as 'video'; any other event is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEditPayEvent(Event_Yuedu_EditVideo editVideo) {

        // Both conditions must hold; a failed edit or a missing path sends nothing.
        if (editVideo.isSuccess() && !TextUtils.isEmpty(editVideo.getPath())) {
            final String filepath = editVideo.getPath();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                    String base64VideoString = MBase64.encode(FileUtil.getBytesFromFile(new File(filepath)));
                    e.onNext(base64VideoString);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            showNetWorkDialog();
                        }

                        @Override
                        public void onNext(String s) {
                            webView.evaluateJavascript("xblSelectFinish('" + s + "','video')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            hideNetWorkDialog();
                        }


                    });
        }

    }

    /**
     * Without a saved back URL, as after a purchase from the price popup, a payment result closes
     * the activity. Otherwise the status is added to the URL and loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinPayEvent(Event_WeixinPay weixinPay) {


        // An empty back URL finishes the activity.
        if (TextUtils.isEmpty(wxPayBackUrl)) {

            thisActivity.finish();
        } else {

            String status = weixinPay.getData();
            if (wxPayBackUrl.contains("?")) {
                wxPayBackUrl = wxPayBackUrl + "&status=" + status;

            } else {
                wxPayBackUrl = wxPayBackUrl + "?status=" + status;
            }
            // The changed URL is saved back into wxPayBackUrl before loading.
            webView.loadUrl(wxPayBackUrl);
        }


    }

    /**
     * Same pattern as onWeixinPayEvent for the event posted by zhifu, with payinfo "1", "2" or "3"
     * as the status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhiFuBaoPaybackEvent(ZhiFuBaoPayBackEvent payBackEvent) {

        // An empty back URL finishes the activity.
        if (TextUtils.isEmpty(zfbPayBackUrl)) {
            thisActivity.finish();

        } else {

            // payinfo is the code that zhifu chose from the result status.
            String payinfo = payBackEvent.getPayInfo();
            if (zfbPayBackUrl.contains("?")) {
                zfbPayBackUrl = zfbPayBackUrl + "&status=" + payinfo;

            } else {
                zfbPayBackUrl = zfbPayBackUrl + "?status=" + payinfo;
            }
            webView.loadUrl(zfbPayBackUrl);

        }

    }

}
