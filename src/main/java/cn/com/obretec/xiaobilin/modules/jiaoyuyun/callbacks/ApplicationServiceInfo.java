/*
 * Plain holder of an entry url and a login flag, with the application context looked up on demand
 * instead of stored.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

import cn.com.obretec.xiaobilin.MyApplication;

/**
 * 教育云模块的应用级状态: 应用上下文、进入地址、登录状态 (经 SingletonFactory 共享)
 */
public class ApplicationServiceInfo {
    private String enterUrl;
    /**
     * The flag is false until setIsLogin is called.
     */
    private boolean isLogin;

    /**
     * Each call reads the context from MyApplication, and nothing is cached here.
     */
    public Context getApplicationContext() {
        return MyApplication.getAppContext();
    }

    public String getEnterUrl() {
        return enterUrl;
    }

    public void setEnterUrl(String enterUrl) {
        this.enterUrl = enterUrl;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
