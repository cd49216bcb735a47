/*
 * Keeps one process-wide instance over a single private preferences file, storing every value as a
 * string.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * 本地键值存储，所有值以字符串保存；未保存过的键返回 ""。
 */
public class AppSharedPreferences {

    private static final String NAME = "xiaobilin_preferences";
    private static AppSharedPreferences instance;

    private final SharedPreferences preferences;

    private AppSharedPreferences(Context context) {
        // Only the application context is kept, so no activity is held by the instance.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't each create an instance; after the first call, the context
     * argument is ignored.
     */
    public static synchronized AppSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void set(String key, String value) {
        // apply writes in the background, but a get right after set already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * 列表以 JSON 数组保存
     */
    public void setArray(String key, List list) {
        set(key, new Gson().toJson(list));
    }
}
