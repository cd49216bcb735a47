/*
 * Keeps in memory which roles a school blocks from commenting, and mirrors that value in
 * preferences under the config key itself. synServiceConfig has to run first: it loads the stored
 * value synchronously, then refreshes it from the server asynchronously. The two allow checks read
 * whatever value is current when they are called.
 */
package cn.com.obretec.xiaobilin.base;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.Arrays;
import java.util.List;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.SystemConfigRsp;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 学校的评论屏蔽配置（configKey 为 "shield_" + 学校 id）：其值是被禁止评论的角色，逗号分隔，如 "student,parent"。
 * 最近一次取到的值保存在本地，取到新值前沿用。
 */
public class SystemConfigService {

    /**
     * Comma-separated role list shared by all callers; an empty value means no role is blocked.
     */
    private static String shieldRoles = "";

    public static void synServiceConfig(final String configKey) {
        final AppSharedPreferences preferences = AppSharedPreferences.getInstance(MyApplication.getAppContext());
        // The stored value applies at once, so the checks work offline and before the request
        // returns.
        shieldRoles = preferences.get(configKey);
        OkGo.get(Urls.SERVER + "startM/StartRegisterUser_querySystemConfig.do?")
                .params("configKey", configKey)
                .tag(SystemConfigService.class)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<SystemConfigRsp>(SystemConfigRsp.class) {
                    @Override
                    public void onSuccess(SystemConfigRsp rsp, Call call, Response response) {
                        // A null response or value becomes "", which clears any earlier block. A
                        // failed request changes neither memory nor storage, because only
                        // onSuccess writes.
                        shieldRoles = rsp == null || rsp.getValue() == null ? "" : rsp.getValue();
                        preferences.set(configKey, shieldRoles);
                    }
                });
    }

    public static boolean getStudentCommentAllow() {
        return !isShielded(Constant.Student);
    }

    public static boolean getParentCommentAllow() {
        return !isShielded(Constant.Parent);
    }

    private static boolean isShielded(String role) {
        if (TextUtils.isEmpty(shieldRoles)) {
            return false;
        }
        // Spaces are removed before splitting, so " student , parent" yields student and parent.
        // Matching is exact and case-sensitive.
        List<String> roles = Arrays.asList(shieldRoles.replace(" ", "").split(","));
        return roles.contains(role);
    }
}
