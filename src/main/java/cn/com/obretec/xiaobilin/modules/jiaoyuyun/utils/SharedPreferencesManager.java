/*
 * Stores values as JSON strings in private shared preferences. Values are keyed either by a
 * SharedPreferencesKeyInfo entry or by a raw string, and are serialized and parsed with the
 * library's FastJsonUtil. Reads from the main store or from the separate "config" file parse the
 * stored text into the requested class and return null on any exception. clearAll erases the main
 * store. clearSharePrefValues writes an empty string under every predefined key. The raw-string
 * setter refuses any key that belongs to a predefined entry.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ApplicationServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;

import java.io.Serializable;

public class SharedPreferencesManager {
    private final static String logTag = "SharedPreferencesManager";

    private Context context;
    private SharedPreferences storeSpace;
    private SharedPreferences configPrefs;

    /**
     * 构造方法
     */
    public SharedPreferencesManager() {
        // The application context must already be available from the shared service info when this
        // runs.
        this.context = SingletonFactory
                .getInstance(ApplicationServiceInfo.class)
                .getApplicationContext();

        this.storeSpace = context.getSharedPreferences("aischool_store_space",
                Context.MODE_PRIVATE);
        this.configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        SharedPreferences.Editor editor = storeSpace.edit();
        editor.clear();
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void clearSharePrefValues() {
        SharedPreferencesKeyInfo[] keyinfos = SharedPreferencesKeyInfo.values();
        if (keyinfos!=null){
            for (SharedPreferencesKeyInfo keyInfo : keyinfos) {
                // This stores the JSON of an empty string under each key rather than removing it.
                // A later read with String.class therefore gives "" instead of null.
                setValue(keyInfo,"");
            }
        }
    }

    /**
     * 从预定义配置文件获取数据
     * @param keyInfo 键
     * @param c       数据类型
     * @return 对象值
     */
    public <T extends Serializable> T getPortalValue(SharedPreferencesKeyInfo keyInfo, Class<T> c) {
        try {
            String key = keyInfo.getKey();
            // A missing key reads as "" and is passed to the parser like any stored text.
            String value = configPrefs.getString(key, "");
            return com.zalbera.service.utils.json.FastJsonUtil.fromJson(value, c);
        } catch (Exception ex) {
            ex.printStackTrace();
            ALog.w(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * 获取本地持久化数据
     * @param keyInfo 键
     * @param c       数据类型
     * @return 对象值
     */
    public <T extends Serializable> T getValue(SharedPreferencesKeyInfo keyInfo, Class<T> c) {
        try {
            String key = keyInfo.getKey();
            String value = storeSpace.getString(key, "");
            return com.zalbera.service.utils.json.FastJsonUtil.fromJson(value, c);
        } catch (Exception ex) {
            ex.printStackTrace();
            ALog.w(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * 清除某项配置数据
     * @param keyInfo 键
     */
    public void removeValue(SharedPreferencesKeyInfo keyInfo) {
        SharedPreferences.Editor editor = storeSpace.edit();
        editor.remove(keyInfo.getKey());
        editor.commit();
    }

    /**
     * 保存某项配置数据
     *
     * @param keyInfo 键
     * @param value   值
     */
    public <T extends Serializable> void setValue(SharedPreferencesKeyInfo keyInfo, T value) {
        String key = keyInfo.getKey();
        String jsonValue = com.zalbera.service.utils.json.FastJsonUtil.toJson(value);
        // Serialized and committed synchronously; the boolean result of commit is not checked.
        storeSpace.edit().putString(key, jsonValue).commit();
    }

    /**
     * 保存某项配置数据
     *
     * @param key   键
     * @param value 值
     * @return 是否保存成功
     */
    public <T extends Serializable> boolean setValue(String key, T value) {
        // A null key or value stores nothing and returns false.
        if (key == null || value == null) {
            return false;
        }

        // When the key maps to a predefined entry, nothing is written and the method returns
        // false. Predefined keys are written only through the SharedPreferencesKeyInfo overload.
        SharedPreferencesKeyInfo info = SharedPreferencesKeyInfo.getInstance(key);
        if (info == null) {
            String jsonValue = com.zalbera.service.utils.json.FastJsonUtil.toJson(value);
            storeSpace.edit().putString(key, jsonValue).commit();
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取某项配置数据
     *
     * @param key 键
     * @return 对象值
     */
    public <T extends Serializable> T getValue(String key, Class<T> c) {
        try {
            String result = storeSpace.getString(key, "");
            return com.zalbera.service.utils.json.FastJsonUtil.fromJson(result, c);
        } catch (Exception ex) {
            ex.printStackTrace();
            ALog.w(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * 获取SP中的值
     * @param key 键
     * @param c   对象类型
     * @param defaultValue 默认值
     * @param <T> 对象类型
     * @return 对象值
     */
    public <T extends Serializable> T getValue(String key, Class<T> c, String defaultValue) {
        try {
            // The default is raw JSON text used only when the key is missing. For example, default
            // "0" with Integer.class gives 0.
            String result = storeSpace.getString(key, defaultValue);
            return com.zalbera.service.utils.json.FastJsonUtil.fromJson(result, c);
        } catch (Exception ex) {
            ex.printStackTrace();
            ALog.w(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }
}
