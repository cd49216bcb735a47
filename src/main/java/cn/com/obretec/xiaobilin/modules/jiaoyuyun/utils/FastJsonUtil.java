/*
 * Wraps fastjson parsing and serialization. Every parse method logs any exception and returns null
 * instead of throwing. The byte-array overloads also return null at once for a null array or
 * class. toJson writes Date values with one shared pattern and lets serialization errors
 * propagate.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;
import com.blankj.ALog;

import java.util.Date;
import java.util.List;

public class FastJsonUtil {
    private final static String logTag = "FastJsonUtil";
    /**
     * Built once in the static block and shared by every toJson call.
     */
    private static final SerializeConfig serializeConfig;

    static {
        serializeConfig = new SerializeConfig();
        // Dates are written as local-time text, 24-hour with seconds and no zone, instead of
        // fastjson's default form.
        serializeConfig.put(Date.class,
                new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 使用FastJson从JSON格式数据转化为Java对象
     * @param json JSON格式的数据
     * @param c Java类型
     * @param <T> Java类型
     * @return Java对象
     */

    public static <T> T fromJson(String json, Class<T> c) {
        // Malformed JSON or a type mismatch is logged here, so the caller sees only null.
        try {
            return JSON.parseObject(json, c);
        } catch (Exception ex) {
            ALog.e(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }


    /**
     * 从Json格式的字符串创建对象列表
     * @param json Json格式的字符串
     * @param c    对象类型
     * @param <T>  对象类型
     * @return 对象列表
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> c) {
        try {
            return JSON.parseArray(json, c);
        } catch (Exception ex) {
            ALog.e(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * 使用FastJson从Java对象转化为JSON格式数据
     * @param object Java对象
     * @return JSON格式数据
     */
    public static String toJson(Object object) {
        // Not wrapped in try, so serialization errors reach the caller, unlike the parse methods.
        return JSON.toJSONString(object, serializeConfig);
    }

    public static <T> T fromJson(byte[] jsonBytes, Class<T> c) {
        if (jsonBytes == null || c == null) {
            return null;
        }
        try {
            // Always decodes the bytes as UTF-8; the next overload takes the charset name instead.
            String jsonBody = new String(jsonBytes, "UTF-8");
            return JSON.parseObject(jsonBody, c);
        } catch (Exception ex) {
            ALog.e(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * 从字节转换为JSON字符串并解析为对象
     * @param jsonBytes JSON字节
     * @param charset 字节编码（如UTF-8）
     * @param c 要转化的类类型
     * @param <T> 类类型
     * @return 要转化的类对象或者null（转换失败）
     */
    public static <T> T fromJson(byte[] jsonBytes, Class<T> c, String charset) {
        if (jsonBytes == null || c == null) {
            return null;
        }
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is caught below
            // and turned into null.
            String jsonBody = new String(jsonBytes, charset);
            return JSON.parseObject(jsonBody, c);
        } catch (Exception ex) {
            ALog.e(logTag, ex.getLocalizedMessage(), ex);
            return null;
        }
    }
}
