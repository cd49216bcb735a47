/*
 * Reports the current default Locale as Locale.toString gives it; for example, Locale.US yields
 * "en_US". The locale is read on each call, so a changed default shows up at once.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.util.Locale;

/**
 * 客户端语言 (请求头 X-Client-Language), 取系统语言, 如 "zh_CN"
 */
public class LanguageChangeFactory {
    private static final LanguageChangeFactory manager = new LanguageChangeFactory();

    public static LanguageChangeFactory getLanguageChangeManager() {
        return manager;
    }

    public String getLanguage() {
        return Locale.getDefault().toString();
    }
}
