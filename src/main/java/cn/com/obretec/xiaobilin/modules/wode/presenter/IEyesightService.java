/*
 * Declares an eye-care contract: reading the system brightness, changing the app's brightness,
 * storing a brightness value, tracking when use started, and showing eye-care dialogs and tip
 * messages from a given context.
 */
package cn.com.obretec.xiaobilin.modules.wode.presenter;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

/**
 * 护眼：屏幕亮度和使用时长提醒
 */
public interface IEyesightService {

    int getSystemBrightness(Activity activity);

    void changeAppBrightness(Activity activity, int brightness);

    int getBrightnessValue();

    void saveBrightnessValue(int brightness);

    void initEyeHandle();

    void setStartUseTime(Date startUseTime);

    Date getStartUseTime();

    void showEyeDialog(Context context);

    void showEyeTipMsg(Context context);

    void synProtectEyeConfigData(Context context);
}
