/*
 * Hosts one WebView page whose URL comes from the launching Intent; when stored user details
 * exist, user, student, token and VIP query parameters are appended to it. A JavaScript bridge
 * object lets the page request photos, video, voice recordings, signatures, file downloads,
 * sharing, orientation changes and WeChat or Alipay payment. Native results return to the page by
 * loading javascript: URLs that call xblSelectFinish or xblFinishSign. Those results arrive either
 * through onActivityResult, keyed by request codes, or through EventBus subscriptions, so the
 * request codes and event types are what connect each bridge call to its answer. A floating button
 * opens a price popup built from a sticky app-info event; the chosen price drives an order request
 * whose reply starts WeChat pay, opens an Alipay page or posts a free-activation event.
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
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import cn.com.obretec.xiaobilin.base.Signature_Activity;
import cn.com.obretec.xiaobilin.base.Signature_Simple_Activity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AppInfo;
import cn.com.obretec.xiaobilin.events.Event_AppInfo_WeixinPayWithInfo;
import cn.com.obretec.xiaobilin.events.Event_Signature_Sign;
import cn.com.obretec.xiaobilin.events.Event_VoiceFinish;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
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
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.FileUtil;
import cn.com.obretec.xiaobilin.utils.ImageUtils;
import cn.com.obretec.xiaobilin.utils.MBase64;
import cn.com.obretec.xiaobilin.views.FaxianAppInfoPopupWindow;
import cn.com.obretec.xiaobilin.views.imageLoader.GlideImageLoader;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.shamanland.fab.FloatingActionButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NormalWebView_Activity extends BaseActivity{
    /**
     * Both selectPhotos and takePhoto start the album with this code, and onActivityResult matches
     * it through the literal case 100, so the two values must stay equal.
     */
    public static final int REQUEST_CODE_SELECT = 100;              //  调用系统相册请求码
    public static final int REQUEST_CODE_PREVIEW = 101;             //  调用系统相册预览请求码
    private WebView webView;
    /**
     * One fixed file on external storage: every recording overwrites it, and onActivityResult
     * posts this same path once the recorder returns RESULT_OK.
     */
    private static final String AUDIO_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    private LinearLayout rootLl;
    /**
     * Passed to the audio recorder as its request code; onActivityResult checks it before any
     * other code.
     */
    private static final int REQUEST_RECORD_AUDIO = 0;
    /**
     * Assigned only in the logged-in branch of initData, which runs after initTitle, so the share
     * fallback in initTitle sees null and showShare repeats the fallback when tapped.
     */
    private String mainUrl;
    private String share_url;
    /**
     * Replaced by a newly created WeChat API instance on each payment call.
     */
    private IWXAPI api;//微信支付
    // 进度条
    private ProgressBar mProgressBar;
    // 起始进度
    private int currentProgress;
    /**
     * Set when the fade-out animation starts and cleared in its end listener, so further 100%
     * progress reports during the fade take the increment path instead of starting a second fade.
     */
    private boolean isAnimStart = false;
    /**
     * Parsed in onCreate from stored JSON; Gson returns null when nothing was stored, which is why
     * onPageStarted checks for null before matching URLs.
     */
    private ArrayList<Object_YunList> otherdatas = new ArrayList<>();
    private UMShareListener mUMShareListener;
    /**
     * Request code for the chooser built in openFileChooseProcess; onActivityResult routes it to
     * the upload callbacks.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Callback from the pre-5.0 file chooser hook; it is called once with a result and then set
     * back to null in onActivityResult.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Callback from onShowFileChooser; onActivityResultAboveL calls it exactly once, with null on
     * cancel, and then clears it.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private Uri imageUri;
    /**
     * Set by openSignatureView and read by onSignatureFinishEvent when building the xblFinishSign
     * call.
     */
    private String homeworkid;
    /**
     * Alipay return page set by openAlipay; onZhiFuBaoPaybackEvent appends a status and loads it,
     * or finishes the activity when it is empty.
     */
    private String zfbPayBackUrl;
    /**
     * WeChat return page set by xblWXPay; onWeixinPayEvent appends a status and loads it, or
     * finishes the activity when it is empty.
     */
    private String wxPayBackUrl;
    /**
     * Cleared by selectPhotos and takePhoto, filled in onActivityResult with the picked paths
     * whose files exist, then read on an IO thread to build the Base64 list.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片
    private int currectImageSize;
    private int currectAAImageSize;
    /**
     * Request code for the video capture intent started by takeVideo and selectVideo.
     */
    private static final int VIDEO = 1002;

    FloatingActionButton fab;
    /**
     * App description taken from the sticky Event_AppInfo; supplies the price list for the popup
     * and the appId and name used when ordering.
     */
    private Model_FX_App _data;

    private FaxianAppInfoPopupWindow popupWindow;
    /**
     * Popup price entries; the single entry with status 1 is the current choice, and getPayData
     * sends that entry's getOthers() value as priceId.
     */
    private ArrayList<Object_SimpleFilter> priceArray;
    public static final int IMAGE_ITEM_ADD = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets a translucent window pixel format before the content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_normalwebview);
        mContext = this;
        thisActivity = this;
        // Loads the stored list whose entries pair an address fragment with an analytics event id;
        // onPageStarted reports the first entry whose address appears in the loaded URL.
        String maidianData = AppSharedPreferences.getInstance(thisActivity).get(Constant.MAIDIANDATA);
        Type type = new TypeToken<ArrayList<Object_YunList>>() {}.getType();
        otherdatas = new Gson().fromJson(maidianData, type);

        // initView must run before initData, because initData uses webView, fab and the toolbar
        // that initView looks up.
        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }


    private void initEvent() {

    }



    /**
     * Builds the horizontal progress dialog that onShowProgresEvents drives during xblOpenFile
     * downloads; it cannot be dismissed by back or outside taps, only by its button, which pauses
     * the DownloadService task before cancelling the dialog.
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
        //设置ProgressDialog 的按钮
        pdDialog.setButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                mDownloadService.pauseDownload();
                dialog.cancel();
            }
        });


    }


    /***
     * 初始化数据
     */
    private void initData() {
        String userBean = AppSharedPreferences.getInstance(this).get("UserDetailInfo_") ;
        if(TextUtils.isEmpty(userBean)) {
            String p_header = getIntent().getStringExtra("HEADER") ;
            // The toolbar is hidden when the HEADER extra is missing, empty, or "n" in either
            // case; any other value keeps it visible.
            if(TextUtils.isEmpty(p_header) || TextUtils.equals(p_header.toLowerCase(),"n")) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setVisibility(View.GONE);
            }

            String p_url = getIntent().getStringExtra("URL") ;
            webView.loadUrl(p_url);
        }else {
            String p_orie = getIntent().getStringExtra("Orientation") ;
            // Orientation extra codes: "0" landscape, "1" portrait, "2" follows the sensor,
            // anything else or missing is portrait; changeOrientation in the bridge maps "0" and
            // "1" the other way round.
            if(TextUtils.equals(p_orie,"0")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if(TextUtils.equals(p_orie,"1")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(TextUtils.equals(p_orie,"2")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            String p_header = getIntent().getStringExtra("HEADER") ;
            if(TextUtils.isEmpty(p_header) || TextUtils.equals(p_header.toLowerCase(),"n")) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setVisibility(View.GONE);
            }

            String isOutVipPay = getIntent().getStringExtra("isOutVipPay") ;
            String isOutVip = getIntent().getStringExtra("isOutVip") ;
            String isLiveVip = getIntent().getStringExtra("IsLiveVip") ;

            // The button shows only when isOutVip is "y" and IsLiveVip is not "1"; for example "y"
            // with "0" shows it, while "y" with "1" or "n" with anything hides it.
            if(!TextUtils.isEmpty(isOutVip) && TextUtils.equals(isOutVip,"y")) {
                fab.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(isLiveVip) && TextUtils.equals(isLiveVip,"1")) {
                    fab.setVisibility(View.GONE);
                }



            }else {
                fab.setVisibility(View.GONE);
            }


            String paramName = getIntent().getStringExtra("isPa") ;

            String userid = mLogin_object.getUserId() ;
            String stuId = "" ;
            // stuId stays empty unless the logged-in user is a parent who has a current student
            // selected.
            if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
                if (UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
                    stuId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
                }
            }

            String token = getIntent().getStringExtra("TOKEN") ;

            String accredit_code = getIntent().getStringExtra("accredit_code") ;
            String pagetype = getIntent().getStringExtra("TASK") ;
            // Missing extras are concatenated as the text "null", for example "&token=null"; a
            // non-empty TASK extra adds a pageType parameter at the end.
            if(TextUtils.isEmpty(pagetype)) {
                mainUrl = getIntent().getStringExtra("URL") + "?userId=" + userid + "&interfaceUrl=https://www.schoolapp.example/&stuId=" + stuId + "&token=" + token+
                        "&isOutVipPay="+isOutVipPay+"&isLiveVip="+isLiveVip+"&accredit_code="+accredit_code;
            }else {
                mainUrl = getIntent().getStringExtra("URL") + "?userId=" + userid + "&interfaceUrl=https://www.schoolapp.example/&stuId=" + stuId + "&token=" + token+
                        "&isOutVipPay="+isOutVipPay+"&isLiveVip="+isLiveVip+"&accredit_code="+accredit_code+"&pageType=" + pagetype;
            }
            ALog.d("mainUrl -> " + mainUrl);

            webView.loadUrl(mainUrl);
        }

    }


    /***
     * 界面控件初始化
     */
    private void initView() {
        initTitle();

        webView = (WebView) findViewById(R.id.system_webview);
        rootLl = (LinearLayout) findViewById(R.id.system_all);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        initWebView();
        initDownLoadDialog();
        initImagePicker();
        initFab();
    }

    private void initFab() {

        // Taps go through showPopWindow, which does nothing until onAppInfoDataEvent has built the
        // popup.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                showPopWindow();
            }
        });
    }


    /**
     * Sticky, so an app-info event posted before this activity registered is still delivered; the
     * popup is built only on the first event, and later events only replace _data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppInfoDataEvent(Event_AppInfo data) {
        _data = data.getData();
        initPopWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinPayEvent(Event_WeixinPay data) {
        if(TextUtils.isEmpty(wxPayBackUrl)) {
            thisActivity.finish();
        }else {

            String status = data.getData() ;
            if(wxPayBackUrl.contains("?")) {
                wxPayBackUrl += ("&status="+status) ;
            }else {
                wxPayBackUrl += ("?status="+status) ;
            }

            webView.loadUrl(wxPayBackUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhiFuBaoPaybackEvent(ZhiFuBaoPayBackEvent data) {
        if(TextUtils.isEmpty(zfbPayBackUrl)) {
            thisActivity.finish();
        }else {

            String status = data.getPayInfo() ;
            if(zfbPayBackUrl.contains("?")) {
                zfbPayBackUrl += ("&status="+status) ;
            }else {
                zfbPayBackUrl += ("?status="+status) ;
            }

            webView.loadUrl(zfbPayBackUrl);
        }
    }

    /**
     * Runs only once; later calls return early. Each price becomes an entry labelled
     * "<price>元/<desc>" with status 0 and data "1", and the first entry is preselected. The click
     * handler sends WeChat or Alipay payment for the selected entry, or shows the free dialog when
     * that entry's data is "0"; any other view just dismisses the popup.
     */
    private void initPopWindow() {
        if (popupWindow != null) {
            return;
        }

        //初始化一些价格，会员、非会员
        priceArray = new ArrayList<>();
        List<Model_FX_App.PriceOutVipListBean> priceOutVipList = _data.getPriceOutVipList();
        Object_SimpleFilter priceData ;
        for(Model_FX_App.PriceOutVipListBean data : priceOutVipList) {
            priceData = new Object_SimpleFilter( data.getPrice()+"元/"+data.getPriceDesc(),0, data.getId() ) ;
            priceData.setData("1");
            priceArray.add(priceData);
        }

        // With an empty price list nothing is preselected, so getPayData later finds no price and
        // shows the error toast instead of ordering.
        if(priceArray.size() > 0) {
            priceArray.get(0).setStatus(1);
        }
        popupWindow = new FaxianAppInfoPopupWindow(mContext, priceArray, new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View clickView) {
                String price ;
                if (clickView.getId() == R.id.faxian_appinfo_wx_ll) {
                    price = "";
                    for (Object_SimpleFilter linshi : priceArray) {
                        if (linshi.getStatus() == 1) {
                            price = linshi.getData();
                            break;
                        }
                    }

                    if (TextUtils.equals(price, "0")) {
                        showFreeDialog();
                        return;
                    } else {
                        getPayData("wx");
                        popupWindow.dismiss();
                    }

                } else if (clickView.getId() == R.id.faxian_appinfo_zfb_ll) {
                    price = "";
                    for (Object_SimpleFilter linshi : priceArray) {
                        if (linshi.getStatus() == 1) {
                            price = linshi.getData();
                            break;
                        }
                    }

                    if (TextUtils.equals(price, "0")) {
                        showFreeDialog();
                        return;
                    } else {
                        getPayData("zfb");
                        popupWindow.dismiss();
                    }
                } else {
                    popupWindow.dismiss();
                }
            }

        }, new OnFilterViewClickListener() {
            // pidion is the tapped index and seleIndex the previously selected one; clearing first
            // and then setting means tapping the selected entry leaves it selected.
            @Override
            public void onItemClick(View view, int pidion, int seleIndex) {
                priceArray.get(seleIndex).setStatus(0);
                priceArray.get(pidion).setStatus(1);

                popupWindow.dataChanged();
                String price = priceArray.get(pidion).getData();
                if (TextUtils.equals(price, "0")) {
                    showFreeDialog();
                }
            }
        });


    }

    /**
     * Confirming orders with type "free", whose success path posts Event_AppInfo_WeixinPayWithInfo
     * instead of starting a payment; cancelling only closes the dialog and leaves the popup open.
     */
    private void showFreeDialog() {

        new AlertDialog.Builder(thisActivity).setTitle(R.string.wxtx).setMessage(getString(R.string.cyymftyjhzyyc))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.qd,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPayData("free");
                        popupWindow.dismiss();
                    }
                }).setNegativeButton(R.string.qx,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setCancelable(false).show();

    }
    /**
     * Anchors the popup to the bottom centre of the root layout.
     */
    private void showPopWindow() {
        if(popupWindow != null) {
            popupWindow.showAtLocation(rootLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Title and description both come from the NAME extra. Without SHARE_IMG, one ShareAction uses
     * the launcher icon as thumbnail and opens the board directly; with an image, the board
     * callback builds a share for the tapped platform. mUMShareListener is set only when the SHARE
     * extra is "1", which is also the only case where the share label is visible.
     */
    private void showShare() {
        String ctitle = getIntent().getStringExtra("NAME");
        String cimage = getIntent().getStringExtra("SHARE_IMG");
        String cnote = getIntent().getStringExtra("NAME");
        if (TextUtils.isEmpty(share_url)) {
            share_url = mainUrl;
        }
        if (TextUtils.isEmpty(share_url)) {
            Toast.makeText(mContext, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        ALog.d(share_url + "/" + ctitle + "/" + cimage + "/" + cnote);
        if (TextUtils.isEmpty(cimage)) {
            UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            UMWeb web = new UMWeb(share_url);
            web.setTitle(ctitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(cnote);//描述
            new ShareAction(thisActivity).withText(cnote).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(mUMShareListener).open();
        } else {
            new ShareAction(thisActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    UMImage image = new UMImage(thisActivity, cimage);
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    UMWeb web = new UMWeb(share_url);
                    web.setTitle(ctitle);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(cnote);//描述
                    new ShareAction(thisActivity).setPlatform(share_media).withMedia(web)
                            .setCallback(mUMShareListener).share();
                }
            }).open();
        }
    }

    /**
     * Posts an order for the app, the selected price, the user, the current org and, for parents,
     * the student. A non-empty response body is treated as the order id and passed to the WeChat
     * or Alipay step, or, for "free", becomes an activation event. Missing price or app id stops
     * with a toast before any request is made.
     */
    private void getPayData(final String type) {
        String price = "" ;
        for (Object_SimpleFilter linshi : priceArray) {
            if (linshi.getStatus() == 1) {
                price = linshi.getOthers();
                break;
            }
        }

        if(TextUtils.isEmpty(price)) {
            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }
        String schoolID = "";

        if(TextUtils.isEmpty(_data.getId())) {
            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }

        // The org id is sent as the "namespace" parameter.
        schoolID = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String user_id = mLogin_object.getUserId();
        String stuId = "" ;

        if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
            if (UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
                stuId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
            }
        }



        String apiUrl = String.format("https://www.schoolapp.example/commonM/CommonFind_handOutAppOrder.do?");
        PostRequest postRequestaaa =
                OkGo.post(apiUrl)
                        .params("appId", 	_data.getId())
                        .params("priceId", price)
                        .params("userId", user_id)
                        .params("namespace", 	schoolID)
                        .params("stuId",	stuId)

                ;
        // Tagged with this activity so OkGo requests can be cancelled by tag; on error a HUD
        // message is shown and the activity finishes 500 ms later.
        postRequestaaa.tag(thisActivity)
                .cacheKey(Constant.CommonFind_handAppOutOrder)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {

                        SVProgressHUD mSVProgressHUD = new SVProgressHUD(NormalWebView_Activity.this.mContext);
                        mSVProgressHUD.showErrorWithStatus(getString(R.string.sjyc), SVProgressHUD.SVProgressHUDMaskType.Black);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                thisActivity.finish();

                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(String o, Call call, Response response) {

                        if(dialog != null) dialog.dismiss();

                        if(!TextUtils.isEmpty(o)) {
                            if(TextUtils.equals(type,"wx")) {
                                getWeiXinData(o);
                            }else if(TextUtils.equals(type,"zfb")) {
                                getZhifuBaoData(o);
                            }else {
                                EventBus.getDefault().post(new Event_AppInfo_WeixinPayWithInfo(true,0,_data.getAppName()));
                            }


                        }else {
                            Toast.makeText(NormalWebView_Activity.this.mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                        }


                    }



                });
    }

    /**
     * Fetches signed payment fields for the order and hands them to the WeChat client in a PayReq.
     * This path does not set wxPayBackUrl, so an Event_WeixinPay arriving while it is empty
     * finishes the activity.
     */
    private void getWeiXinData(String orderid) {
        if(TextUtils.isEmpty(orderid)) {
            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }
        GetRequest getRequest = OkGo.get(String.format("https://www.schoolapp.example/weixin/NotifyResult_weixinFindOutAppPay.do?orderId=%s", orderid));

        getRequest.tag(this).cacheKey(Constant.NotifyResult_weixinFindOutAppPay).cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<Object_Weixin>(thisActivity,Object_Weixin.class) {
                    @Override
                    public void onSuccess(Object_Weixin data, Call call, Response response) {
                        if(dialog != null) dialog.dismiss();
                        if(data != null) {
                            api = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
                            api.registerApp(thisActivity.getResources().getString(R.string.WX_APPID));

                            // 微信客户端支持支付的最低 API 版本
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                            // If the installed client reports an API level below the threshold,
                            // only a toast is shown and no request is sent.
                            if (!isPaySupported) {
                                Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd), Toast.LENGTH_SHORT).show();
                            } else {
                                PayReq req = new PayReq();
                                req.appId = data.getAppid();
                                req.partnerId = data.getPartnerid();
                                req.prepayId = data.getPrepayid();
                                req.nonceStr = data.getNoncestr();
                                req.timeStamp = data.getTimestamp();
                                req.packageValue = data.getPackageX();
                                req.sign = data.getSign();
                                api.sendReq(req);
                            }
                        }else {
                            Toast.makeText(thisActivity, R.string.hqddyc, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Alipay orders are paid on a web page in ChargeOnline_Activity; isxbl is "0" when the IEDU
     * flavor value equals "jiaxing" and "1" otherwise.
     */
    private void getZhifuBaoData(String orderid) {
        if(TextUtils.isEmpty(orderid)) {
            Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "https://www.schoolapp.example/webM/member/purchaseOutApp.html?orderId="+orderid+"&isxbl="+(TextUtils.equals("jiaxing",FlavorEnum.IEDU.getValue()) ? "0":"1");

        Intent it = new Intent() ;
        it.putExtra("url", url) ;
        it.putExtra("name",_data.getAppName()) ;
        it.setClass(thisActivity, ChargeOnline_Activity.class) ;
        startActivity(it);


    }


    /***
     * 标题栏初始化
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView goback = (ImageView) findViewById(R.id.title_label_leftview);
        goback.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText(getIntent().getStringExtra("NAME"));

        TextView title_fx = (TextView) findViewById(R.id.title_label_rightview);
        title_fx.setVisibility(View.INVISIBLE);
        title_fx.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                showShare();
            }
        });

        String title_sh = getIntent().getStringExtra("SHARE");
        if (!TextUtils.isEmpty(title_sh) && TextUtils.equals(title_sh, "1")) {
            title_fx.setText(R.string.fx);
            title_fx.setVisibility(View.VISIBLE);
            share_url = getIntent().getStringExtra("SHARE_URL");
            if(TextUtils.isEmpty(share_url)) {
                share_url = mainUrl ;
            }
            mUMShareListener = new UMShareListener() {
                //分享开始的回调
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                //分享成功的回调
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Log.d("plat", "platform" + platform);
                    MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                    Toast.makeText(thisActivity, R.string.fxcgl, Toast.LENGTH_SHORT).show();
                }

                //分享失败的回调
                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(thisActivity, R.string.fxsb, Toast.LENGTH_SHORT).show();
                    if (t != null) {
                        Log.d("throw", "throw:" + t.getMessage());
                    }
                }

                //分享取消的回调
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                    Toast.makeText(thisActivity, R.string.qxfx, Toast.LENGTH_SHORT).show();
                }
            };
        }

    }

    /***
     * WebView初始化
     */
    public void initWebView() {
        // Passing false clears only the in-memory cache and keeps cached files on disk.
        webView.clearCache(false);
        WebSettings wvSettings = webView.getSettings();
        wvSettings.setUseWideViewPort(true);
        wvSettings.setSupportZoom(true);
        wvSettings.setAllowFileAccess(true);
        wvSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置适应屏幕
        wvSettings.setSupportZoom(true);
        wvSettings.setBuiltInZoomControls(true);
        wvSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        wvSettings.setSupportMultipleWindows(false);
        wvSettings.setAppCacheEnabled(true);
        wvSettings.setDomStorageEnabled(true);
        wvSettings.setJavaScriptEnabled(true);
        wvSettings.setGeolocationEnabled(true);
        wvSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        wvSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        wvSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        wvSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        wvSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        wvSettings.setSavePassword(false);
        // The page reaches the bridge as window.creativeJSCallbackForOther; it is registered
        // before any loadUrl call because an interface added later becomes visible only after the
        // next page load.
        webView.addJavascriptInterface(creativeJSCallbackForOther,"creativeJSCallbackForOther");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setAlpha(1f);

                if (otherdatas != null && otherdatas.size() > 0) {
                    for (Object_YunList data : otherdatas) {
                        if (url.contains(data.getAppAddress())) {
                            MobclickAgent.onEvent(NormalWebView_Activity.this, data.getAppFunc());
                            break;
                        }
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("twlive:")) {
                    boolean installed = ApkUtils.isAvailable(thisActivity, "com.zalbera.live");
                    if (installed) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(thisActivity, R.string.sjzmyazcrj, Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri
                                .parse("http://sc.schoolapp.example/liveplatform/downSoft/getAppURL?param=download");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("URL")).getHost())) {
                    // A page of another site opens in the browser, out of reach of the JS bridge.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

        });

        // Asks before downloading. On confirm, OkGo saves the file while the network dialog shows,
        // and on success the file is opened with whatever app handles its MIME type.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype, long length) {

                ALog.d(url);
                AlertDialog.Builder builder = new AlertDialog.Builder(NormalWebView_Activity.this);
                builder.setTitle(R.string.sfxz)
                        .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                GetRequest postRequestaaaaa = OkGo.get(url);
                                postRequestaaaaa.tag(thisActivity)
                                        .execute(new FileCallback() {
                                            @Override
                                            public void onBefore(BaseRequest request) {
                                                super.onBefore(request);
                                                initNetWorkDialog();
                                                showNetWorkDialog();
                                            }

                                            @Override
                                            public void onAfter(File file, Exception e) {
                                                super.onAfter(file, e);
                                                hideNetWorkDialog();
                                            }

                                            @Override
                                            public void onSuccess(File file, Call call, Response response) {
                                                Intent intent = new Intent();
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                //设置intent的Action属性
                                                intent.setAction(Intent.ACTION_VIEW);
                                                String mimeType = FileUtil.getMIMEType(file);

                                                //compat 7.0以上使用 FileProvider
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    Uri  contentUri = FileProvider.getUriForFile(NormalWebView_Activity.this,"cn.com.obretec.smartedu.jx.FileProvider", file);
                                                    //FLAG_GRANT_READ_URI_PERMISSION:表示授予目标应用对uri临时访问权限
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent.setDataAndType(contentUri, mimeType);
                                                } else {
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                                                }
                                                thisActivity.startActivity(intent);
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(NormalWebView_Activity.this, getString(R.string.qx), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                builder.show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar's current value is read first so startProgressAnimation starts from
                // where the bar is. The first report of 100 while no fade is running sets 100 and
                // starts the fade; any other report, including repeated 100s during the fade,
                // animates toward the new value.
                currentProgress = mProgressBar.getProgress();
                if (newProgress >= 100 && !isAnimStart) {
                    // 防止调用多次动画
                    isAnimStart = true;
                    mProgressBar.setProgress(newProgress);
                    // 开启属性动画让进度条平滑消失
                    startDismissAnimation(mProgressBar.getProgress());
                } else {
                    // 开启属性动画让进度条平滑递增
                    startProgressAnimation(newProgress);
                }
            }

            //For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this activity owns the callback and must call
                // onReceiveValue exactly once, which onActivityResultAboveL does.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // For Android < 5.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

        });
    }

    private void openFileChooseProcess() {
        File imageStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");

        imageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);

        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.qxzpzhxc));
        // The camera intents are offered as extra initial choices beside the gallery picker inside
        // the same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

    }


    /***
     * startDismissAnimation
     *
     * @param progress 当前的进度
     */
    private void startDismissAnimation(final int progress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();// 0.0f ~ 1.0f
                int offset = 100 - progress;
                mProgressBar.setProgress((int) (progress + offset * fraction));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                isAnimStart = false;
            }
        });
        anim.start();
    }

    /***
     * 开启属性动画让进度条平滑递增
     *
     * @param progress 当前的进度
     */
    private void startProgressAnimation(int progress) {
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", currentProgress, progress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        if (requestCode == REQUEST_RECORD_AUDIO) {
            switch (resultCode) {
                case RESULT_OK:
                    EventBus.getDefault().postSticky(new Event_VoiceFinish(AUDIO_FILE_PATH));
                    break;
                case RESULT_CANCELED:
                    break;
            }

        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // Returns when no chooser callback is pending, for example a result for a chooser that
            // was already answered.
            if (null == uploadFile && null == uploadFiles) return;
            // Null unless the chooser returned RESULT_OK with an intent; the legacy branch then
            // falls back to the camera file.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            //5.0上传多文件处理
            if (uploadFiles != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
            //5.0以下上传单文件处理
            else if (uploadFile != null) {
                if (result != null) {
                    uploadFile.onReceiveValue(result);
                } else {
                    // The legacy callback receives the camera file URI even when the chooser was
                    // cancelled, because result is null in that case as well.
                    uploadFile.onReceiveValue(imageUri);
                }
                uploadFile = null;
            }

        }else {

            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 100 :
                        if(intent != null && requestCode == REQUEST_CODE_SELECT) {
                            // Each returned path whose file exists is added to selImageList; each
                            // missing file produces one error toast and is skipped.
                            List<String> images = Matisse.obtainPathResult(intent);
                            if(images != null && !images.isEmpty()) {
                                for(String image : images) {
                                    ImageItem linshiemiage = new ImageItem();
                                    linshiemiage.path = image;
                                    if(new File(linshiemiage.path).exists()) {
                                        selImageList.add(linshiemiage);
                                    }else {
                                        Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();

                                    }
                                }

                                // Runs on an IO thread: for each image ImageUtils.saveBefore(path)
                                // is called, then "<name>_tmp<ext>" is read, for example "a/b.jpg"
                                // becomes "a/b_tmp.jpg". Each file is Base64 encoded and the list
                                // is sent as one JSON array. A path without a dot makes substring
                                // throw, which reaches onError.
                                Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {

                                        ArrayList<String> base64s = new ArrayList<String>() ;

                                        for (ImageItem image : selImageList) {
                                            String filepath = image.path;

                                            ImageUtils.saveBefore(filepath);
                                            String path =
                                                    filepath.substring(0,filepath.lastIndexOf(".")) +
                                                            "_tmp" +
                                                            filepath.substring(filepath.lastIndexOf("."), filepath.length());
                                            byte[] bytes = FileUtil.getBytesFromFile(new File(path));
                                            String str = MBase64.encode(bytes);
                                            File ffe =new File(path);
                                            if(ffe.exists()) {

                                            }

                                            base64s.add(str) ;
                                        }
                                        String result = new Gson().toJson(base64s) ;
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                        new Observer<String> () {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Called on the subscribing main thread before work
                                                // starts; onError and onComplete both hide the
                                                // dialog again.
                                                NormalWebView_Activity.this.showNetWorkDialog();
                                            }

                                            @Override
                                            public void onNext(String result) {
                                                // The JSON array is placed inside a single-quoted
                                                // JavaScript literal and handed to the page's
                                                // xblSelectFinish with type "image".
                                                webView.loadUrl("javascript:xblSelectFinish('"+result+"','image')");
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                NormalWebView_Activity.this.hideNetWorkDialog();
                                                Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onComplete() {
                                                NormalWebView_Activity.this.hideNetWorkDialog();
                                            }
                                        }
                                );
                            }
                        }
                        break ;
                    case VIDEO:
                        // Reads the file path from the DATA column of the first row for the
                        // returned content URI. It stops quietly if there is no cursor or no path,
                        // and otherwise sends the whole file as Base64 with type "video".
                        Uri uri = intent.getData();

                        ContentResolver cr = this.getContentResolver();
                        Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA}, null, null, null);

                        if (cursor == null) {
                            return;
                        }
                        //视频路径
                        String path = "" ;
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                        cursor.close();

                        if (TextUtils.isEmpty(path)) {
                            return;
                        }

                        String content= "";
                        try {
                            byte[] bytes = FileUtil.getBytesFromFile(new File(path));
                            content = MBase64.encode(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        webView.loadUrl("javascript:xblSelectFinish('"+content+"','video')");

                        break ;
                    default:
                        break ;
                }
            }
        }




    }

    /**
     * On RESULT_OK: no intent means the camera file, clip data gives every picked URI, and a
     * non-null data string replaces that with a single URI. On cancel the result is null. For
     * example, two gallery picks delivered only as clip data give a two-element array. The
     * callback is always answered once and then cleared.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadFiles == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            uploadFiles.onReceiveValue(results);
            uploadFiles = null;
        } else {
            results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
            uploadFiles.onReceiveValue(results);
            uploadFiles = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keycode, @NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) { // 按返回键时，退出当前activity
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        // 如果有上一个网页可以返回，返回上一个网页
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keycode, event);
    }



    private ProgressDialog pdDialog;
    private DownloadService mDownloadService;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProgresEvents(ShowProgresEvent event) {
        if(event.getIsInit() == 0) {
            pdDialog.setProgress(0);
            pdDialog.show();
        }else {
            int download_progress = event.getDownload_progress();
            pdDialog.setProgress(download_progress);
            if(download_progress >=100) {
                pdDialog.cancel();
            }
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVoiceFinishEvent(Event_VoiceFinish data) {
        EventBus.getDefault().removeStickyEvent(data);
        String s = data.getData() ;

        File file =new File(s);
        String content= "";
        try {
            byte[] bytes = FileUtil.getBytesFromFile(file);
            content = MBase64.encode(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        webView.loadUrl("javascript:xblSelectFinish('"+content+"','audio')");

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSignatureFinishEvent(Event_Signature_Sign data) {
        ALog.w("javascript:xblFinishSign('"+homeworkid+"')");
        webView.loadUrl("javascript:xblFinishSign('"+homeworkid+"')");

    }


    /**
     * Progress message for the download dialog: isInit 0 means "start", 1 means "progress update".
     */
    private class ShowProgresEvent{
        int download_progress = 0 ;
        int isInit = 0 ;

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
     * Configures the shared ImagePicker singleton; maxImgCount already holds 9 here because field
     * initializers run at construction, before onCreate.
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


    private int maxImgCount = 9;               //允许选择图片最大数

    private final CreativeJSCallbackForOhter creativeJSCallbackForOther = new CreativeJSCallbackForOhter(){

        @JavascriptInterface
        @Override
        public boolean checkNativeMethod(String methodname, String[] objs)
        {

            // Checks by reflection whether this bridge object has a public method with the given
            // name and one String parameter per argument. For example ("takePhoto", null) looks up
            // takePhoto() and returns true, while ("selectPhotos", two values) looks up
            // selectPhotos(String, String). Inherited public methods also match.
            Class<?>[] paramTypes = null ;
            if(objs != null && objs.length > 0) {
                paramTypes = new Class<?>[objs.length] ;
                Arrays.fill(paramTypes, String.class);
            }

            try {
                if(paramTypes != null) {
                    getClass().getMethod(methodname,paramTypes);
                }else {
                    getClass().getMethod(methodname);
                }

                return true ;
            } catch (NoSuchMethodException e) {
                ALog.i("e = " + e.getLocalizedMessage());
                e.printStackTrace() ;
                return false ;
            }
        }

        @JavascriptInterface
        @Override
        public void print(String imgUrl, final String htmlCode) {

        }

        @Override
        public void openScanCamera(String buttonInfo) {
        }

        /**
         * 照片相册
         */
        @JavascriptInterface
        @Override
        public void selectPhotos(String selectPhotoInfo,String count) {
            // Only count affects the picker: it sets the maximum selection, defaulting to 1 when
            // empty or not a number, for example "abc" gives 1 and "5" gives 5.
            selImageList.clear();
            int maxCount = 1 ;
            if(!TextUtils.isEmpty(count)) {
                try {
                    maxCount = Integer.parseInt(count);
                }catch (Exception e) {
                    ALog.w(e);
                    maxCount = 1 ;
                }
            }


            AlbumUtils.openAlbum(NormalWebView_Activity.this,REQUEST_CODE_SELECT,true,false,false,maxCount);

        }

        /**
         * 拍照
         */
        @JavascriptInterface
        @Override
        public void takePhoto() {
            // Uses the same request code as selectPhotos, so the captured image goes through the
            // same Base64 path with type "image".
            selImageList.clear();
            AlbumUtils.openAlbum(NormalWebView_Activity.this,REQUEST_CODE_SELECT,true,true,false);
        }

        /**
         * 打开支付宝支付
         */
        @JavascriptInterface
        @Override
        public void openAlipay(String orderStr, final String backUrl) {
            Boolean bbb ;
            ALog.i("zhifu", "js ok", bbb = false);
            ALog.i("zhifu","zfbPayBackUrl:"+backUrl,bbb);

            // The back URL is stored before payment starts, because the result event that reads it
            // is posted from the payment thread started by zhifu.
            zfbPayBackUrl = backUrl ;
            zhifu(orderStr) ;

        }

        /**
         * 切换屏幕显示的方式，竖屏和横屏，切换屏幕时调用
         */
        @JavascriptInterface
        @Override
        public void changeOrientation(final String jsCallback, String orientation) {

            // Orientation codes here: "0" portrait, "1" landscape, "2" follows the sensor,
            // anything else portrait.
            if("0".equals(orientation))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if("1".equals(orientation))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else if("2".equals(orientation))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        /**
         * 按包名打开其他应用
         */
        @JavascriptInterface
        @Override
        public void openNativeAppWithPackageName(String packageString) {

            ALog.d("openNativeAppWithPackageName packageName = " + packageString);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity; nothing happens in that case.
            Intent intent = thisActivity.getPackageManager().getLaunchIntentForPackage(packageString);
            if (intent != null) {
                thisActivity.startActivity(intent);
            }
        }

        @JavascriptInterface
        @Override
        public void openNativeApp(String packageString) {

        }

        @JavascriptInterface
        @Override
        public void takeVideo() {

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // An EXTRA_VIDEO_QUALITY of 1 requests the high-quality setting; the result returns
            // under VIDEO and is sent to the page as Base64.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);//视频质量
            startActivityForResult(intent,VIDEO);


        }

        @Override
        public void selectVideo()
        {

            // Starts the same capture intent as takeVideo, so it records a new video rather than
            // picking an existing one.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);//视频质量
            startActivityForResult(intent,VIDEO);
        }


        @JavascriptInterface
        @Override
        public void xblOpenFile(String path, final String fileName,final String flag) {


            ALog.i(path + "-" + fileName+"-"+flag);
            // Flag "1" downloads into mainDir; any other flag reuses the file previously saved for
            // this URL if the stored name exists, and otherwise calls itself with "1".
            if(TextUtils.equals(flag,"1")) {
                File file = new File(Constant.mainDir, fileName);
                String key = "isdownload";
                String isdownload = AppSharedPreferences.getInstance(thisActivity).get(key);
                //如果文件存在而已选择不覆盖，那么保存到文件名加(i)的格式
                int currect = 1;


                // While "isdownload" is empty or "0", an existing file is not overwritten and
                // "(n)" is inserted before the extension until a free name is found: "report.pdf"
                // becomes "report(1).pdf", then "report(2).pdf", and "README" becomes "README(1)".
                // While it is "1", the existing name is kept.
                if (file.exists() && (TextUtils.isEmpty(isdownload) || TextUtils.equals(isdownload, "0"))) {
                    do {
                        int dot = fileName.lastIndexOf('.');
                        String str = dot < 0 ? fileName + "(" + currect + ")"
                                : fileName.substring(0, dot) + "(" + currect + ")" + fileName.substring(dot);
                        file = new File(Constant.mainDir, str);
                        currect++;
                    } while (file.exists());
                }

                // Checked after renaming so the final name is validated; a name such as "../x"
                // that resolves outside mainDir stops the download.
                if (!isInMainDir(file)) {
                    ALog.w("xblOpenFile invalid fileName " + fileName);
                    return;
                }

                final String saveApkName = file.getName();

                EventBus.getDefault().post(new ShowProgresEvent(0, 0));
                //开始下载
                AppSharedPreferences.getInstance(thisActivity).set(key, "1");
                WebDownloadListener listener = new WebDownloadListener()
                {
                    @Override
                    public void onCanceled() {
                        AppSharedPreferences.getInstance(thisActivity).set(key, "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.qxdownload), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).remove(path);
                    }

                    @Override
                    public void onFailed() {
                        AppSharedPreferences.getInstance(thisActivity).set(key, "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        AppSharedPreferences.getInstance(thisActivity).remove(path);
                    }

                    @Override
                    public void onPaused() {
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.ztxz), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int progress) {
                        ALog.i("WebDownloadListener onProgress "+progress);
                        EventBus.getDefault().post(new ShowProgresEvent(progress, 1));
                    }

                    @Override
                    public void onSuccess() {
                        AppSharedPreferences.getInstance(thisActivity).set(key, "0");
                        mDownloadService.setDownloadTask(null);
                        Toast.makeText(thisActivity, getString(R.string.xzcg), Toast.LENGTH_SHORT).show();
                        pdDialog.cancel();
                        // The saved name is stored under the remote path so xblIsFileExists and
                        // the non-"1" branch can find the local copy later.
                        AppSharedPreferences.getInstance(thisActivity).set(path, saveApkName);
                        openLocalFile(saveApkName);
                    }
                };
                mDownloadService.startDownload(path, saveApkName, Constant.mainDir ,listener);


            }else {
                String downloadPath = AppSharedPreferences.getInstance(thisActivity).get(path);
                if(!TextUtils.isEmpty(downloadPath)) {
                    openLocalFile(downloadPath);
                }else {
                    xblOpenFile(path,fileName,"1");
                }
            }
        }
        //open file such as .docx,.exe.


        public void openLocalFile(String fileName) {


            File file = new File(Constant.mainDir, fileName);

            if(isInMainDir(file) && file.exists()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //设置intent的Action属性
                intent.setAction(Intent.ACTION_VIEW);
                String mimeType = FileUtil.getMIMEType(file);

                //compat 7.0以上使用 FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri  contentUri = FileProvider.getUriForFile(NormalWebView_Activity.this,"cn.com.obretec.smartedu.jx.FileProvider", file);
                    //FLAG_GRANT_READ_URI_PERMISSION:表示授予目标应用对uri临时访问权限
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, mimeType);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                }
                thisActivity.startActivity(intent);
            }


        }



        @JavascriptInterface
        @Override
        public void xbl_goback() {
            thisActivity.finish();
        }

        @JavascriptInterface
        @Override
        public void takeVoice() {
            AndroidAudioRecorder.with(thisActivity)
                    // Required
                    .setFilePath(AUDIO_FILE_PATH)
                    .setColor(ContextCompat.getColor(thisActivity, R.color.main_color))
                    .setRequestCode(REQUEST_RECORD_AUDIO)

                    // Optional
                    .setSource(AudioSource.MIC)
                    .setChannel(AudioChannel.STEREO)
                    .setSampleRate(AudioSampleRate.HZ_48000)
                    .setAutoStart(false)
                    .setKeepDisplayOn(true)

                    // Start recording
                    .record();

        }

        @JavascriptInterface
        @Override
        public void xblWXPay(String backUrl, String appid, String partnerid, String prepayid,
                             String noncestr, String timestamp, String packages, String sign) {
            wxPayBackUrl = backUrl ;
            api = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
            api.registerApp(thisActivity.getResources().getString(R.string.WX_APPID));
            // 微信客户端支持支付的最低 API 版本
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if(!isPaySupported){
                Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd), Toast.LENGTH_SHORT).show();
            }else {

                PayReq req = new PayReq();
                req.appId=appid;
                req.partnerId=partnerid;
                req.prepayId=prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packages;
                req.sign=sign;
                api.sendReq(req);
            }
        }

        @JavascriptInterface
        @Override
        public boolean xblIsFileExists(String fileUrl,String fileName) {
            String isdownload = AppSharedPreferences.getInstance(thisActivity).get(fileUrl);

            if(TextUtils.isEmpty(isdownload)) {
                ALog.i("isFileExists false "+fileUrl + " - "+fileName);
                return false;
            }else {
                File file = new File(Constant.mainDir+isdownload);
                if(file.exists()) {
                    ALog.i("isFileExists true "+fileUrl + " - "+fileName);
                    return true;
                }else {
                    AppSharedPreferences.getInstance(thisActivity).remove(fileUrl);
                    ALog.i("isFileExists false "+fileUrl + " - "+fileName);
                    return false;
                }
            }
        }

        @JavascriptInterface
        @Override
        public void openSignature(String homeworkid) {
            Intent it = new Intent() ;
            it.putExtra("userInfo",homeworkid) ;
            it.setClass(thisActivity, Signature_Simple_Activity.class) ;
            startActivityForResult(it,121);
        }

        @JavascriptInterface
        @Override
        public void openSignatureView(final String homeworkid) {
            Intent it = new Intent() ;
            it.setClass(thisActivity, Signature_Activity.class) ;
            NormalWebView_Activity.this.homeworkid = homeworkid ;
            it.putExtra("mPid",homeworkid) ;
            it.putExtra("mType","zuoye") ;
            it.putExtra("h5","h5") ;
            startActivity(it);
        }

        @Override
        public void downloadFile(String path, String fileName)
        {

        }

        @Override
        public void cancelDownloadFile(String fileUrl, String localApkName) {

        }

        @Override
        public void audioStartRecord(String jsCallback, String fileName, String duration, String format, String quality) {

        }

        @Override
        public void audioStopRecord(String jsCallback) {

        }

        @JavascriptInterface
        @Override
        public void xblShare(String url, String title, String thumbnail, String desc, String wxshare, String friendshare) {
            // Without a URL only a toast appears. Without a thumbnail the board opens first and
            // each platform tap shares with the launcher icon. With a thumbnail, one ShareAction
            // carries the scaled image and wxshare as its text.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(mContext, R.string.myfxdz, Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(thumbnail)) {
                            new ShareAction(thisActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                                    UMWeb web = new UMWeb(url);
                                    UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
                                    web.setTitle(title);//标题
                                    web.setThumb(image);  //缩略图
                                    web.setDescription(desc);//描述


                                    new ShareAction(thisActivity).setPlatform(share_media).withMedia(web)
                                            .setCallback(new UMShareListener() {
                                                //分享开始的回调
                                                @Override
                                                public void onStart(SHARE_MEDIA platform) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA platform) {
                                                    Log.d("plat", "platform" + platform);
                                                    MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                                    Toast.makeText(thisActivity, R.string.fxcgl, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                                    Toast.makeText(thisActivity, R.string.fxsb, Toast.LENGTH_SHORT).show();
                                                    if (t != null) {
                                                        Log.d("throw", "throw:" + t.getMessage());
                                                    }
                                                }

                                                //分享取消的回调
                                                @Override
                                                public void onCancel(SHARE_MEDIA platform) {
                                                    MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                                    Toast.makeText(thisActivity, R.string.qxfx, Toast.LENGTH_SHORT).show();
                                                }
                                            }).share();

                                }
                            }).open();
                        } else {
                            UMImage image = new UMImage(thisActivity, thumbnail);
                            image.compressStyle = UMImage.CompressStyle.SCALE;
                            UMWeb web = new UMWeb(url);
                            web.setTitle(title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(desc);//描述

                            new ShareAction(thisActivity).withMedia(web).withText(wxshare)
                                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                                //分享开始的回调
                                @Override
                                public void onStart(SHARE_MEDIA platform) {

                                }

                                //分享成功的回调
                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    Log.d("plat", "platform" + platform);
                                    MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                    Toast.makeText(thisActivity, R.string.fxcgl, Toast.LENGTH_SHORT).show();
                                }

                                //分享失败的回调
                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                    Toast.makeText(thisActivity, R.string.fxsb, Toast.LENGTH_SHORT).show();
                                    if (t != null) {
                                        Log.d("throw", "throw:" + t.getMessage());
                                    }
                                }

                                //分享取消的回调
                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                                    Toast.makeText(thisActivity, R.string.qxfx, Toast.LENGTH_SHORT).show();
                                }
                            }).open();
                        }
                    }
                }
            });
        }


    };


    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first, and requires the
     * base plus a separator as prefix. For example, base /d/main accepts /d/main/a.pdf but rejects
     * /d/main2/a.pdf and mainDir itself. An IOException counts as outside.
     */
    private static boolean isInMainDir(File file) {
        try {
            String base = new File(String.valueOf(Constant.mainDir)).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Result "9000"
     * posts status "1", "8000" posts "2", and anything else posts "3". The events are delivered on
     * the main thread because their subscriber uses ThreadMode.MAIN.
     */
    public void zhifu(final String payInfo) {
        ALog.i("zhifu payInfo:"+payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NormalWebView_Activity.this);
                Boolean asd ;
                String result = alipay.pay(payInfo, asd= true);
                ALog.i("zhifu result:"+result.toString(),asd = false);
                PayResult payResult = new PayResult(result.toString());

                String resultInfo = payResult.getResult();
                // 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("1"));
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("2"));
                } else {
                    EventBus.getDefault().post(new ZhiFuBaoPayBackEvent("3"));
                }

            }
        };
        Thread aliPayThread = new Thread(payRunnable);
        aliPayThread.start();

    }
}
