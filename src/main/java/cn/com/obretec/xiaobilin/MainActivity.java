/*
 * Runs the app's main tabbed screen for a logged-in user and coordinates everything that starts
 * with it. onCreate builds the tabs from the stored login object, then starts the IM link, the
 * unread badge, push registration and the server-driven popups. Most changes arrive as EventBus
 * events (account or student switch, logout, profile refresh, IM status, patch load), and each
 * handler either updates mLogin_object or clears cached preference keys and restarts or leaves the
 * activity. Popups are fetched once and shown with level "0" first. Per-user counters in
 * AppSharedPreferences limit how often each popup shows, and taps or closes are logged to the
 * server. The "check…" methods ask the server how a discovery app must be opened, then route to a
 * web activity or an app-detail page.
 */
package cn.com.obretec.xiaobilin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.base.AppUpgrade;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.CommonProgressDialog;
import cn.com.obretec.xiaobilin.base.SystemConfigService;
import cn.com.obretec.xiaobilin.base.ForceUpdateActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.events.Event_AppInfo;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.events.Event_HotFixOnLoad;
import cn.com.obretec.xiaobilin.events.Event_Jpush;
import cn.com.obretec.xiaobilin.events.Event_LoginOut;
import cn.com.obretec.xiaobilin.events.Event_NewPassword;
import cn.com.obretec.xiaobilin.events.Event_RefreshStatus;
import cn.com.obretec.xiaobilin.events.Event_RongYunStatus;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserInfo;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.events.Event_WodeSelectRole;
import cn.com.obretec.xiaobilin.im.service.IMServiceImpl;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Objcet_PopUp_queryPopUpInfo;
import cn.com.obretec.xiaobilin.models.Object_CheckUser;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.models.im.IMParametersRsp;
import cn.com.obretec.xiaobilin.models.im.IMParametersValueEntity;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianAppInfoActivity;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileInitEngine;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ISimpleJsonCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.FastJsonUtil;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.FileUtils;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.password.view.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.presenter.impl.EyesightServiceImpl;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_BangPhone_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.Xiaoyuan_QuickPublish_Activity;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.PackageUtils;
import cn.com.obretec.xiaobilin.utils.StringUtils;
import cn.com.obretec.xiaobilin.utils.SystemUtil;
import cn.com.obretec.xiaobilin.utils.TimeUtils;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.zalbera.imsdk.imkit.TeewonIM;
import com.zalbera.imsdk.imkit.manager.IUnReadMessageObserver;
import com.zalbera.imsdk.imkit.widget.LoadDialog;
import com.zalbera.imsdk.imkit.widget.NToast;
import com.zalbera.imsdk.imlib.core.callback.ConnectCallback;
import com.zalbera.imsdk.imlib.core.enums.ResultCode;
import com.zalbera.imsdk.imlib.model.ConversationInfo;
import com.zalbera.imsdk.imlib.model.GroupInfo;
import com.zalbera.imsdk.imlib.model.GroupMember;
import com.zalbera.imsdk.imlib.model.UserInfo;
import com.zalbera.imsdk.imlib.utils.DeviceUtils;
import com.zalbera.service.sdcardspace.SDCardUtils;
import com.zalbera.service.sdcardspace.StorageServiceFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
{

  /**
   * Watches IM unread-count changes and mirrors them into the tab dot and launcher badge. It is
   * registered in initIM and removed in onDestroy.
   */
  private IUnReadMessageObserver unReadObserver;
  /**
   * Registered in connectIM with an empty callback and removed in onDestroy. It is kept as a field
   * so that removal can reach it.
   */
  private IUnReadMessageObserver connectObserver;
  private MainFragmentAdapter fragmentAdapter;
  private SubsamplingScaleImageView ggImageView;
  private ImageView ggCloseView;
  private LinearLayout ggLayout;
  private LinearLayout updateLayout;
  private TextView updateVersionTv;
  private TextView updateContentTv;
  private TextView updateCancelTv;
  private TextView updateCancelLine;
  /**
   * Bottom tab strip tied to mVP. Public so that code outside this class can show or hide its dots
   * through showDot and hidDot.
   */
  public AdvancedPagerSlidingTabStrip mAPSTS;
  public APSTSViewPager mVP;
  private TextView updateSureTv;
  private EyesightServiceImpl eyesightService;

  private ImageView plusButton = null;

  /**
   * Last popup in the server list whose level is not "0". It is shown only when there is no
   * level-"0" popup, or after the user acts on the level-"0" one.
   */
  Objcet_PopUp_queryPopUpInfo popUpLevelOther = null;
  /**
   * Last popup in the server list with level "0". showPopUp gives it priority, and
   * recordPopUpAction chains from it to popUpLevelOther.
   */
  Objcet_PopUp_queryPopUpInfo popUpLevelZero = null;

  /**
   * Syncs the config entry named "shield_" plus the current org id. With an empty org id the key
   * is just "shield_".
   */
  private void syncShieldConfig()
  {
    SystemConfigService.synServiceConfig("shield_" + UserInfoByTokenService.getCurrentOrgId(mLogin_object));
  }

  /**
   * Runs only after storage permission is granted, through onHasPermissions. It prepares the
   * internal storage tree and, if present, the external one, then makes sure the main, cache and
   * image directories exist.
   */
  private void initSdcardDirs()
  {
    // If the card check fails, nothing is created and no error is shown.
    if (SDCardUtils.checkSDCardOK()) {
      ALog.i("WebAischoolApplication 初始化目录 111，内置");
      FileInitEngine.initSdcardDir(true);
      //如果有外置存储空间
      if(StorageServiceFactory.getStorageService().getExternalTotalSpaceSize() != -1){
        ALog.i("WebAischoolApplication 初始化目录 222，外置");
        FileInitEngine.initSdcardDir(false);
      }
      //创建目录
      try {
        String dirpath = Constant.mainDir;
        String tempdirpath = Constant.cacheDir;
        String imgdirpath = Constant.imgDir;
        File dir = new File(dirpath);
        File tempdir = new File(tempdirpath);
        File imgdir = new File(imgdirpath);
        // The result of mkdirs is not checked. A directory that cannot be created just stays
        // missing, and later file writes there fail.
        if (!dir.exists()) {
          dir.mkdirs();
        }
        if (!tempdir.exists()) {
          tempdir.mkdirs();
        }
        if (!imgdir.exists()) {
          imgdir.mkdirs();
        }
      } catch (Exception e) {
        ALog.e("Show " + e.toString());
      }
    }
  }

  /**
   * Shows at most one popup to begin with. The level-"0" popup wins, and the other popup only runs
   * here when no level-"0" one came back. Otherwise it runs later from recordPopUpAction.
   */
  private void showPopUp()
  {
    if (popUpLevelZero != null) {
      handlePopUp(popUpLevelZero);
    } else if (popUpLevelOther != null) {
      handlePopUp(popUpLevelOther);
    }
  }

  /**
   * Opens the system package installer on the file that DownloadApkTask has just written to
   * FileUtils.updateFile.
   */
  private void installApk()
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本在7.0以上是不能直接通过uri访问的
      Uri apkUri = FileProvider.getUriForFile(this, "cn.com.obretec.smartedu.jx.FileProvider", new File(FileUtils.updateFile.toString()));//在AndroidManifest中的android:authorities值
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      //添加这一句表示对目标应用临时授权该Uri所代表的文件
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    } else {
      // Older releases accept a plain file Uri, so no grant is needed.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(FileUtils.updateFile.toString())), "application/vnd.android.package-archive");
    }
    startActivity(intent);
  }

  /**
   * Must run after initView, because it uses mVP and mLogin_object that initView sets up. Only the
   * first tab change, IM setup, popup fetch and push registration happen here. All of them read
   * the current login object.
   */
  private void initData()
  {
    // eyesightService has to be assigned before initEyesight, which calls through it.
    eyesightService = EyesightServiceImpl.getInstance(this);
    if (TextUtils.isEmpty(UserInfoByTokenService.getCurrentOrgId(mLogin_object))) {//机构为空直接选中个人中心
      mVP.setCurrentItem(2, false);
    } else {
      mVP.setCurrentItem(0, false);
    }
    initEyesight();
    updateUnreadDot();
    initIM();
    loadPopUpInfo();
    setupMobPush();
  }

  /**
   * Wires the two click handlers that exist from the start. The popup close listener set here is
   * replaced in onImageDownloadFinish once an image popup is ready.
   */
  private void initEvent()
  {
    plusButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
    {
      @Override
      public void onClickAvoidForce(View v)
      {
        MobclickAgent.onEvent(thisActivity, "BLUE_PLUS_SIGN_TAP");
        // A missing role or the "student" role makes the plus button do nothing. Any other role
        // opens the quick-publish screen with a slide-up animation.
        if (!TextUtils.isEmpty(mLogin_object.getRole()) && !TextUtils.equals(mLogin_object.getRole(), "student")) {
          thisActivity.startActivity(new Intent(thisActivity, Xiaoyuan_QuickPublish_Activity.class));//app快捷进入校园
          overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
      }
    });
    ggCloseView.setOnClickListener(new AbstractOnClickAvoidForceListener()
    {
      @Override
      public void onClickAvoidForce(View v)
      {
        // INVISIBLE rather than GONE, so the overlay keeps its layout space while hidden.
        ggLayout.setVisibility(View.INVISIBLE);
      }
    });
  }

  /**
   * Asks the server whether the current user may enter a "cce" app. CceCheckCallback receives the
   * app details to act on the answer. NO_CACHE forces a fresh check on every call.
   */
  public void checkCCEUser(String _mID, String _isEncrypt, String appName, String appType, String packageName, String _androidAddress, String imageurl)
  {
    String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    String userId = mLogin_object.getUserId();
    // The student id is sent only when the user is a parent with a current student selected.
    // Otherwise it is sent as an empty string.
    String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ?
      UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

    OkGo.get("https://www.school-platform.example/commonM/CommonFind_checkUser.do?").tag(this).
      params("namespace", namespace).
      params("userId", userId).
      params("isNew", "y").
      params("model", "cce").
      params("id", _mID).
      params("isEncrypt", _isEncrypt).
      params("stuId", stuId).
      cacheKey("CommonFind_checkUser").
      cacheMode(CacheMode.NO_CACHE).
      execute(new CceCheckCallback(this, thisActivity, Object_CheckUser.class, _mID, _isEncrypt, appType, packageName, _androidAddress, appName, imageurl));
  }

  /**
   * Only the key "paybusiness" maps to a native screen. Any other key does nothing. If the
   * activity class cannot be loaded by name, a data-error toast is shown instead.
   */
  public void checkIsNativeApp(String key)
  {
    if (TextUtils.equals(key, "paybusiness")) {//缴费
      try {
        Intent intent = new Intent();
        Class<?> cls = Class.forName("Xiaoyuan_Jiaofei_Activity");
        intent.setClass(thisActivity, cls);
        startActivity(intent);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
        Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Fetches an app's details for the current role and opens it through openFxApp.
   * from_feedback_url, when not empty, replaces the app's own URL as the page to load.
   */
  public void checkIsNeedPay(String app, final String from_feedback_url)
  {
    // The server knows class advisers as teachers, so "classAdviser" is sent as "teacher". Other
    // roles pass through unchanged.
    String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
    String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    String userId = mLogin_object.getUserId();
    String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ?
      UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
    OkGo.get("https://www.school-platform.example/commonM/CommonFind_queryFindAppInfo.do?").tag(this)
      .params("namespace", namespace)
      .params("userId", userId)
      .params("appId", app)
      .params("isNew", "y")
      .params("role", role)
      .params("stuId", stuId).
        cacheKey(Constant.CommonFind_queryFindAppInfo).
        cacheMode(CacheMode.NO_CACHE).execute(new AbstractDialogCallback<Model_FX_App>(thisActivity, Model_FX_App.class)
    {
      @Override
      public void onSuccess(Model_FX_App toFeedbackRsp, Call call, Response response)
      {
        // The callback's loading dialog is closed first, so it does not stay over the screen that
        // openFxApp starts.
        if (dialog != null) {
          dialog.dismiss();
        }
        // A null body means no app data came back, which shows the no-data toast instead of
        // opening anything.
        if (toFeedbackRsp != null) {
          openFxApp(toFeedbackRsp, from_feedback_url);
        } else {
          Toast.makeText(thisActivity, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e)
      {
        super.onError(call, response, e);
      }
    });
  }

  /**
   * Same check as checkCCEUser but with model "smart". The answer goes to SmartCheckCallback,
   * which gets no image URL.
   */
  public void checkSMARTUser(String _mID, String _isEncrypt, String appName, String appType, String packageName, String _androidAddress)
  {
    String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    String userId = mLogin_object.getUserId();
    String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ?
      UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

    OkGo.get("https://www.school-platform.example/commonM/CommonFind_checkUser.do?").tag(this).
      params("namespace", namespace).
      params("userId", userId).
      params("model", "smart").
      params("isNew", "y").
      params("id", _mID).
      params("isEncrypt", _isEncrypt).
      params("stuId", stuId).
      cacheKey("CommonFind_checkUser").
      cacheMode(CacheMode.NO_CACHE).
      execute(new SmartCheckCallback(this, thisActivity, Object_CheckUser.class, _mID, _isEncrypt, appType, packageName, _androidAddress, appName));
  }

  //进入uc
  public void checkUcUser(String _mID, String _isEncrypt, String appName, String direction, String hasNav)
  {
    // Same identity parameters as the other checks, but it calls the UC endpoint and gets back a
    // full app description. That description goes straight to openFxApp with no override URL.
    String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    String userId = mLogin_object.getUserId();
    String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ?
      UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
    OkGo.get("https://www.school-platform.example/commonM/CommonFind_checkUcUser.do?").tag(this).
      params("namespace", namespace).
      params("userId", userId).
      params("model", "uc").
      params("isNew", "y").
      params("id", _mID).
      params("isEncrypt", _isEncrypt).
      params("stuId", stuId).
      cacheKey("CommonFind_checkUser").
      cacheMode(CacheMode.NO_CACHE).execute(new AbstractDialogCallback<Model_FX_App>(thisActivity, Model_FX_App.class)
    {
      @Override
      public void onSuccess(Model_FX_App data, Call call, Response response)
      {
        if (dialog != null) {
          dialog.dismiss();
        }
        openFxApp(data, "");
      }

      @Override
      public void onError(Call call, Response response, Exception e)
      {
        super.onError(call, response, e);
      }
    });
  }

  /**
   * Checks "educloud" access. If the server's message equals the R.string.yhwbd text, the user is
   * sent to the binding screen. Otherwise the web module opens with the login name and school id
   * returned by the server.
   */
  public void checkUser(String _mID, String _isEncrypt, String appName)
  {
    String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    String userId = mLogin_object.getUserId();
    String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ?
      UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

    OkGo.get("https://www.school-platform.example/commonM/CommonFind_checkUser.do?").tag(this).
      params("namespace", namespace).
      params("userId", userId).
      params("model", "educloud").
      params("isNew", "y").
      params("id", _mID).
      params("isEncrypt", _isEncrypt).
      params("stuId", stuId).
      cacheKey("CommonFind_checkUser").
      cacheMode(CacheMode.NO_CACHE).execute(new AbstractDialogCallback<Object_CheckUser>(thisActivity, Object_CheckUser.class)
    {
      @Override
      public void onSuccess(Object_CheckUser userResponse, Call call, Response response)
      {
        if (dialog != null) {
          dialog.dismiss();
        }
        // This branch is chosen by comparing the message with a localized resource string. It only
        // matches when the server text and the resource text are the same.
        if (TextUtils.equals(userResponse.getMsg(), getString(R.string.yhwbd))) {
          Intent intent = new Intent();
          intent.putExtra("data", String.valueOf(userResponse.getUrl()));
          intent.putExtra("type", "educloud");
          intent.putExtra("mid", _mID);
          intent.putExtra("isEncrypt", _isEncrypt);
          intent.setClass(thisActivity, Faxian_bang_jiaoyuyun_Activity.class);
          startActivity(intent);
        } else {
          String url = userResponse.getUrl();
          String loginName = userResponse.getLoginName();
          String schoolId = userResponse.getSchoolId();
          // Passes a null direction, so the web screen gets no Orientation value.
          openJiaoyuyunWeb(url, loginName, schoolId, "educloud", appName, null);
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e)
      {
        super.onError(call, response, e);
      }
    });
  }

  /**
   * Reloads the full user profile from the server by token. The stored token and typed password
   * are copied onto the fresh response before it replaces mLogin_object.
   */
  public void getUserLoginInfo(String namespace, String id, String role)
  {
    OkGo.post("https://www.school-platform.example/startM/StartRegisterUser_getUserInfoByToken.do?").tag(this).
      cacheKey(Constant.StartRegisterUser_getUserInfoByToken).
      cacheMode(CacheMode.DEFAULT).execute(new AbstractJsonCallback<GetUserInfoByTokenRsp>(GetUserInfoByTokenRsp.class)
    {
      @Override
      public void onSuccess(GetUserInfoByTokenRsp userInfoByTokenRsp, Call call, Response response)
      {
        if (userInfoByTokenRsp != null) {
          GetUserInfoByTokenRsp userInfo = UserInfoByTokenService.getUserInfo();
          ALog.d("gaby userInfoByTokenRsp" + FastJsonUtil.toJson(userInfo));
          // The token and input password are copied from the stored user info. After setUserInfo
          // the new object keeps the same credentials.
          userInfoByTokenRsp.setToken(userInfo.getToken());
          userInfoByTokenRsp.setInputPassword(userInfo.getInputPassword());
          mLogin_object = userInfoByTokenRsp;

          UserInfoByTokenService.setUserInfo(userInfoByTokenRsp);
          // Sticky post, so subscribers registered later still receive the latest profile. This
          // activity handles it in onUpdateUserInfo.
          EventBus.getDefault().postSticky(new Event_UpdateUserInfo(mLogin_object));
        } else {
          onNetError(getString(R.string.login_error_tip_code_is_empty));
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e)
      {
        super.onError(call, response, e);
        onNetError(getString(R.string.login_error_tip_code_is_empty));
      }
    });
  }

  /**
   * Hides the dot on the given tab index of the strip.
   */
  public void hidDot(int position)
  {
    mAPSTS.hideDot(position);
  }

  /**
   * Must run first in onCreate after the layout is set. It loads the login object, builds the
   * pager and decides whether the plus button shows and which status the fragment adapter uses.
   */
  protected void initView()
  {
    mLogin_object = UserInfoByTokenService.getUserInfo();
    syncShieldConfig();
    mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.main_tabs);
    mVP = (APSTSViewPager) findViewById(R.id.vp_main);
    mVP.setNoFocus(true);
    plusButton = findViewById(R.id.ivCenterBtn);
    // Keeps up to four pages on each side alive, so switching tabs does not rebuild fragments.
    mVP.setOffscreenPageLimit(4);
    fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), thisActivity);
    // An empty or "0" org status, or a student, hides the button and sets adapter status 1. The
    // role block below runs afterwards and decides the final state for every role.
    if (TextUtils.isEmpty(UserInfoByTokenService.getCurrentStatus(mLogin_object)) || TextUtils.equals(UserInfoByTokenService.getCurrentStatus(mLogin_object), "0") || TextUtils.equals(mLogin_object.getRole(), "student"))
    {
      plusButton.setVisibility(View.GONE);
      fragmentAdapter.setStatus(1);
    }

    // For admin, teacher or class adviser, the button is shown and the adapter gets status 0 even
    // when the status check above hid it. Every other role ends with the button hidden and status
    // 1.
    if (TextUtils.equals(mLogin_object.getRole(), "admin") || TextUtils.equals(mLogin_object.getRole(), "teacher") || TextUtils.equals(mLogin_object.getRole(), "classAdviser"))
    {//这三个身份才能显示加号按钮
      plusButton.setVisibility(View.VISIBLE);
      // When the XIAOBILIN flavour value differs from the literal, the button moves to the
      // bottom-end corner, 60dp above the bottom.
      if(!TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(), "jiaxing")) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(plusButton.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//右下角
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);//右下角
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(thisActivity, 60));
        plusButton.setLayoutParams(layoutParams);
      }
      // Hides the button again when the JIAXING flavour value equals the literal.
      if(TextUtils.equals(FlavorEnum.JIAXING.getValue(), "jiaxing")){
        plusButton.setVisibility(View.GONE);
      }
      fragmentAdapter.setStatus(0);
    } else {
      plusButton.setVisibility(View.GONE);
      fragmentAdapter.setStatus(1);
    }
    // The adapter status must be set before the adapter is attached and notified, so the tab set
    // is built for the right status.
    mVP.setAdapter(fragmentAdapter);
    fragmentAdapter.notifyDataSetChanged();
    //关联标签栏和ViewPager
    mAPSTS.setViewPager(mVP);
    mVP.setCurrentItem(0);
    // The upgrade and popup overlay views are looked up once here. handlePopUp, showUpdatePanel
    // and onImageDownloadFinish use them later.
    updateLayout = (LinearLayout) findViewById(R.id.update_Ll);
    updateVersionTv = (TextView) findViewById(R.id.update_version_tv);
    updateContentTv = (TextView) findViewById(R.id.update_content_tv);
    updateCancelTv = (TextView) findViewById(R.id.update_cancel_tv);
    updateCancelLine = (TextView) findViewById(R.id.update_cancel_line);
    updateSureTv = (TextView) findViewById(R.id.update_sure_tv);

    ggLayout = (LinearLayout) findViewById(R.id.gg_Ll);
    ggImageView = (SubsamplingScaleImageView) findViewById(R.id.gg_iv);
    ggCloseView = findViewById(R.id.gg_close_iv);

  }

  /**
   * Shows a non-dismissable upgrade offer built from the event's version info. "Update now" hands
   * the download URL to ForceUpdateActivity, and "later" just closes the dialog.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAppUpgrade(final AppUpgrade appUpgrade)
  {
    final String url = appUpgrade.getCommonVersionInfo_object().getUrl();
    final String remark = appUpgrade.getCommonVersionInfo_object().getRemark();
    final String versionId = appUpgrade.getCommonVersionInfo_object().getVersionId();
    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity)
      .setTitle("发现新版本" + versionId).setMessage(remark).setPositiveButton("马上更新", new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          Intent intent = new Intent(mContext, ForceUpdateActivity.class);
          intent.putExtra("app_name", mContext.getResources().getString(R.string.app_name));
          intent.putExtra("app_url", url);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mContext.startActivity(intent);
        }
      }).setNegativeButton("稍后再说", new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      });
    // setCancelable(false) stops back presses and outside taps from closing it, so only the two
    // buttons can dismiss it.
    final AlertDialog downloadDialog = builder.setCancelable(false).create();
    downloadDialog.show();
    // Button colours are set after show(), because AlertDialog returns null from getButton before
    // the dialog is shown.
    downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
    downloadDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
  }

  /**
   * Time of the last back press in epoch milliseconds. 0 means none yet.
   */
  private long lastBackPressTime = 0;

  /**
   * Needs two presses within 2000 ms to exit. For example, a press at t=0 shows the toast, and a
   * second press at t=1500 exits the app. A second press at t=2500 only shows the toast again and
   * restarts the window.
   */
  @Override
  public void onBackPressed()
  {
    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      Toast.makeText(this, R.string.zayctccx, Toast.LENGTH_SHORT).show();
      lastBackPressTime = System.currentTimeMillis();
    } else {
      MyApplication.getInstance().exit();
    }
  }

  /**
   * Switches to another account. It swaps in the new user, clears the cached unread counts and
   * per-user draft keys, then relaunches the app's launch activity and finishes this one.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeCreditEvent(final Event_ChangeCredit changeCredit)
  {
    mLogin_object = changeCredit.getUser();

    AppSharedPreferences.getInstance(thisActivity).remove("UNREAD_RONGYUN");
    AppSharedPreferences.getInstance(thisActivity).remove(Constant.YDID);
    AppSharedPreferences.getInstance(thisActivity).remove("UNREAD_JPUSH");
    AppSharedPreferences.getInstance(thisActivity).remove("BAOMINGINFOS");
    AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_CLASSTITLE");
    AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_CLASSTAG");
    AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_SUBJECT");
    //立即重启
    Intent i = getBaseContext().getPackageManager()
      .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
    thisActivity.finish();
  }

  /**
   * Switches the active student for a parent account. It does nothing if the id is unchanged.
   * Otherwise it stores the id, shows a refresh HUD and restarts the app after 500 ms.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeWodeSelectRole(final Event_WodeSelectRole changeRole)
  {

    final StudentBaseInfo studentBaseInfo = changeRole.getUser();
    //StudentId没有改变不执行
    if(studentBaseInfo.getStudentId().equals(UserInfoByTokenService.getStudentId())){
      return;
    }

    // 判断当前学生ID是否为空，不为空的话即切换到新的学生ID
    if (!TextUtils.isEmpty(studentBaseInfo.getStudentId())) {
      UserInfoByTokenService.setStudentId(studentBaseInfo.getStudentId());
    }
    new SVProgressHUD(mContext).showSuccessWithStatus(getString(R.string.refreshing));
    // The 500 ms delay gives the success HUD time to appear before the activity is replaced.
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        AppSharedPreferences.getInstance(thisActivity).remove("UNREAD_RONGYUN");
        AppSharedPreferences.getInstance(thisActivity).remove(Constant.YDID);
        AppSharedPreferences.getInstance(thisActivity).remove("UNREAD_JPUSH");
        AppSharedPreferences.getInstance(thisActivity).remove("BAOMINGINFOS");
        AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_CLASSTITLE");
        AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_CLASSTAG");
        AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_SUBJECT");
        //立即重启
        Intent i = getBaseContext().getPackageManager()
          .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        thisActivity.finish();
      }
    }, 500);
  }

  /**
   * initView, initData and initEvent must run in this order, because each one uses fields set by
   * the one before.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Starts the permission request. Directory setup waits for onHasPermissions.
    verifyStoragePermissions();
    initView();
    initData();
    initEvent();
  }

  /**
   * Logs out of IM and unregisters both unread observers, so the IM SDK no longer calls back into
   * a destroyed activity.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (TeewonIM.getInstance() != null) {
      TeewonIM.getInstance().logout();
      if(unReadObserver != null) {
        TeewonIM.getInstance().removeUnReadMessageCountChangedObserver(unReadObserver);
      }
      if(connectObserver != null) {
        TeewonIM.getInstance().removeUnReadMessageCountChangedObserver(connectObserver);
      }
    }
  }

  /**
   * Runs when storage permission is granted, and only then are the app directories created.
   */
  @Override
  public void onHasPermissions(int requestCode)
  {
    super.onHasPermissions(requestCode);
    //创建目录
    initSdcardDirs();
  }

  /**
   * Sticky, so a patch event posted before this activity registered is still delivered. Type "2"
   * prompts a restart, type "1" is ignored, and any other type is only logged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onHotFixLoadEvent(final Event_HotFixOnLoad hotFixOnLoad)
  {
    if(TextUtils.equals("2", hotFixOnLoad.getType())){
      //提示重启
      showSureDialog("系统信息", "系统刚刚更新了一个补丁,现在您的程序更加稳固了!请重新启动.", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          MyApplication.getInstance().exit();
        }
      });
    }else if(!TextUtils.equals("1", hotFixOnLoad.getType())){
      ALog.e("----------onHotFixLoadEvent------------"+hotFixOnLoad.getType());
    }
  }

  /**
   * Receives the bitmap that handlePopUp loaded on a background thread. ThreadMode.MAIN brings
   * delivery back to the UI thread so the overlay views can be updated. If either the bitmap or
   * the popup is missing, nothing is shown.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onImageDownloadFinish(ImageDownloadEvent imageDownloadEvent) {
    Bitmap gg = imageDownloadEvent.getBitmap();
    final Objcet_PopUp_queryPopUpInfo popUpInfo = imageDownloadEvent.getPopUpInfo();
    if(gg!=null && popUpInfo!=null){
      // Starts at scale 0.1 centred on the image origin.
      ggImageView.setImage(ImageSource.bitmap(gg), new ImageViewState(0.1f, new PointF(0, 0), 0));
      ggImageView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
          // Every tap logs status "1" first, which also marks the popup not-to-show again and
          // hides the overlay before navigation.
          recordPopUpAction(popUpInfo, "1", ggLayout);
          // Type "4" is an app entry. A non-empty URL opens directly in the web view. Otherwise
          // the app info decides: UC flag first, then the "educloud", "cce", "smart" and "native"
          // types, and anything else goes through the pay check.
          if(TextUtils.equals("4", popUpInfo.getType())){//应用
            //跳转到应用
            if(!TextUtils.isEmpty(popUpInfo.getUrl())){
              Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
              intent.putExtra("URL", popUpInfo.getUrl());
              intent.putExtra("NAME", popUpInfo.getTitle());
              intent.putExtra("HEADER", "y");
              intent.putExtra("Orientation", "1");
              startActivity(intent);
            }else if(popUpInfo.getAppInfo() != null){
              if(!TextUtils.isEmpty(popUpInfo.getAppInfo().getIsUc())
                && TextUtils.equals(popUpInfo.getAppInfo().getIsUc(), "1")){
                checkUcUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName(),
                  popUpInfo.getAppInfo().getDirection(),
                  popUpInfo.getAppInfo().getHasNav());
              } else if (TextUtils.equals(popUpInfo.getAppInfo().getType(), "educloud")){
                checkUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName());
              }else if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "cce")){
                checkCCEUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName(),
                  popUpInfo.getAppInfo().getAppType(),
                  popUpInfo.getAppInfo().getPackageName(),
                  popUpInfo.getAppInfo().getAndroidAddress(), null);
              }else if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "smart")){
                checkSMARTUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName(),
                  popUpInfo.getAppInfo().getAppType(),
                  popUpInfo.getAppInfo().getPackageName(),
                  popUpInfo.getAppInfo().getAndroidAddress());
              }else if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "native")){//内部原生应用 比如缴费
                checkIsNativeApp(popUpInfo.getAppInfo().getUrl());
              } else {
                checkIsNeedPay(popUpInfo.getApp(), "");
              }
            }
          }else if(TextUtils.equals("5", popUpInfo.getType())){//广告
            //跳转到应用
            if(!TextUtils.isEmpty(popUpInfo.getUrl())){
              Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
              intent.putExtra("URL", popUpInfo.getUrl());
              intent.putExtra("NAME", popUpInfo.getTitle());
              intent.putExtra("HEADER", "y");
              intent.putExtra("Orientation", "1");
              startActivity(intent);
            }else if(popUpInfo.getAppInfo() != null){
              if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "educloud")){
                checkUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName());
              }else if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "cce")){
                checkCCEUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName(),
                  popUpInfo.getAppInfo().getAppType(),
                  popUpInfo.getAppInfo().getPackageName(),
                  popUpInfo.getAppInfo().getAndroidAddress(), null);
              }else if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "smart")){
                checkSMARTUser(popUpInfo.getAppInfo().getId(), popUpInfo.getAppInfo().getIsEncrypt(),
                  popUpInfo.getAppInfo().getAppName(),
                  popUpInfo.getAppInfo().getAppType(),
                  popUpInfo.getAppInfo().getPackageName(),
                  popUpInfo.getAppInfo().getAndroidAddress());
              }else if(TextUtils.equals(popUpInfo.getAppInfo().getType(), "native")){//内部原生应用 比如缴费
                checkIsNativeApp(popUpInfo.getAppInfo().getUrl());
              } else {
                checkIsNeedPay(popUpInfo.getApp(), "");
              }
            }
          }
        }
      });
      // Replaces the default close handler from initEvent, so closing an image popup is logged
      // with status "0" and can chain to the next popup.
      ggCloseView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
          recordPopUpAction(popUpInfo, "0", ggLayout);
        }
      });
      ggLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows a pushed notification's title and content in a dialog, then switches to the tab given by
   * its index. An empty index becomes -1. Only 0 to 3 move the pager, so "2" selects tab 2 and "7"
   * is ignored. A non-empty index must be numeric.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJpushOpenEvent(Event_Jpush jpush)
  {
    ALog.i(jpush.getTitle() + "----" + jpush.getContent() + "----" + jpush.getIndex());
    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
    builder.setTitle(jpush.getTitle())
      .setMessage(jpush.getContent()).setPositiveButton(R.string.qd, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    builder.create().show();
    int i = TextUtils.isEmpty(jpush.getIndex()) ? -1 : Integer.valueOf(jpush.getIndex());
    if (i >= 0 && i <= 3) {
      mVP.setCurrentItem(i);
    }
  }

  /**
   * Consumes every back key event, and only the first ACTION_DOWN with no repeats calls
   * onBackPressed. Holding the key down therefore cannot count as the second press.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
        onBackPressed();
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Full logout. It clears identity and role keys as well as the cached counts and drafts, logs
   * out of IM, and opens LoginActivity with LOGINOUT "1" before finishing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginOutEvent(Event_LoginOut loginOut)
  {
    AppSharedPreferences.getInstance(thisActivity).remove("UserDetailInfo_");
    AppSharedPreferences.getInstance(thisActivity).remove("IsParent");
    AppSharedPreferences.getInstance(thisActivity).remove("ParentId");
    AppSharedPreferences.getInstance(thisActivity).remove("IsTeacher");
    AppSharedPreferences.getInstance(thisActivity).remove("TeacherId");
    AppSharedPreferences.getInstance(thisActivity).remove("UNREAD_RONGYUN");
    AppSharedPreferences.getInstance(thisActivity).remove(Constant.YDID);
    AppSharedPreferences.getInstance(thisActivity).remove("UNREAD_JPUSH");
    AppSharedPreferences.getInstance(thisActivity).remove("BAOMINGINFOS");
    AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_CLASSTITLE");
    AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_CLASSTAG");
    AppSharedPreferences.getInstance(thisActivity).remove("XIAOYUAN_SENDZUOYE_SUBJECT");
    TeewonIM.getInstance().logout();
    Intent intent = new Intent(thisActivity, LoginActivity.class);
    intent.putExtra("LOGINOUT", "1");
    startActivity(intent);
    thisActivity.finish();
  }

  /**
   * A new intent with the boolean extra "exit" set to true closes this activity. Any other intent
   * leaves it open.
   */
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (intent != null) {
      boolean isExit = intent.getBooleanExtra("exit", false);
      if (isExit) {
        this.finish();
      }
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  /**
   * Reloads the profile through getUserLoginInfo using the event's namespace, user id and role.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshStatus(Event_RefreshStatus refreshStatus)
  {
    getUserLoginInfo(refreshStatus.getNamespace(), refreshStatus.getUserId(), refreshStatus.getRole());
  }

  /**
   * Reacts to IM connection status strings. A network loss shows a toast. Being kicked by another
   * client shows a dialog whose confirm posts Event_LoginOut, which onLoginOutEvent then handles.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRongYunStatusChangeEvent(Event_RongYunStatus status)
  {
    if (TextUtils.equals(status.getStatus(), "NETWORK_UNAVAILABLE")) {
      Toast.makeText(mContext, R.string.wljdwl, Toast.LENGTH_SHORT).show();
    } else if (TextUtils.equals(status.getStatus(), "KICKED_OFFLINE_BY_OTHER_CLIENT")) {
      showSureDialog(getString(R.string.yonghuzhanghuzaiqita), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          EventBus.getDefault().post(new Event_LoginOut(true));
        }
      });
    }
  }

  /**
   * Replaces the in-memory user, opens the phone-binding screen when the profile has no phone, and
   * saves the profile in every case.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateUserInfo(Event_UpdateUserInfo userInfo)
  {
    mLogin_object = userInfo.getUser();
    if (TextUtils.isEmpty(mLogin_object.getPhone())) {
      startActivity(new Intent(thisActivity, Wode_BangPhone_Activity.class));
    }
    UserInfoByTokenService.saveOrUpdateLoginUserInfo(mLogin_object);
  }

  /**
   * After a payment event, reloads the profile. Org statuses "1" and "8" send the org id and role,
   * while other statuses send empty values for those two.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWeixinPayEvent(Event_WeixinPay weixinPay)
  {
    if (TextUtils.equals(UserInfoByTokenService.getCurrentStatus(mLogin_object), "1") || TextUtils.equals(UserInfoByTokenService.getCurrentStatus(mLogin_object), "8")) {
      getUserLoginInfo(UserInfoByTokenService.getCurrentOrgId(mLogin_object), mLogin_object.getUserId(), mLogin_object.getRole());
    } else {
      getUserLoginInfo("", mLogin_object.getUserId(), "");
    }
    weixinPay.isSuccess();
  }

  /**
   * Marks a tab with a dot. The two spaces are the text shown in the dot.
   */
  public void showDot(int position)
  {
    mAPSTS.showDot(position, "  ");
  }

  /**
   * Fetches the popups for this role, user, org and application id. NO_CACHE means every launch
   * asks the server again.
   */
  private void loadPopUpInfo()
  {
    OkGo.get("https://www.school-platform.example/popupM/PopUp_queryPopUpInfo.do?").tag(this).
      cacheMode(CacheMode.NO_CACHE).
      params("role", mLogin_object.getRole()).
      params("userId", mLogin_object.getUserId()).
      params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object)).
      params("appId",ApkUtils.getApplicationId(this)).
      execute(new AbstractJsonCallback<JsonArray>(JsonArray.class)
      {

        @Override
        public void onError(Call call, Response response, Exception e)
        {
          super.onError(call, response, e);
        }

        @Override
        public void onSuccess(JsonArray data, Call call, Response response)
        {
          // An empty or null array leaves the previous popups as they are and shows nothing.
          if (data != null && data.size() != 0) {
            // Both slots are cleared before the loop. With several items of the same level, the
            // last one in the array is kept.
            popUpLevelOther = null;
            popUpLevelZero = null;
            for (JsonElement jsonElement : data) {
              Objcet_PopUp_queryPopUpInfo objcet_popUp_queryPopUpInfo = new Gson().fromJson(jsonElement, Objcet_PopUp_queryPopUpInfo.class);
              if (TextUtils.equals(objcet_popUp_queryPopUpInfo.getLevel(), "0")) {
                popUpLevelZero = objcet_popUp_queryPopUpInfo;
              } else {
                popUpLevelOther = objcet_popUp_queryPopUpInfo;
              }
            }
            showPopUp();
          }
        }
      });
  }

  /**
   * Adds the stored IM and push unread counts, each treated as 0 when missing. For example, "3"
   * and "2" give 5, which shows the dot on tab 0 and sets the launcher badge to 5. A total of 0
   * hides the dot and clears the badge.
   */
  private void updateUnreadDot()
  {
    String unReadMsg = AppSharedPreferences.getInstance(thisActivity).get("UNREAD_RONGYUN");
    String unReadJPush = AppSharedPreferences.getInstance(thisActivity).get("UNREAD_JPUSH");
    if (TextUtils.isEmpty(unReadMsg)) {
      unReadMsg = "0";
    }
    if (TextUtils.isEmpty(unReadJPush)) {
      unReadJPush = "0";
    }
    int count = Integer.valueOf(unReadMsg) + Integer.valueOf(unReadJPush);
    if (count > 0) {
      showDot(0);
    } else {
      hidDot(0);
    }
    ShortcutBadger.applyCount(MyApplication.getAppContext(), count);
  }

  /**
   * Logs the push registration id when it arrives, uses the user id as the push alias and sets the
   * notification icon.
   */
  private void setupMobPush()
  {
    MobPush.getRegistrationId(new MobPushCallback<String>() {
      @Override
      public void onCallback(String registrationId) {
        ALog.d(Thread.currentThread().getId() + " RegistrationId:" + registrationId);
      }
    });
    MobPush.setAlias(mLogin_object.getUserId());
    MobPush.setNotifyIcon(R.mipmap.ic_launcher);
  }

  /**
   * The IM server settings arrive asynchronously. On success they configure the IM SDK and then
   * start push alias binding and the IM connection. The user cache and the unread observer below
   * are set up right away, without waiting for that response.
   */
  private void initIM()
  {
    IMServiceImpl.getInstance().getIMConfigParameters(this, new ISimpleJsonCallable<IMParametersRsp>()
    {
      @Override
      public void onSuccess(IMParametersRsp data)
      {
        // With no data or no value object, the IM is not configured and bindPushAliases never
        // runs, so no chat token is fetched.
        if (data.getData() != null && data.getData().getValueObject() != null) {
          IMParametersValueEntity valueObject = data.getData().getValueObject();
          String imHttpPort = valueObject.getImHttpPort();
          String imServerPort = valueObject.getImServerPort();

          System.out.println("zgz:" + valueObject);

          if (TextUtils.isEmpty(imHttpPort)) {
            imHttpPort = "";
          }

          if (TextUtils.isEmpty(imServerPort)) {
            imServerPort = "";
          }

          // An empty server port falls back to 1883. A set port must be numeric for parseInt to
          // succeed.
          TeewonIM.initConfig(valueObject.getImHttpHost(),
              valueObject.getImServerHost(),
              TextUtils.isEmpty(imServerPort) ? 1883 : Integer.parseInt(imServerPort));

          //文件上传服务器与文件下载服务器
          TeewonIM.initFileServerConfig(valueObject.getEcoFSUpload(),valueObject.getEcoFSMedia());
          // Runs only after initConfig, so the connection made in connectIM uses the host and port
          // just configured.
          bindPushAliases(mLogin_object);
        }
      }

      @Override
      public void onFailed(int errorCode, String errorMsg)
      {

      }
    });

    //2. init user info
    String headImg = TextUtils.isEmpty(mLogin_object.getPersonalPhotoMin()) ? "" : mLogin_object.getPersonalPhotoMin();
    // Seeds the IM user cache with the user id, name and the path part of the small photo URL.
    TeewonIM.getInstance().refreshUserInfoCache(new UserInfo("" + mLogin_object.getUserId(), mLogin_object.getUserName(), Uri.parse(headImg).getPath()));

    //3. 初始化未读消息监听
    if (TeewonIM.getInstance() != null) {
      // Each count change stores the IM count under "UNREAD_RONGYUN" and adds the stored push
      // count. For example, count 4 with "1" stored gives a badge of 5 and a dot on tab 0. This
      // keeps updateUnreadDot's inputs current.
      unReadObserver = new IUnReadMessageObserver()
      {
        @Override
        public void onCountChanged(int count)
        {
          String unReadJPush = AppSharedPreferences.getInstance(thisActivity).get("UNREAD_JPUSH");
          if (TextUtils.isEmpty(unReadJPush)) {
            unReadJPush = "0";
          }
          int i = Integer.valueOf(unReadJPush) + count;
          AppSharedPreferences.getInstance(thisActivity).set("UNREAD_RONGYUN", "" + count);
          ShortcutBadger.applyCount(MyApplication.getAppContext(), i);
          if (i > 0) {
            showDot(0);
          } else {
            hidDot(0);
          }
        }
      };
      TeewonIM.getInstance().addUnReadMessageCountChangedObserver(unReadObserver, ConversationInfo.ConversationType.PRIVATE,
        ConversationInfo.ConversationType.GROUP);
    }
  }

  /**
   * Overload for a different event type. It only confirms with a toast that a student was added.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshStatus(Event_AddStudentInfo_Finish event_addStudentInfo_finish)
  {
    Toast.makeText(mContext, R.string.tjcgl, Toast.LENGTH_SHORT).show();
  }

  /**
   * Downloads the upgrade APK to FileUtils.updateFile, reporting percent progress into
   * progressDialog. It returns null on success or an error string on failure. progressDialog must
   * be assigned before execute, as showUpdatePanel does.
   */
  class DownloadApkTask extends AsyncTask<String, Integer, String>
  {
    private Context context;
    private PowerManager.WakeLock wakeLock;

    public DownloadApkTask(Context context)
    {
      this.context = context;
    }

    @Override
    protected String doInBackground(String... sUrl)
    {
      InputStream input = null;
      FileOutputStream output = null;
      HttpURLConnection connection = null;
      try {
        // Only the first URL argument is used.
        URL url = new URL(sUrl[0]);
        connection = (HttpURLConnection) url.openConnection();
        connection.connect();

        // expect HTTP 200 OK, so we don't mistakenly save error report
        // instead of the file
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          return "Server returned HTTP " + connection.getResponseCode()
            + " " + connection.getResponseMessage();
        }
        // this will be useful to display download percentage
        // might be -1: server did not report the length
        int fileLength = connection.getContentLength();

        // download the file
        input = connection.getInputStream();

        File updatefile = new File(FileUtils.updateFile.toString());
        if (!updatefile.exists()) {
          try {
            updatefile.createNewFile();//创建文件
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        // append is false, so an earlier partial download is overwritten rather than added to.
        output = new FileOutputStream(updatefile, false);

        byte data[] = new byte[4096];
        long total = 0;
        int count;
        // Copies in 4096-byte chunks. Progress is bytes so far times 100 divided by the length, so
        // 2,048,000 of 4,096,000 bytes publishes 50.
        while ((count = input.read(data)) != -1) {
          // Cancellation is checked once per chunk, so downloadTask.cancel stops the loop at the
          // next read.
          if (isCancelled()) {
            input.close();
            return null;
          }
          total += count;
          // publishing the progress....
          if (fileLength > 0) // only if total length is known
          {
            publishProgress((int) (total * 100 / fileLength));
          }
          output.write(data, 0, count);
        }
      } catch (Exception e) {
        System.out.println(e.toString());
        return e.toString();
      } finally {
        try {
          if (output != null) {
            output.close();
          }
          if (input != null) {
            input.close();
          }
        } catch (IOException ignored) {
        }

        if (connection != null) {
          connection.disconnect();
        }
      }
      return null;
    }

    /**
     * A partial wake lock keeps the CPU running if the screen turns off mid-download. It is
     * released in onPostExecute.
     */
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // take CPU lock to prevent CPU from going off if the user
      // presses the power button during download
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
      wakeLock.acquire();
      progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
      super.onProgressUpdate(progress);
      int value = progress[0];
      progressDialog.setProgress(value);
    }

    /**
     * A null result means the file is complete, so installation starts. Any other value is an
     * error message, shown after asking for storage permission again.
     */
    @Override
    protected void onPostExecute(String result)
    {
      wakeLock.release();
      progressDialog.dismiss();
      if (result != null) {
        verifyStoragePermissions();
        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
      } else {
        installApk();
      }
    }
  }

  /**
   * Created when the update button is tapped and shared with DownloadApkTask for progress display.
   */
  private CommonProgressDialog progressDialog;

  /**
   * Shows the in-app upgrade panel for popup type "6" without a cancel option. Confirming creates
   * the progress dialog and then downloads the APK from the popup URL into the update file.
   */
  private void showUpdatePanel(Objcet_PopUp_queryPopUpInfo popuo_jiaxing_object)
  {
    final String url = popuo_jiaxing_object.getUrl();
    updateVersionTv.setText(getString(R.string.bbh) + popuo_jiaxing_object.getAndroidVersion());
    updateContentTv.setText(popuo_jiaxing_object.getContent());
    updateLayout.setVisibility(View.VISIBLE);
    // The cancel button and its divider are hidden, so this panel can only be confirmed.
    updateCancelTv.setVisibility(View.GONE);
    updateCancelLine.setVisibility(View.GONE);
    updateSureTv.setOnClickListener(new AbstractOnClickAvoidForceListener()
    {
      @Override
      public void onClickAvoidForce(View v)
      {
        // progressDialog点击外部不消失
        progressDialog = new CommonProgressDialog(MainActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setTitle(getString(R.string.download));
        progressDialog.setCustomTitle(LayoutInflater.from(MainActivity.this).inflate(R.layout.title_dialog, null));
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Prepares the target file before the task opens it for writing.
        FileUtils.createFile("jiaxing");
        // 执行异步下载任务，并异步更新progressDialog状态
        DownloadApkTask downloadTask = new DownloadApkTask(MainActivity.this);
        downloadTask.execute(url);
        // progressDialog点击取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          @Override
          public void onCancel(DialogInterface dialog)
          {
            downloadTask.cancel(true);
          }
        });
      }

    });
  }

  /**
   * Delegates eye-care setup to the eyesight service fetched in initData.
   */
  void initEyesight()
  {
    eyesightService.initEyeHandle();
  }

  /**
   * Reports a popup action to the server with status "1" for acted on or "0" for closed. The
   * response does not change anything in the app.
   */
  private void insertPopLog(String id, String status)
  {
    OkGo.get("https://www.school-platform.example/popupM/PopUp_insertPopLog.do?").tag(this).
      cacheMode(CacheMode.NO_CACHE).
      params("popup", id).
      params("status", status).
      params("userId", mLogin_object.getUserId()).
      params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object)).
      execute(new AbstractJsonCallback<String>(String.class)
      {
        @Override
        public void onError(Call call, Response response, Exception e)
        {
          super.onError(call, response, e);
        }

        @Override
        public void onSuccess(String s, Call call, Response response)
        {
          if (TextUtils.isEmpty(s)) {
            //上传记录失败
          }
        }
      });
  }

  /**
   * Displays a popup by its type, but only if shouldShowPopUp allows it. Whenever it is allowed,
   * the total and per-time counters are incremented afterwards, even for unknown types or an image
   * popup with no picture.
   */
  private void handlePopUp(final Objcet_PopUp_queryPopUpInfo popUpInfo)
  {
    if (shouldShowPopUp(popUpInfo)) {
      switch (popUpInfo.getType()) {
        // Type "6" uses the forced-upgrade panel with its own download path, and no log is sent
        // from it.
        case "6"://App升级
          showUpdatePanel(popUpInfo);
          break;
        // Type "1" reuses the upgrade panel with both buttons. Cancel logs "0", and confirm logs
        // "1" and opens ForceUpdateActivity with the popup URL.
        case "1"://弹窗升级
          updateVersionTv.setText(getString(R.string.bbh) + popUpInfo.getAndroidVersion());
          updateContentTv.setText(popUpInfo.getContent());
          updateLayout.setVisibility(View.VISIBLE);
          updateCancelTv.setOnClickListener(new AbstractOnClickAvoidForceListener()
          {
            @Override
            public void onClickAvoidForce(View v)
            {
              recordPopUpAction(popUpInfo, "0", updateLayout);
            }
          });
          updateSureTv.setOnClickListener(new AbstractOnClickAvoidForceListener()
          {
            @Override
            public void onClickAvoidForce(View v)
            {
              recordPopUpAction(popUpInfo, "1", updateLayout);
              Intent intent = new Intent(mContext, ForceUpdateActivity.class);
              intent.putExtra("app_name", mContext.getResources().getString(R.string.app_name));
              intent.putExtra("app_url", popUpInfo.getUrl());
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              mContext.startActivity(intent);
            }
          });
          break;
        // Type "2" asks for a password change. Only confirm is logged, as "1", before opening the
        // new-password screen.
        case "2"://修改密码
          showSureCancelDialog(popUpInfo.getContent(), new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              recordPopUpAction(popUpInfo, "1", null);
              Intent intent = new Intent(thisActivity, SetNewPswdActivity.class);
              startActivity(intent);
            }
          });
          break;
        // Type "3" is a plain notice. Confirming logs "1", which also stops it from showing again.
        case "3"://提示框
          showSureDialog(popUpInfo.getTitle(), popUpInfo.getContent(), new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              recordPopUpAction(popUpInfo, "1", null);
            }
          });
          break;
        // Types "4" and "5" need their picture first. Glide's blocking get() cannot run on the UI
        // thread, so the picture loads on a new thread. The result goes to onImageDownloadFinish
        // as an event.
        case "4"://应用
        case "5"://广告
          //先在后台加载图片，加载完成后通过事件显示
          new Thread(new Runnable()
          {
            @Override
            public void run()
            {
              try {
                if (!TextUtils.isEmpty(popUpInfo.getPic())) {
                  // Decodes the image to 600 by 800 pixels.
                  Bitmap bitmap_tag = Glide.with(MyApplication.getAppContext())
                    .load(popUpInfo.getPic())
                    .asBitmap()
                    .into(600, 800)
                    .get();
                  EventBus.getDefault().post(new ImageDownloadEvent(bitmap_tag, popUpInfo));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }).start();
          break;
      }
      // shouldShowPopUp has already written "0" under both keys when they were missing, so these
      // reads are non-empty and the counts rise. For example, a stored "2" becomes "3".
      String maxCount = AppSharedPreferences.getInstance(thisActivity).get("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_MAX_" + popUpInfo.getId());
      if (!TextUtils.isEmpty(maxCount)) {
        int maxCountInt = Integer.parseInt(maxCount);
        maxCountInt += 1;
        AppSharedPreferences.getInstance(thisActivity).set("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_MAX_" + popUpInfo.getId(), "" + maxCountInt);
      }
      // The per-time counter key ends with the string TimeUtils.getCurrentTime returns. Only reads
      // and writes that produce the same string share one count.
      String frequency = AppSharedPreferences.getInstance(thisActivity).get("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_Frequency_" + popUpInfo.getId() + "THEDATE:" + TimeUtils.getCurrentTime());
      if (!TextUtils.isEmpty(frequency)) {
        int frequencyInt = Integer.parseInt(frequency);
        frequencyInt += 1;
        AppSharedPreferences.getInstance(thisActivity).set("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_Frequency_" + popUpInfo.getId() + "THEDATE:" + TimeUtils.getCurrentTime(), "" + frequencyInt);
      }
    }
  }

  /**
   * Carries a loaded popup bitmap and its popup from the loading thread to the main-thread
   * subscriber.
   */
  private class ImageDownloadEvent {
    Bitmap bitmap;
    Objcet_PopUp_queryPopUpInfo popUpInfo;

    public ImageDownloadEvent(Bitmap bmp, Objcet_PopUp_queryPopUpInfo info) {
      this.bitmap = bmp;
      this.popUpInfo = info;
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public Objcet_PopUp_queryPopUpInfo getPopUpInfo() {
      return popUpInfo;
    }
  }

  /**
   * Common handling for any popup button. It logs the action, marks status "1" as never-show-again
   * for this user and popup, hides the given overlay if any, and chains to the other popup after
   * the level-"0" one.
   */
  private void recordPopUpAction(Objcet_PopUp_queryPopUpInfo popUpInfo, String status, View layoutView)
  {
    insertPopLog(popUpInfo.getId(), status);
    if (TextUtils.equals("1", status)) {
      AppSharedPreferences.getInstance(thisActivity).set("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() +
        "_NotShow_" + popUpInfo.getId(), "notshow");
    }
    if (layoutView != null) {
      layoutView.setVisibility(View.INVISIBLE);
    }
    // The chain uses reference equality, so it triggers only for the exact object held in
    // popUpLevelZero. The other popup is not chained from itself, so this does not loop.
    if (popUpInfo == popUpLevelZero && popUpLevelOther != null) {
      handlePopUp(popUpLevelOther);
    }
  }

  /**
   * Checks are applied in this order: end time, then app version for type "6", then never-show
   * mark, then total count, then per-time frequency. Each check can return early. Missing counters
   * are first stored as "0", which handlePopUp relies on.
   */
  private boolean shouldShowPopUp(Objcet_PopUp_queryPopUpInfo popUpInfo)
  {
    String maxCount = AppSharedPreferences.getInstance(thisActivity).get("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_MAX_" + popUpInfo.getId());
    if (TextUtils.isEmpty(maxCount)) {
      maxCount = "0";
      AppSharedPreferences.getInstance(thisActivity).set("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_MAX_" + popUpInfo.getId(), "0");
    }
    String frequency = AppSharedPreferences.getInstance(thisActivity).get("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_Frequency_" + popUpInfo.getId() + "THEDATE:" + TimeUtils.getCurrentTime());
    if (TextUtils.isEmpty(frequency)) {
      frequency = "0";
      AppSharedPreferences.getInstance(thisActivity).set("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() + "_Frequency_" + popUpInfo.getId() + "THEDATE:" + TimeUtils.getCurrentTime(), "0");
    }
    //根据时间判断
    if (!TimeUtils.endTimeBigStartTimeCompare(popUpInfo.getEndTime().replace("T", " "), TimeUtils.getCurrentTime())) {
      return false;
    }
    //根据版本号判断
    int version = Integer.parseInt(popUpInfo.getAndroidNumber());
    int currentVersion = PackageUtils.getAppVersionCode(thisActivity);
    // An upgrade popup only checks versions. It shows while the installed version code is below
    // androidNumber and skips the never-show, count and frequency checks.
    if (popUpInfo.getType() != null && popUpInfo.getType().equals("6")) {//app升级
      if (currentVersion >= version) {//已经是最新版本
        return false;
      } else {
        return true;
      }
    }
    String isNotShow = AppSharedPreferences.getInstance(thisActivity).get("Objcet_PopUp_queryPopUpInfo" + mLogin_object.getUserId() +
      "_NotShow_" + popUpInfo.getId());
    if (!TextUtils.isEmpty(isNotShow) && TextUtils.equals("notshow", isNotShow)) {
      return false;
    }
    //根据显示总次数判断
    int popUpMax = Integer.parseInt(popUpInfo.getMax());
    if (Integer.parseInt(maxCount) >= popUpMax) {
      return false;
    }
    //根据显示频率判断
    int popUpFrequency = Integer.parseInt(popUpInfo.getFrequency());
    if (popUpFrequency <= 0) {
      return true;
    } else {
      if (Integer.parseInt(frequency) < popUpFrequency) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Works out the chat identity, which is the current student for a parent with one selected and
   * the user otherwise. It fetches that identity's chat token, connects the IM when a token
   * arrives, and then registers push aliases or tags after a 1000 ms delay.
   */
  private void bindPushAliases(final GetUserInfoByTokenRsp loginInfo)
  {
    String usrId = loginInfo.getUserId();
    String userName = loginInfo.getUserName();
    String personalPhoto = loginInfo.getPersonalPhotoMin();
    if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
      StudentBaseInfo currentStudent = UserInfoByTokenService.getCurrentStudent(mLogin_object);
      if (currentStudent != null) {
        usrId = currentStudent.getStudentId();
        userName = currentStudent.getStudentName();
        personalPhoto = currentStudent.getStudentPhotoMin();
      }
    }
    OkGo.get("https://www.school-platform.example/commonM/CommonChat_getChatToken.do?")
      .params("userName", userName)
      .params("personPhoto", personalPhoto)
      .params("userId", usrId)
      .params("deviceName", Build.DEVICE)
      .params("deviceNumber", DeviceUtils.getDeviceId(getApplicationContext()))
      .tag(this)
      .cacheKey("GetToken").
        cacheMode(CacheMode.DEFAULT).execute(new AbstractJsonCallback<String>(String.class)
    {
      @Override
      public void onError(Call call, @Nullable Response response, @Nullable Exception e)
      {
        super.onError(call, response, e);
      }

      @Override
      public void onSuccess(String token, Call call, Response response)
      {
        // An empty token skips the IM connection, but the push aliases below are still set.
        if (!TextUtils.isEmpty(token)) {
          connectIM(token, loginInfo);
        }
        // MIUI devices register with Xiaomi push, and every other system uses MobPush tags plus
        // the user-id alias.
        if(TextUtils.equals("sys_miui", SystemUtil.getSystem())){
          //小米的推送 延迟1000毫秒设置别名
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (!TextUtils.isEmpty(mLogin_object.getRole())) {
                String role = mLogin_object.getRole();
                // "classAdviser" is sent as "teacher" for the plain role alias. The org-plus-role
                // alias below uses the raw role, so org "o1" and a class adviser give "teacher"
                // and "o1_classAdviser".
                if (TextUtils.equals(mLogin_object.getRole(), "classAdviser")) {
                  role = "teacher";
                }
                MiPushClient.setAlias(MainActivity.this, role, null);
              }
              if (!TextUtils.isEmpty(UserInfoByTokenService.getCurrentUserClassId(mLogin_object))) {
                MiPushClient.setAlias(MainActivity.this, UserInfoByTokenService.getCurrentUserClassId(mLogin_object), null);
              }
              if (!TextUtils.isEmpty(UserInfoByTokenService.getCurrentOrgId(mLogin_object))) {
                // On MIUI the org alias gets a "namespace" prefix. The MobPush branch below adds
                // the bare org id as a tag.
                MiPushClient.setAlias(MainActivity.this, "namespace" + UserInfoByTokenService.getCurrentOrgId(mLogin_object), null);
                if (!TextUtils.isEmpty(mLogin_object.getRole())) {
                  String role = mLogin_object.getRole();
                  MiPushClient.setAlias(MainActivity.this, UserInfoByTokenService.getCurrentOrgId(mLogin_object) + "_" + role, null);
                }
              }
              MiPushClient.setAlias(MainActivity.this, BaseUtils.GetVersion(thisActivity), null);
              MiPushClient.setAlias(MainActivity.this, mLogin_object.getUserId(), null);
            }
          }, 1000);
        }else {
          //mob推送 延迟1000毫秒设置别名
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // A set removes duplicates, for example when the class id matches another value,
              // before the tags are sent in one call.
              Set<String> alias = new HashSet<>();
              if (!TextUtils.isEmpty(mLogin_object.getRole())) {
                String role = mLogin_object.getRole();
                if (TextUtils.equals(mLogin_object.getRole(), "classAdviser")) {
                  role = "teacher";
                }
                alias.add(role);
              }
              if (!TextUtils.isEmpty(UserInfoByTokenService.getCurrentUserClassId(mLogin_object))) {
                alias.add(UserInfoByTokenService.getCurrentUserClassId(mLogin_object));
              }
              if (!TextUtils.isEmpty(UserInfoByTokenService.getCurrentOrgId(mLogin_object))) {
                alias.add(UserInfoByTokenService.getCurrentOrgId(mLogin_object));
                if (!TextUtils.isEmpty(mLogin_object.getRole())) {
                  String role = mLogin_object.getRole();
                  alias.add(UserInfoByTokenService.getCurrentOrgId(mLogin_object) + "_" + role);
                }
              }
              alias.add(BaseUtils.GetVersion(thisActivity));
              MobPush.addTags(alias.toArray(new String[0]));
              //设置别名
              MobPush.setAlias(mLogin_object.getUserId());
            }
          }, 1000);
        }
      }
    });
  }

  /**
   * Runs only in the app's main process, where the package name equals the current process name.
   * In any other process it just logs both names. It registers unread and group or user info
   * providers for the IM SDK and then connects with the token.
   */
  private void connectIM(String token, GetUserInfoByTokenRsp userLoginResultObject)
  {
    if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
      String usrId = userLoginResultObject.getUserId();
      String userName = userLoginResultObject.getUserName();
      String userPhoto = userLoginResultObject.getPersonalPhotoMin();
      // For a parent with a current student, the connection uses the student id. The name and
      // photo stay those of the account passed in.
      if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
        StudentBaseInfo currentStudent = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        if (currentStudent != null) {
          usrId = currentStudent.getStudentId();
        }
      }

      //获取未读消息数
      ConversationInfo.ConversationType[] types = {ConversationInfo.ConversationType.PRIVATE,
        ConversationInfo.ConversationType.GROUP};
      connectObserver = new IUnReadMessageObserver()
      {
        @Override
        public void onCountChanged(int count)
        {
        }
      };
      TeewonIM.getInstance().addUnReadMessageCountChangedObserver(connectObserver, types);

      //获取群信息
      TeewonIM.setGroupInfoProvider(new TeewonIM.GroupInfoProvider()
      {

        @Override
        public GroupInfo getGroupInfo(String groupId)
        {
          return IMServiceImpl.getInstance().getGroupInfo(groupId);
        }
      }, true);
      //获取群成员信息
      TeewonIM.setGroupUserInfoProvider(new TeewonIM.GroupUserInfoProvider()
      {
        @Override
        public GroupMember getGroupUserInfo(String groupId, String userId)
        {
          return IMServiceImpl.getInstance().getGroupUserInfo(groupId, userId, UserInfoByTokenService.getCurrentOrgId(mLogin_object));
        }
      }, true);
      //获取群的所有用户
      TeewonIM.setGroupMemberListProvider(new TeewonIM.GroupMemberListProvider()
      {
        @Override
        public List<GroupMember> getGroupMemberList(String groupId)
        {

          return IMServiceImpl.getInstance().getGroupMemberList(groupId);
        }
      }, true);


      TeewonIM.setUserInfoProvider(new TeewonIM.UserInfoProvider()
      {
        @Override
        public UserInfo getUserInfo(String userId)
        {
          return IMServiceImpl.getInstance().getUserInfo(userId, UserInfoByTokenService.getCurrentOrgId(mLogin_object));
        }
      }, true);

      String finalUserName = userName;
      String finalUserPhoto = userPhoto;
      // On success, the id the server returns becomes the current IM user with the saved name and
      // photo, and it is also put into the user cache.
      TeewonIM.connect(usrId, token, new ConnectCallback()
      {
        @Override
        public void onSuccess(String s)
        {
          UserInfo userInfo = new UserInfo(s, finalUserName, finalUserPhoto);
          TeewonIM.getInstance().setCurrentUserInfo(userInfo);
          TeewonIM.getInstance().refreshUserInfoCache(userInfo);
        }

        @Override
        public void onError(ResultCode resultCode)
        {
          ALog.d("--口令过期,请重新获取!");
        }

        // A rejected token closes any loading dialog and shows the general login-failure message
        // as a long toast.
        @Override
        public void onTokenIncorrect()
        {
          LoadDialog.dismiss(mContext);
          String errorTip = getString(R.string.login_error_general_failed);
          ALog.d("login#errorTip:%s", errorTip);
          NToast.longToast(mContext, errorTip);
        }
      });


    } else {
      ALog.d("--" + getApplicationInfo().packageName + "--" + MyApplication.getCurProcessName(getApplicationContext()));
    }

  }

  /**
   * Routes an app by its details. Paid apps ("y") open the detail page. Apps without a URL show a
   * data-error toast. URLs containing "homework" open the happy-learning screen, and everything
   * else opens the web view with the app's flags and token.
   */
  private void openFxApp(Model_FX_App toFeedbackRsp, String from_feedback_url)
  {
    if (StringUtils.isEquals(toFeedbackRsp.getNeedPay(), "y")) {//跳转应用详情页面
      Intent intent = new Intent();
      intent.putExtra("uid", toFeedbackRsp.getId());
      intent.putExtra("name", toFeedbackRsp.getAppName());
      intent.setClass(thisActivity, FaxianAppInfoActivity.class);
      startActivity(intent);
    } else {//跳转正常应用页面
      Intent intent = new Intent();
      String url_ = toFeedbackRsp.getUrl();
      if (TextUtils.isEmpty(url_)) {
        Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
        return;
      }
      // A non-empty override URL is loaded instead of the app URL, but the "homework" check below
      // still looks at the app URL.
      if(!TextUtils.isEmpty(from_feedback_url)){
        intent.putExtra("URL", from_feedback_url);
      }else {
        intent.putExtra("URL", url_);
      }
      intent.putExtra("NAME", toFeedbackRsp.getAppName());
      if (url_.contains("homework")) {
        intent.setClass(thisActivity, Faxian_happy_Activity.class);
      } else {
        intent.putExtra("HEADER", toFeedbackRsp.getHasNav());
        intent.putExtra("Orientation", toFeedbackRsp.getDirection());
        intent.putExtra("isPa", toFeedbackRsp.getIsPa());
        intent.putExtra("isOutVip", toFeedbackRsp.getIsOutVip());
        intent.putExtra("IsLiveVip",toFeedbackRsp.getIsLiveVip());
        intent.putExtra("isOutVipPay", toFeedbackRsp.getIsOutVipPay());
        intent.putExtra("TOKEN", toFeedbackRsp.getToken());
        intent.putExtra("accredit_code", toFeedbackRsp.getAccredit_code());
        // The app info is posted sticky only when isOutVip is "y", so the web screen can pick it
        // up after it starts.
        if (TextUtils.equals("y", toFeedbackRsp.getIsOutVip())) {//如果是支付才会传
          EventBus.getDefault().postSticky(new Event_AppInfo(toFeedbackRsp));
        }
        intent.setClass(thisActivity, X5WebView_Activity.class);
      }
      thisActivity.startActivity(intent);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewPasswordEvent(Event_NewPassword newPassword)
  {
  }

  /**
   * Opens the education-cloud web screen, passing the two header values, type, name and
   * orientation. URLs containing the system host literal go to the system variant, and all others
   * go to the general one.
   */
  final void openJiaoyuyunWeb(String url, String header1, String header2, String type, String appName, String direction)
  {
    Intent intent = new Intent();
    intent.putExtra("URL", url);
    intent.putExtra("header1", header1);
    intent.putExtra("header2", header2);
    intent.putExtra("type", type);
    intent.putExtra("name", appName);
    intent.putExtra("Orientation", direction);
    if (url.contains("sc.school-platform.example")) {
      intent.setClass(thisActivity, Faxian_system_jiaoyuyun_Activity.class);
    } else {
      intent.setClass(thisActivity, Faxian_jiaoyuyun_Activity.class);
    }
    thisActivity.startActivity(intent);
  }

}
