/*
 * Shows the detail page of a local activity in a WebView, with sign-up, favourite, ask-support and
 * share actions. onCreate binds views and the title bar first, then attaches click handlers, and
 * only then reads the launching intent, because initData depends on the bound views. A non-empty
 * actId leads to updateViews, which loads the page, sets the bottom bar's visibility and sets the
 * sign-up button from actStatus. An empty actId shows an error HUD and closes the screen. The
 * share flow goes through UMShare, and a sticky pay-finish event can later mark the button as
 * signed up.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view.localActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_LocalActivity_PayFinish;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_Kefu_Activity;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未报名的详细页面
 */
public class LocalMainDetailActivity extends BaseActivity {

    private WebView webView;
    private LinearLayout askLayout;
    private LinearLayout collectLayout;
    private ImageView collectImage;
    private TextView signUpText;

    private LinearLayout bottomLayout;
    /**
     * Listener used only by the share flow that has an advert image; the flow without an image
     * builds its own listener with the same behaviour.
     */
    private UMShareListener shareListener;

    /**
     * Filled from the intent in initData and used in the detail URL, the share URL and the extra
     * sent to LocalSelectActivity.
     */
    private String activityId  = "";
    /**
     * Set to an empty string when the intent extra is null or empty, so the empty check in
     * showShare chooses between the two share flows.
     */
    private String advertImage = "";
    private String title       = "";
    /**
     * Raw status string from the intent; it may be null, and null falls into the last branch of
     * updateViews.
     */
    private String activityStatus;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI so the share SDK can finish the login or share
        // round trip with the platform app.
        UMShareAPI.get(LocalMainDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_main_detail);
        initView();
        initEvent();
        // Must run after initView, because updateViews writes to bottomLayout, webView and
        // signUpText.
        initData();

    }

    private void initData() {
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                Toast.makeText(thisActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(thisActivity, " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                Toast.makeText(thisActivity, " 取消分享", Toast.LENGTH_SHORT).show();
            }
        };
        activityId = getIntent().getStringExtra("actId");
        // A null or empty extra becomes an empty string, so later checks never see null here.
        advertImage = TextUtils.isEmpty(getIntent().getStringExtra("AdvertImg"))?"":getIntent().getStringExtra("AdvertImg");
        String des = TextUtils.isEmpty(getIntent().getStringExtra("Description"))?"":getIntent().getStringExtra("Description");
        // Title is not normalised and may be null when the extra is missing.
        title = getIntent().getStringExtra("Title");
        activityStatus = getIntent().getStringExtra("actStatus");
        // A null or empty actId would produce a detail URL with no id, so the screen shows an
        // error instead.
        if (!TextUtils.isEmpty(activityId)) {
            updateViews();
        } else {
            SVProgressHUD mSVProgressHUD = new SVProgressHUD(mContext);
            mSVProgressHUD.showErrorWithStatus("错误内容!", SVProgressHUD.SVProgressHUDMaskType.Black);
            // The screen waits 500 ms before finishing so the error HUD is visible briefly.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    thisActivity.finish();
                }
            }, 500);
        }
    }

    private void initEvent() {
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tempIntent = new Intent();
                // LocalSelectActivity receives the same actId this page was opened with.
                tempIntent.putExtra("actId",activityId);
                tempIntent.setClass(thisActivity,LocalSelectActivity.class);
                startActivity(tempIntent);
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the icon and shows a toast; nothing is saved here, so the state is
                // not kept across launches.
                collectImage.setImageResource(R.mipmap.local_shoucang_success);
                Toast.makeText(mContext, R.string.sccgth, Toast.LENGTH_SHORT).show();
            }
        });
        askLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKefu();
            }
        });
    }

    private void initView() {
        // Runs first so the title bar's back and share buttons are wired before the other views.
        initTitle();
        LinearLayout lLayout = (LinearLayout) this.findViewById(R.id.root_ll);
        bottomLayout = (LinearLayout) findViewById(R.id.localmain_bottom_Ll);
        webView = (WebView) findViewById(R.id.localmaindetail_web);
        // Runs after webView is assigned, since it reads the view's settings.
        initWebView();
        askLayout = (LinearLayout) findViewById(R.id.localmaindetail_ask_ll);
        collectLayout = (LinearLayout) findViewById(R.id.localmaindetail_shoucang_ll);
        collectImage = (ImageView) findViewById(R.id.localmaindetail_shoucang_img);
        signUpText = (TextView) findViewById(R.id.localmaindetail_baoming_tv);
    }

    private void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setAllowFileAccess(false);
        // No HTTP cache and no app cache, so every visit fetches the page fresh from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(false);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        // Runs only from API 11 up to API 16 inclusive; any Throwable is printed and ignored so
        // setup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

    }

    private void showShare() {
        // An empty advertImage means the launcher icon is used as the thumbnail and the board
        // shares directly. Otherwise the board click builds a share for the chosen platform with
        // the remote image as the thumbnail.
        if (TextUtils.isEmpty(advertImage)) {
            // For example, actId "42" produces ".../activityDetail.html?actId=42". The same URL is
            // also used as the description and the text.
            String shareUrl = "https://www.campus-app.example/activity/activityDetail.html?actId=" + activityId;
            UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareUrl);//描述

            new ShareAction(thisActivity).withMedia(web)
                    .withText(shareUrl)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Log.d("plat", "platform" + platform);
                            MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                            Toast.makeText(thisActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(thisActivity, " 分享失败", Toast.LENGTH_SHORT).show();
                            if (t != null) {
                                Log.d("throw", "throw:" + t.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                            Toast.makeText(thisActivity, " 取消分享", Toast.LENGTH_SHORT).show();
                        }
                    }).open();
        } else {
            new ShareAction(thisActivity)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                            // Built from the advertImage string, not from a resource, and scaled
                            // down before sending.
                            UMImage imagelocal = new UMImage(thisActivity, advertImage);
                            imagelocal.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                            String shareUrl = "https://www.campus-app.example/activity/activityDetail.html?actId=" + activityId;
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(title);//标题
                            web.setThumb(imagelocal);  //缩略图
                            web.setDescription(shareUrl);//描述

                            // A second ShareAction is needed because the board callback only
                            // reports which platform was chosen; this one shares to that platform
                            // alone.
                            new ShareAction(thisActivity)
                                    .setPlatform(platform)
                                    .withMedia(web)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }).open();
        }
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        // Back arrow closes the screen; the right icon opens the share board and is made visible
        // because its default state may be hidden.
        ImageView leftView = (ImageView) this.findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerView = (TextView) this.findViewById(R.id.title_label_centerview);
        centerView.setText("活动详情");

        ImageView rightView = (ImageView) this.findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        rightView.setVisibility(View.VISIBLE);
    }

    /**
     * Sticky delivery lets an event posted before this subscriber registered still reach it, on
     * the main thread. Only a successful event changes the button; a failed one leaves it as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeixinPayEvent(Event_LocalActivity_PayFinish event) {
        if (event.isSuccess()) {
            // Disables the button and greys it out, in the same way as the closed states in
            // updateViews, so the user cannot sign up twice.
            signUpText.setEnabled(false);
            signUpText.setBackgroundColor(Color.LTGRAY);
            signUpText.setText("已报名");
           }
    }

    private void openKefu(){
        Intent intent = new Intent(thisActivity, Wode_Kefu_Activity.class);
        startActivity(intent);
    }

    private void updateViews() {
        String url = "https://www.campus-app.example/activity/activityDetail.html?actId=" + activityId;
        // TYPE defaults to 0, so a missing extra hides the bottom action bar; only exactly 1 shows
        // it.
        if (1 == getIntent().getIntExtra("TYPE", 0)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // A non-empty URL extra replaces the page built from actId, but actId still drives sharing
        // and sign-up.
        if (TextUtils.isEmpty(getIntent().getStringExtra("URL"))) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(getIntent().getStringExtra("URL"));
        }
        // "1" enables sign-up. "2" disables it with one closed label, and any other value,
        // including null, disables it with the other closed label.
        if(TextUtils.equals(activityStatus, "1")){
            signUpText.setEnabled(true);
        } else if(TextUtils.equals(activityStatus, "2")){
            signUpText.setEnabled(false);
            signUpText.setBackgroundColor(Color.LTGRAY);
            signUpText.setText("报名已截止");
         } else {
            signUpText.setEnabled(false);
            signUpText.setBackgroundColor(Color.LTGRAY);
            signUpText.setText("报名已结束");
         }
     }
 }
