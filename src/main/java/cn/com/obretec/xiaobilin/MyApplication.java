/*
 * Boots the app process and tracks its activities. In attachBaseContext and at the start of
 * onCreate it sets up and queries the hot-fix patch manager. Only in the main process, whose name
 * equals the package name, does it initialize push, the X5 web core, logging, the HTTP client, IM,
 * sharing and the recorder, and register the lifecycle callbacks. Those callbacks keep
 * activityList with each activity's last state and use it to switch appStatus between foreground
 * and background, posting an AppStatusChangeEvent on EventBus. A separate activities list, filled
 * through addActivity, is what exit() finishes. MyInterceptor moves outgoing requests onto a
 * server base saved in shared preferences.
 */
package cn.com.obretec.xiaobilin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.com.obretec.xiaobilin.base.NoticeActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.events.AppStatusChangeEvent;
import cn.com.obretec.xiaobilin.events.Event_HotFixOnLoad;
import cn.com.obretec.xiaobilin.events.Event_Jpush;
import cn.com.obretec.xiaobilin.listeners.MyConnectionStatusListener;
import cn.com.obretec.xiaobilin.models.ActivityStatusEnum;
import cn.com.obretec.xiaobilin.models.AppStatusEnum;
import cn.com.obretec.xiaobilin.models.EnhanceActivityInfo;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.NetUtils;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.smtt.sdk.QbSdk;
import com.zalbera.imsdk.imkit.TeewonIM;
import com.zalbera.service.net.http.core.ThreadSafeHttpClient;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zlw.main.recorderlib.RecordManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Assigned in onCreate; getInstance also assigns it if called while it is still null.
     */
    private static MyApplication instance;
    /**
     * Set right after super.onCreate, so getAppContext returns null before that point.
     */
    private static MyApplication appContext;

    /**
     * Starts as background so that the first start of MainActivity counts as a switch to
     * foreground and posts an event.
     */
    private AppStatusEnum appStatus = AppStatusEnum.background;

    private Date startTime;
    private Date foregroundStartTime;
    private Date backgroundStartTime;
    private Activity currentActivity;

    /**
     * Copy-on-write, so isAppInBackground iterates a snapshot while callbacks add or remove
     * entries. Entries are looked up with indexOf on a freshly built EnhanceActivityInfo, so every
     * lookup depends on how that class defines equality.
     */
    private CopyOnWriteArrayList<EnhanceActivityInfo> activityList = new CopyOnWriteArrayList<EnhanceActivityInfo>();
    /**
     * Filled only through addActivity and pruned on destroy; exit() finishes whatever remains
     * here, not what activityList holds.
     */
    private List<Activity> activities = new LinkedList();

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // currentActivity is set on create, start and resume but never cleared, so after a
            // destroy it can still point at the destroyed activity.
            setCurrentAcivity(activity);
            EnhanceActivityInfo enhanceActivityInfo = new EnhanceActivityInfo(activity, ActivityStatusEnum.created);
            activityList.add(enhanceActivityInfo);
            ALog.d("gaby application onActivityCreated activity = " + activity.getLocalClassName());
            ALog.d("gaby application activitieList.size() = " + activityList.size());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ALog.d("gaby application onActivityDestroyed activity = " + activity.getLocalClassName());

            // Both lists are pruned so a destroyed activity no longer keeps the app counted as
            // foreground or gets finished again by exit().
            removeStoppedActivity(activity);
            activities.remove(activity);
            ALog.d("gaby application activitieList.size() = " + activityList.size());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ALog.d("gaby application onActivityPaused activity = " + activity.getLocalClassName());

            updateActivityStatus(activity, ActivityStatusEnum.paused);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentAcivity(activity);
            ALog.d("gaby application onActivityResumed activity = " + activity.getLocalClassName());

            updateActivityStatus(activity, ActivityStatusEnum.resumed);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            ALog.d("gaby application onActivitySaveInstanceState activity = " + activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setCurrentAcivity(activity);
            ALog.d("gaby application onActivityStarted activity = " + activity.getLocalClassName());
            updateActivityStatus(activity, ActivityStatusEnum.started);
            // Only MainActivity can switch the app to foreground. Example: returning from
            // background straight into another activity leaves appStatus as background until
            // MainActivity starts.
            if (activity.getClass() == MainActivity.class && appStatus == AppStatusEnum.background) {
                foregroundStartTime = new Date();
                backgroundStartTime = null;
                appStatus = AppStatusEnum.foreground;
                EventBus.getDefault().post(new AppStatusChangeEvent(appStatus));
                ALog.d("gaby application foregroundStartTime = " + String.valueOf(foregroundStartTime));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ALog.d("gaby application onActivityStopped activity = " + activity.getLocalClassName());

            updateActivityStatus(activity, ActivityStatusEnum.stopped);

            // There is no check of the current appStatus here, so every stop while all entries are
            // stopped posts another background event and resets backgroundStartTime.
            if (isAppInBackground()) {//在后台了
                backgroundStartTime = new Date();
                foregroundStartTime = null;
                appStatus = AppStatusEnum.background;
                EventBus.getDefault().post(new AppStatusChangeEvent(appStatus));
                ALog.d("gaby application backgroundStartTime = " + String.valueOf(backgroundStartTime));
            }
        }
    };

    /**
     * Both callbacks are empty; they are registered in onCreate alongside the lifecycle callbacks.
     */
    ComponentCallbacks componentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }
    };


    /**
     * The common headers and params are read once, at startup, so the network state and token sent
     * with each request are the values at that moment.
     */
    private void initOkGo() {

        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();

        //添加公共参数
        String version_code = "" + ApkUtils.getVersionCode(this);
        String model = Build.MODEL;
        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        String version_name = ApkUtils.getVersionName(this);
        String network = "" + NetUtils.getNetworkState(this);

        headers.put("platform", "android");
        headers.put("model", model);
        headers.put("sdk", sdk);
        headers.put("release", release);
        headers.put("version", version_code);
        headers.put("version_name", version_name);
        headers.put("appId", ApkUtils.getApplicationId(getAppContext()));
        headers.put("network", network);

        // The token header is added only if a user with a token is already known when this runs.
        if (UserInfoByTokenService.getUserInfo() != null && UserInfoByTokenService.getUserInfo().getToken() != null) {
            headers.put("xbl-access-token", UserInfoByTokenService.getUserInfo().getToken());
        }

        // The language is "en" only when the XIAOBILIN_EN flavor value equals "jiaxing"; otherwise
        // every request carries "zh".
        params.put("lang", TextUtils.equals(FlavorEnum.XIAOBILIN_EN.getValue(), "jiaxing") ? "en" : "zh", new boolean[0]);

        //1. 必须调用初始化
        OkGo.init(this);

        //2.以下都不是必须的，根据需要自行选择
        OkGo.getInstance().setRetryCount(1)           //全局的请求错误重试次数
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(-1L)	//缓存永久生效
                .addCommonHeaders(headers)
                .addCommonParams(params)
                .addInterceptor(new MyInterceptor())
        ;

        // Sets a static socket timeout of 60000 ms, that is 60 seconds, on a separate HTTP client
        // used elsewhere.
        ThreadSafeHttpClient.SOCKET_TIMEOUT = 60000;
	}

    private void initTeewonIM() {

        // init must run first, because the next line calls getInstance to attach the connection
        // listener.
        TeewonIM.init(this, "YOUR_TEEWON_APP_KEY");
        //设置连接监听器.
        TeewonIM.getInstance().setConnectionStatusListener(new MyConnectionStatusListener());
    }

    public static MyApplication getAppContext() {

        return appContext;
    }

    /**
     * Finds the name of the running process by matching its pid against the running app processes.
     */
    public static String getCurProcessName(Context context) {

        try {
            int pid = android.os.Process.myPid();

            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Returns null when no entry matches or any exception is thrown; onCreate then treats the
        // process as not the main one and skips all initialization.
        return null;
    }

    /**
     * 单例模式中获取唯一的 MyApplication 实例.
     */

    public static MyApplication getInstance() {

        // After onCreate has run this returns the object the system created; a call before that
        // constructs a new object here.
        if (instance == null) {
            instance = new MyApplication();
        }

        return instance;
    }

    private void initX5Environment() {
        // The callback only logs whether the X5 view initialized; onCoreInitFinished does nothing.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                ALog.i("X5加载 is " + b);
                Log.i(TAG, "X5加载 is " + b);
            }
        });
    }

    private void initUmengShare() {
        // Enables share SDK debug output and jumping to the app store; two platforms take their
        // keys from string resources, the third from literals.
        com.umeng.socialize.Config.DEBUG = true;

        com.umeng.socialize.Config.isJumptoAppStore = true;

        PlatformConfig.setWeixin(getResources().getString(R.string.WX_APPID), getResources().getString(R.string.WX_APPKEY));
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_ID", "YOUR_WEIBO_APP_SECRET", "");
        PlatformConfig.setQQZone(getResources().getString(R.string.QQ_APPID), getResources().getString(R.string.QQ_APPKEY));

        // Creates the share API instance for this context so it exists before any share screen
        // uses it.
        UMShareAPI.get(this);
    }

    /**
     * Returns false as soon as one non-null entry is not stopped and is not a LoginActivity.
     * Example: MainActivity stopped and LoginActivity resumed gives true. An empty list also gives
     * true.
     */
    private boolean isAppInBackground() {

        for (EnhanceActivityInfo enhanceActivityInfo : activityList) {

            // 有一个没有被stop就说明应用还在前台
            if (enhanceActivityInfo != null && enhanceActivityInfo.getStatus() != ActivityStatusEnum.stopped && enhanceActivityInfo.getActivity().getClass() != LoginActivity.class) {
                return false;
            }

        }

        return true;
    }

    /**
     * Adds each activity at most once, using contains; on an empty list it adds directly without
     * checking.
     */
    public void addActivity(Activity activity) {

        if (activities != null && activities.size() > 0) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        } else {
            activities.add(activity);
        }
    }

    /**
     * Runs before onCreate, so MultiDex and the patch manager are ready before any other
     * initialization or the patch query in onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed only on API 21 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            SophixManager.getInstance().setContext(this)
                    .setAppVersion(versionName)
                    .setAesKey(null)
                    .setEnableDebug(true)
                    .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                        // Code 1 posts sticky "1", code 12 posts sticky "2", code 13 clears local
                        // patches, and any other code is ignored. Sticky events reach subscribers
                        // that register after the callback fires.
                        @Override
                        public void onLoad(int mode, int code, String info, int handlerCode) {
                            // 补丁加载回调通知
                            if (code == 1) {
                                // 表明补丁加载成功
                                EventBus.getDefault().postSticky(new Event_HotFixOnLoad("1"));
                            } else if (code == 12) {
                                // 表明新补丁生效需要重启
                                EventBus.getDefault().postSticky(new Event_HotFixOnLoad("2"));
                            } else if (code == 13) {
                                // 清空本地补丁, 防止失败补丁重复加载
                                SophixManager.getInstance().cleanPatches();
                            }
                        }
                    }).initialize();
        } catch (Exception e) {
            // Any failure, including a missing package info, is only logged and the app starts
            // without patch setup.
            ALog.e(e.getMessage());
        }

    }

    /**
     * Finishes each activity registered through addActivity, then kills its own process;
     * System.exit runs only if the kill has not already ended it.
     */
    public void exit() {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : this.activities) {
                activity.finish();
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public AppStatusEnum getAppStatus() {
        return appStatus;
    }

    public Activity getCurrentAcivity() {
        return currentActivity;
    }

    public Date getForegroundStartTime() {
        return foregroundStartTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void initALog() {
        // Log directory is the external storage root, then the application id, then "logs". With
        // the master switch set to false, the ALog calls in this class produce no output under
        // this configuration.
        String dirs = Environment.getExternalStorageDirectory() + "/" + ApkUtils.getApplicationId(this) + "/logs";
        String config = ALog.init(this)                   //要在 Application 中初始化
                .setLogSwitch(false)                     // 设置 log 总开关，包括输出到控制台和文件
                .setConsoleSwitch(false)                 // 设置是否输出到控制台开关
                .setGlobalTag(null)                      // 设置 log 全局标签
                .setLogHeadSwitch(true)                  // 设置 log 头信息开关
                .setLog2FileSwitch(false)                 // 打印 log 时是否存到文件的开关
                .setDir(dirs)                    // log 文件目录
                .setFilePrefix("")                       // log 文件前缀
                .setBorderSwitch(true)                   // 输出日志是否带边框开关
                .setConsoleFilter(ALog.V)                // log 的控制台过滤器，和 logcat 过滤器同理
                .setFileFilter(ALog.E)                   // log 文件过滤器，和 logcat 过滤器同理
                .setStackDeep(5)                         // log 栈深度
                .toString();
        ALog.d(config);

    }

    @Override
    public void onCreate() {
        // instance is set before the patch query and before super.onCreate; the patch query runs
        // in every process, ahead of the main-process check.
        instance = this;
        loadHotFixPatch();
        super.onCreate();
        appContext = this;

        String packageName = getApplicationInfo().packageName;
        String curProcessName = getCurProcessName(getApplicationContext());
        // Other processes of the same package skip every SDK init and never register the lifecycle
        // callbacks, so their activity tracking and appStatus stay unchanged.
        if (packageName.equals(curProcessName)) {
            initMobPush();
            initX5Environment();
            initALog();
            initOkGo();
            initTeewonIM();
            initUmengShare();
            initRecordManager();
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            registerComponentCallbacks(componentCallbacks);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ALog.d("gaby application app onTerminate");

    }

    public void setCurrentAcivity(Activity activity) {
        currentActivity = activity;
    }

    private void initRecordManager() {
        // Sets up the recorder singleton with this application as its context.
        RecordManager.getInstance().init(this, false);
    }

    private void loadHotFixPatch() {
        // Relies on the patch manager configured in attachBaseContext; results arrive through the
        // onLoad callback there.
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    //MobPush初始化
    private void initMobPush() {
        // Custom messages, tag callbacks and alias callbacks are ignored. A received notification
        // updates the badge, and an opened notification leads to the notice page.
        MobPush.addPushReceiver(new MobPushReceiver() {
            /**
             * 接收自定义消息触发回调
             * @param context 上下文环境参数
             * @param message 自定义消息实体
             */
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {

            }

            /**
             * 接收通知消息触发回调，更新角标未读数
             * @param context 上下文环境参数
             * @param message 通知消息实体
             */
            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
                String msg = message.getContent();
                String title = message.getTitle();
                HashMap<String, String> extrassMap = message.getExtrasMap();
                showBadgeNotification(context, title, msg, extrassMap);
            }

            /**
             * 通知消息点击回调，打开通知页面
             */
            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                postNotification(context, message.getTitle(), message.getContent());

            }

            /**
             * 标签操作回调
             * @param context 上下文环境参数
             * @param tags 当前标签操作的对象
             */
            @Override
            public void onTagsCallback(Context context, String[] tags, int i, int i1) {

            }

            /**
             * 别名操作回调
             * @param context 上下文环境参数
             * @param s 当前别名操作的对象
             */
            @Override
            public void onAliasCallback(Context context, String s, int i, int i1) {
            }

            private void showBadgeNotification(Context context, String title, String msg, HashMap<String, String> extrassMap) {
                ALog.d(" title : " + title);
                ALog.d("message : " + msg);
                ALog.d("extrassMap : " + extrassMap);

                // Missing or empty counts are treated as "0"; a stored value that is not an
                // integer makes Integer.valueOf throw.
                String unread_ryNum = AppSharedPreferences.getInstance(context).get("UNREAD_RONGYUN");
                String unread_jpushNum = AppSharedPreferences.getInstance(context).get("UNREAD_JPUSH");
                if (TextUtils.isEmpty(unread_ryNum)) {
                    unread_ryNum = "0";
                }
                if (TextUtils.isEmpty(unread_jpushNum)) {
                    unread_jpushNum = "0";
                }
                // Adds one for this notification. Example: UNREAD_JPUSH "2" and UNREAD_RONGYUN "3"
                // give a badge of 6, and 6 is then written back under UNREAD_JPUSH.
                int total_num = Integer.valueOf(unread_jpushNum) + Integer.valueOf(unread_ryNum) + 1;

                ShortcutBadger.applyCount(getAppContext(), total_num);
                AppSharedPreferences.getInstance(context).set("UNREAD_JPUSH", "" + total_num);
                // Posted sticky so a screen that subscribes later still receives the latest
                // notification along with its "index" extra.
                EventBus.getDefault().postSticky(new Event_Jpush(title, msg, extrassMap.get("index")));
            }
        });
    }

    /**
     * 发送推送消息事件并打开通知页面
     *
     * @param context
     * @param title
     * @param content
     */
    private void postNotification(Context context, String title, String content) {
        // A plain, non-sticky post, so only subscribers already registered see it before the
        // notice page opens.
        EventBus.getDefault().post(new Event_Jpush(title, content));

        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // NEW_TASK is required because the receiver context need not be an activity, and starting
        // an activity from a non-activity context needs it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 更新Activity状态
     *
     * @param activity
     * @param status
     */
    private void updateActivityStatus(Activity activity, ActivityStatusEnum status) {
        // A null activity is ignored, and an activity with no entry, such as one created before
        // the callbacks were registered, is skipped silently.
        if (activity != null) {
            EnhanceActivityInfo enhanceActivityInfo = new EnhanceActivityInfo(activity, status);
            int index = activityList.indexOf(enhanceActivityInfo);
            if (index != -1) {
                enhanceActivityInfo = activityList.get(index);
                enhanceActivityInfo.setStatus(status);
                ALog.d("gaby application updateActivityStatus enhanceActivityInfo = " + enhanceActivityInfo);
            }
        }
    }

    /**
     * Removes the first entry that indexOf matches to a probe for this activity; if none matches
     * the list is left unchanged.
     */
    private void removeStoppedActivity(Activity activity) {
        if (activity != null) {
            EnhanceActivityInfo enhanceActivityInfo = new EnhanceActivityInfo(activity, ActivityStatusEnum.stopped);
            int index = activityList.indexOf(enhanceActivityInfo);
            if (index != -1) {
                activityList.remove(index);
            }
        }
    }

    /**
     * Requests whose path contains "tw-portal" and all requests while no "SERVERS" value is saved
     * pass through unchanged. Otherwise the saved value replaces the scheme and host of the
     * original URL.
     */
    public class MyInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            HttpUrl httpUrl = originalRequest.url();
            String newWeb = "";
            httpUrl.scheme();
            httpUrl.host();
            String encodedPath = httpUrl.encodedPath();
            String encodedQuery = httpUrl.encodedQuery();
            if (encodedPath.contains("tw-portal")) {
                return chain.proceed(originalRequest);
            }
            String servers = AppSharedPreferences.getInstance(appContext).get("SERVERS");
            if (TextUtils.isEmpty(servers)) {
                return chain.proceed(originalRequest);
            }
            // 用保存的服务器地址拼出新的URL

            StringBuffer sb = new StringBuffer();

            // Removes every occurrence of "jiaxiao/" in the path. Example: a saved base S, path
            // "/jiaxiao/user/info" and query "id=5" give S followed by "/user/info?id=5".
            encodedPath = encodedPath.replace("jiaxiao/", "");

            newWeb = sb.append(servers)
                    .append(encodedPath).append(encodedQuery != null ? "?" + encodedQuery : "").toString();
            try {
                Request request = originalRequest.newBuilder().url(newWeb).build();
                Response proceed = chain.proceed(request);

                return proceed;
            } catch (Exception e) {
                ALog.w(TAG, e.getLocalizedMessage());
                if (!newWeb.startsWith("http://") && !newWeb.startsWith("https://")) {
                    newWeb = "https://" + newWeb;
                }
                try {
                    Request request = originalRequest.newBuilder().url(newWeb).build();

                    Response proceed = chain.proceed(request);

                    return proceed;
                } catch (Exception e2) {
                    ALog.w(TAG, e2.getLocalizedMessage());
                    // If the retry also fails the original request is sent; an exception from this
                    // last attempt propagates to the caller.
                    return chain.proceed(originalRequest);
                }
            }
        }
    }
}
