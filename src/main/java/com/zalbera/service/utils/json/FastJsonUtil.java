/*
 * Converts between JSON text and Java beans with fastjson. Each parse method turns its input into
 * a String and calls JSON.parseObject; on any exception it logs and returns null, so a null result
 * covers both a failed parse and a JSON null. Serialization shares one static SerializeConfig that
 * writes Date values in a fixed pattern.
 */
package com.zalbera.service.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;
import com.zalbera.service.log.Logger;

import java.util.Date;

/**
 * JSON数据解析工具类<br>
 * 提供javabean数据转换
 */

public class FastJsonUtil {

    private static final String TAG = FastJsonUtil.class.getSimpleName();
    
    /**
     * Built once in the static block and reused by every toJson call; it affects only
     * serialization, because the fromJson methods do not pass it.
     */
    private static final SerializeConfig serializeConfig = new SerializeConfig();
    static {
        // 格式化时间日期类型
        serializeConfig.put(Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * json字符串转换为javabean
     * 
     * @param json 需要转换的json
     * @param beanClass 转换目标javabean
     * @return
     */
    public static <T> T fromJson(String json, Class<T> beanClass) {
        T bean = null;
        try {
            // Any parse error, including JSON that does not fit beanClass, is caught below and
            // leaves bean null.
            bean = JSON.parseObject(json, beanClass);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
        return bean;
    }

    /**
     * javabean转换为json字符串
     * 
     * @param object 需要转换的javabean
     * @return
     */
    public static String toJson(Object object) {
        // The empty feature array adds no serializer features; unlike the fromJson methods,
        // exceptions here are not caught and reach the caller.
        return JSON.toJSONString(object, serializeConfig, new SerializerFeature[0]);
    }
    
    /**
     * json字节数组转换为javabean
     * 
     * @param responseBody 需要转换的json
     * @param beanClass 转换目标javabean
     * @return
     */
    public static <T> T fromJson(byte[] responseBody, Class<T> beanClass) {
        // Null bytes or a null target class return null before any decoding or logging.
        if( responseBody == null || beanClass == null){
            return null;
        }
        T bean = null;
        String json = null;
        try {
            // The bytes are always decoded as UTF-8 here; the overload below takes the charset
            // from the caller.
            json = new String( responseBody, "UTF-8");
            bean = JSON.parseObject(json, beanClass);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
        return bean;
    }

    public static <T> T fromJson(byte[] responseBody, Class<T> beanClass, String urlCharset) {
        if( responseBody == null || beanClass == null){
            return null;
        }
        T bean = null;
        String json = null;
        try {
            // An unknown or null charset name throws inside the try, so the call logs and returns
            // null instead of failing.
            json = new String( responseBody, urlCharset);
            bean = JSON.parseObject(json, beanClass);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
        return bean;
    }
}
