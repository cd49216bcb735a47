// Stand-in for the maker's IM kit (no chat server here): its JSON helper (fastjson).
package com.zalbera.imsdk.imlib.server.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static String beanToJson(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
