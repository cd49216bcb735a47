/*
 * Runs an eye-protection reminder cycle as a process-wide singleton. A main-looper Handler queues
 * two delayed messages: a toast reminder that repeats every eyeUseTime seconds, and a countdown
 * dialog shown after eyeTipTime seconds. Both are armed when an AppStatusChangeEvent reports the
 * foreground state, and cancelled first on any status change. The enable flag and three durations
 * are read lazily from AppSharedPreferences with built-in defaults, cached in fields that use -1
 * as "not loaded", and overwritten by synProtectEyeConfigData from four remote config queries.
 * Separately, it reads system brightness and applies or stores a per-window brightness override.
 */
package cn.com.obretec.xiaobilin.modules.wode.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseAlertDialog;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.AppStatusChangeEvent;
import cn.com.obretec.xiaobilin.models.AppStatusEnum;
import cn.com.obretec.xiaobilin.models.SystemConfigRsp;
import cn.com.obretec.xiaobilin.modules.wode.presenter.IEyesightService;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.zalbera.service.utils.string.StringUtil;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EyesightServiceImpl implements IEyesightService {

    /**
     * Created lazily by getInstance and kept for the life of the process, so it holds only the
     * application context.
     */
    private static EyesightServiceImpl instance;
    private Context context;
    private Date startUseTime;
    /**
     * The value -1 in this and the three int fields below means nothing has been loaded yet; each
     * getter replaces it with the stored value after the first successful read.
     */
    private String showProtectEye = "-1";
    private int eyeStopTime = -1;
    private int eyeUseTime = -1;
    private int eyeTipTime = -1;
    /**
     * The dialog currently built by showEyeDialog, or null; while it is showing, foreground events
     * do not re-arm the timers.
     */
    private BaseAlertDialog alertDialog;

    private EyesightServiceImpl(Context context) {
        // The application context is kept instead of the argument so the long-lived singleton
        // never pins an Activity.
        this.context = context.getApplicationContext();
        // From here on, status events reach onAppStatusChangeEvent on the main thread.
        EventBus.getDefault().register(this);
        // Using the main looper makes the toast and dialog run on the UI thread, as Android
        // requires.
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SHOW_PROTECT_EYE_TIP_MSG: {
                        ALog.d("robin MainActivity handleMessage SHOW_PROTECT_EYE_TIP_MSG");
                        // Clears any duplicate queued tip so that at most one is pending after
                        // this handler reschedules below.
                        handler.removeMessages(SHOW_PROTECT_EYE_TIP_MSG);
                        // When the app is not in the foreground, the message does nothing and is
                        // not requeued, so the loop stops until the next foreground event.
                        if (MyApplication.getInstance().getAppStatus() == AppStatusEnum.foreground) {
                            if ("1".equals(getShowProtectEye())) {
                                showEyeTipMsg(EyesightServiceImpl.this.context);
                            }
                            // Requeues itself even when reminders are disabled, so the loop keeps
                            // ticking; for example, the default 900 gives a delay of 900000 ms,
                            // which is 15 minutes.
                            handler.sendEmptyMessageDelayed(SHOW_PROTECT_EYE_TIP_MSG, getEyeUseTime() * 1000);
                        }
                        break;
                    }
                    case SHOW_EYE_POPUP_MSG:{
                        if(MyApplication.getInstance().getAppStatus() == AppStatusEnum.foreground) {
                            if ("1".equals(getShowProtectEye())) {
                                // The dialog is attached to the current activity because a dialog
                                // needs an activity window, not the application context.
                                showEyeDialog(MyApplication.getInstance().getCurrentAcivity());
                            }
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Synchronized so that racing first calls create only one instance; the argument is ignored
     * once the instance exists.
     */
    public static synchronized EyesightServiceImpl getInstance(Context content) {
        if (instance == null) {
            instance = new EyesightServiceImpl(content);
        }
        return instance;
    }

    /**
     * 获取系统亮度
     */
    @Override
    public int getSystemBrightness(Activity activity) {
        // Returns 0 if the setting cannot be found.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 改变应用内屏幕亮度
     */
    @Override
    public void changeAppBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The value -1 (the stored default) removes the override, so the window follows the system
        // brightness.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values of 0 or below are raised to 1, giving 1/255 ≈ 0.0039; 128 gives 0.502. Values
            // above 255 are not capped here.
            if(brightness <= 0){
                brightness = 1;
                lp.screenBrightness = brightness / 255.0F;
            }else {
                lp.screenBrightness = brightness / 255.0F;
            }
        }
        window.setAttributes(lp);
    }

    @Override
    public int getBrightnessValue() {
        // Returns -1 when nothing is stored or the stored text does not parse, which
        // changeAppBrightness treats as "follow system".
        int brightness = -1;
        String value = AppSharedPreferences.getInstance(context).get("brightness");
        if (!StringUtil.isNull(value)) {
            try {
                brightness = Integer.parseInt(value);
            } catch (Exception e) {
                ALog.w(e);
            }
        }
        ALog.d("robin EyesightServiceImpl getBrightnessValue result = " + brightness);
        return brightness;
    }

    @Override
    public void saveBrightnessValue(int brightness) {
        // Stored as a string; getBrightnessValue parses it back.
        AppSharedPreferences.getInstance(context).set("brightness", brightness + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusChangeEvent(AppStatusChangeEvent event) {
        ALog.d("robin MainActivity app status change staus = " + event.getStatus());
        if (handler != null) {
            // Every status change cancels both timers first, so going to the background stops the
            // cycle and returning restarts both from zero instead of stacking.
            handler.removeMessages(SHOW_PROTECT_EYE_TIP_MSG);
            handler.removeMessages(SHOW_EYE_POPUP_MSG);

            if (event.getStatus() == AppStatusEnum.foreground) {
                setStartUseTime(new Date());

                // While the dialog is open, the timers stay off; its button click re-arms them.
                if(alertDialog != null && alertDialog.isShowing()){
                    return ;
                }

                ALog.d("robin MainActivity SHOW_PROTECT_EYE_TIP_MSG");
                ALog.d("robin MainActivity getShowProtectEye = " + getShowProtectEye());
                if ("1".equals(getShowProtectEye())) {
                    ALog.d("robin MainActivity sendEmptyMessageDelayed SHOW_PROTECT_EYE_TIP_MSG");
                    ALog.d("robin MainActivity eyeUseTime = " + getEyeUseTime());
                    if (handler != null) {
                        // Both delays are measured from this moment; with the defaults, the toast
                        // comes at 900 s and the dialog at 3600 s.
                        handler.sendEmptyMessageDelayed(SHOW_PROTECT_EYE_TIP_MSG, getEyeUseTime() * 1000);

                        handler.sendEmptyMessageDelayed(SHOW_EYE_POPUP_MSG, getEyeTipTime() * 1000);
                    }
                }
            }


        }
    }

    /**
     * Message codes shared by the handler, the event subscriber and the dialog click listener.
     */
    private static final int SHOW_PROTECT_EYE_TIP_MSG = 20001;
    private static final int SHOW_EYE_POPUP_MSG = 20002;

    Handler handler;

    @Override
    public void initEyeHandle() {
        // Clears both timers, then after 5000 ms posts a synthetic foreground event, which goes
        // through onAppStatusChangeEvent to start the cycle. Repeated calls each post an event,
        // but every event clears before arming, so the timers do not pile up.
        handler.removeMessages(SHOW_PROTECT_EYE_TIP_MSG);
        handler.removeMessages(SHOW_EYE_POPUP_MSG);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppStatusChangeEvent event = new AppStatusChangeEvent(AppStatusEnum.foreground);
                EventBus.getDefault().post(event);
            }
        }, 5000);
    }

    public String getShowProtectEye() {
        // A missing stored value yields "1" (enabled) without caching it, so preferences are read
        // again on the next call. Any non-empty stored value is cached, and only exactly "1" turns
        // the reminders on.
        if ("-1".equals(showProtectEye)) {
            String value = "1";
            String newValue = AppSharedPreferences.getInstance(context).get("showProtectEye");
            if (StringUtil.isNull(newValue)) {
                value = "1";
            } else {
                showProtectEye = newValue;
                value = showProtectEye;
            }
            return value;
        } else {
            return showProtectEye;
        }
    }

    public void setShowProtectEye(String showProtectEye) {
        // Updates the cache and preferences together, so later reads skip storage.
        this.showProtectEye = showProtectEye;
        AppSharedPreferences.getInstance(context).set("showProtectEye", showProtectEye);
    }

    public int getEyeStopTime() {
        // Defaults to 180 seconds, used as the dialog countdown. If parsing fails, 180 is returned
        // uncached and the stored text is retried on the next call.
        if (eyeStopTime == -1) {

            int value = 180;
            String newValue = AppSharedPreferences.getInstance(context).get("eyeStopTime");
            if (StringUtil.isNull(newValue)) {
                value = 180;
            } else {
                try {
                    value = Integer.parseInt(newValue);
                    this.eyeStopTime = value;
                } catch (Exception e) {
                    ALog.w(e);
                }

            }
            return value;
        } else {
            return eyeStopTime;
        }
    }

    public void setEyeStopTime(int eyeStopTime) {
        this.eyeStopTime = eyeStopTime;
        AppSharedPreferences.getInstance(context).set("eyeStopTime", eyeStopTime + "");
    }

    public int getEyeUseTime() {
        // Defaults to 900 seconds; this sets both the toast interval and the minutes shown in its
        // text.
        if (eyeUseTime == -1) {

            int value = 900;
            String newValue = AppSharedPreferences.getInstance(context).get("eyeUseTime");
            if (StringUtil.isNull(newValue)) {
                value = 900;
            } else {
                try {
                    value = Integer.parseInt(newValue);
                    this.eyeUseTime = value;
                } catch (Exception e) {
                    ALog.w(e);
                }

            }
            return value;
        } else {
            return eyeUseTime;
        }
    }

    public void setEyeUseTime(int eyeUseTime) {
        this.eyeUseTime = eyeUseTime;
        AppSharedPreferences.getInstance(context).set("eyeUseTime", eyeUseTime + "");
    }

    public int getEyeTipTime() {
        // Defaults to 3600 seconds before the dialog appears; the dialog text shows it in whole
        // minutes by integer division, so 3600 gives 60 and 90 gives 1.
        if (eyeTipTime == -1) {

            int value = 3600;
            String newValue = AppSharedPreferences.getInstance(context).get("eyeTipTime");
            if (StringUtil.isNull(newValue)) {
                value = 3600;
            } else {
                try {
                    value = Integer.parseInt(newValue);
                    this.eyeTipTime = value;
                } catch (Exception e) {
                    ALog.w(e);
                }

            }
            return value;
        } else {
            return eyeTipTime;
        }
    }

    public void setEyeTipTime(int eyeTipTime) {
        this.eyeTipTime = eyeTipTime;
        AppSharedPreferences.getInstance(context).set("eyeTipTime", eyeTipTime + "");
    }

    @Override
    public void setStartUseTime(Date startUseTime) {
        // Set on each foreground event; nothing in this class reads it back.
        this.startUseTime = startUseTime;
    }

    @Override
    public Date getStartUseTime() {
        return startUseTime;
    }

    @Override
    public void showEyeDialog(Context context) {
        // Only one dialog exists at a time; a second request while it is showing is ignored.
        if(alertDialog != null && alertDialog.isShowing()){
            return ;
        }

        // Stops both timers while the dialog is up, so no toast appears over it and nothing
        // requeues until the button is pressed.
        handler.removeMessages(SHOW_PROTECT_EYE_TIP_MSG);
        handler.removeMessages(SHOW_EYE_POPUP_MSG);

        alertDialog = new BaseAlertDialog(context);
        alertDialog.setMessage(context.getString(R.string.eye_protect_dialog_msg, getEyeTipTime() / 60 + ""));
        // The eyeStopTime value in seconds is passed as the dialog's countdown length.
        alertDialog.setCountdownSeconds(getEyeStopTime());
        alertDialog.setCancelText(context.getString(R.string.eye_protect_dialog_cancel_text));
        // Back is disabled, so the cancel button is the way out and the place where timers
        // restart.
        alertDialog.setBackKeyCancel(false);
        alertDialog.setOnClickListener(new BaseAlertDialog.OnClickListener() {
            @Override
            public void onClick(BaseAlertDialog baseAlertDialog) {
                // Restores back-key cancelling, re-arms both timers from now when reminders are
                // enabled, dismisses the dialog, and clears the reference so the next
                // showEyeDialog builds a fresh dialog.
                baseAlertDialog.setBackKeyCancel(true);
                handler.removeMessages(SHOW_PROTECT_EYE_TIP_MSG);
                handler.removeMessages(SHOW_EYE_POPUP_MSG);

                if ("1".equals(getShowProtectEye())) {
                    handler.sendEmptyMessageDelayed(SHOW_PROTECT_EYE_TIP_MSG, getEyeUseTime() * 1000);
                    handler.sendEmptyMessageDelayed(SHOW_EYE_POPUP_MSG, getEyeTipTime() * 1000);
                }
                baseAlertDialog.dismiss();

                alertDialog = null;
            }
        });
        alertDialog.show();
    }

    @Override
    public void showEyeTipMsg(Context context) {
        // The text interpolates eyeUseTime in whole minutes; for example, 900 gives "15".
        Toast.makeText(context, context.getString(R.string.eye_protect_tip_msg, getEyeUseTime() / 60 + ""), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void synProtectEyeConfigData(Context context) {
        // Sends four independent GET requests, one per configKey, with caching disabled and tagged
        // with this instance. Responses may arrive in any order, and each success writes through
        // its setter to both the field and preferences. New durations take effect the next time
        // the timers are armed, while already queued messages keep their old delays.
        OkGo.get("https://service.example/startM/StartRegisterUser_querySystemConfig.do?")
                .params("configKey", "showProtectEye")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<SystemConfigRsp>(SystemConfigRsp.class) {
                    @Override
                    public void onSuccess(SystemConfigRsp rsp, Call call, Response response) {
                        // A null response or empty value leaves the current flag as it is.
                        if (rsp != null && !StringUtil.isNull(rsp.getValue())) {
                            setShowProtectEye(rsp.getValue());
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // Errors go to the base callback and the setting stays unchanged.
                        super.onError(call, response, e);
                    }
                });

        OkGo.get("https://service.example/startM/StartRegisterUser_querySystemConfig.do?")
                .params("configKey", "eyeStopTime")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<SystemConfigRsp>(SystemConfigRsp.class) {
                    @Override
                    public void onSuccess(SystemConfigRsp rsp, Call call, Response response) {
                        if (rsp != null && !StringUtil.isNull(rsp.getValue())) {
                            try {
                                // A non-numeric value is logged and the current setting is kept.
                                setEyeStopTime(Integer.parseInt(rsp.getValue()));
                            } catch (Exception e) {
                                ALog.w(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }
                });

        OkGo.get("https://service.example/startM/StartRegisterUser_querySystemConfig.do?")
                .params("configKey", "eyeUseTime")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<SystemConfigRsp>(SystemConfigRsp.class) {
                    @Override
                    public void onSuccess(SystemConfigRsp rsp, Call call, Response response) {
                        if (rsp != null && !StringUtil.isNull(rsp.getValue())) {
                            try {
                                // Same pattern for the toast interval: an unparseable value is
                                // logged and ignored.
                                setEyeUseTime(Integer.parseInt(rsp.getValue()));
                            } catch (Exception e) {
                                ALog.w(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }
                });

        OkGo.get("https://service.example/startM/StartRegisterUser_querySystemConfig.do?")
                .params("configKey", "eyeTipTime")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<SystemConfigRsp>(SystemConfigRsp.class) {
                    @Override
                    public void onSuccess(SystemConfigRsp rsp, Call call, Response response) {
                        if (rsp != null && !StringUtil.isNull(rsp.getValue())) {
                            try {
                                // Same pattern for the dialog delay.
                                setEyeTipTime(Integer.parseInt(rsp.getValue()));
                            } catch (Exception e) {
                                ALog.w(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Returns the application context stored at construction, not an activity.
     */
    public Context getMContext() {
        return context;
    }
}
