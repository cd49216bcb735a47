/*
 * Static helpers over the shared application service info. getDeviceId prefers the id stored on
 * the current user. Without one, it reads the OS serial, stores it on that user or on a new user,
 * and saves the user back. The remaining methods pass the login flag and entry URL through to the
 * same service info object.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ApplicationServiceInfo;
import android.text.TextUtils;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IUserManager;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.User;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.UserFactory;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.command.CommandUtil;

public class DeviceUtils {
    private static final String logTag = "DeviceUtils";
    /**
     * Fetched once when the class loads; every method here shares this instance.
     */
    private static ApplicationServiceInfo serviceInfo = SingletonFactory
            .getInstance(ApplicationServiceInfo.class);

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        IUserManager userManager = UserFactory.getUserManager();
        User currentUser = null;
        if (userManager != null)
            currentUser = userManager.getCurrentUser();

        if (currentUser != null && currentUser.getDeviceId() != null
                && !TextUtils.isEmpty(currentUser.getDeviceId())) {
            return currentUser.getDeviceId();
        }
        // Fallback when there is no user or the user has no id yet; the serial is logged.
        String deviceId = CommandUtil.getOSSERIAL(serviceInfo.getApplicationContext());
        ALog.i(logTag, "device id:" + deviceId, true);
        if (currentUser != null) {
            currentUser.setDeviceId(deviceId);
        } else {
            // A new user is made to carry the id, but it is saved only when a user manager exists.
            // Without one, each call reads the serial again.
            currentUser = new User();
            currentUser.setDeviceId(deviceId);
        }
        if (userManager != null)
            userManager.setCurrentUser(currentUser);
        return deviceId;
    }

    public static String getEnterUrl() {
        return serviceInfo.getEnterUrl();
    }

    public static boolean isLogin() {
        return serviceInfo.isLogin();
    }

    public static void setEnterUrl(String enterUrl) {
        serviceInfo.setEnterUrl(enterUrl);
    }

    public static void setIsLogin(boolean isLogin) {
        serviceInfo.setIsLogin(isLogin);
    }
}
