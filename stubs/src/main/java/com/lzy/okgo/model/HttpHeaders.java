// Stand-in for OkGo 2.x (com.lzy.okgo), which no registry here serves: request headers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void putAll(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }

    public void addTo(okhttp3.Request.Builder builder) {
        for (java.util.Map.Entry<String, String> entry : headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }
}
