// Stand-in for OkGo 2.x (com.lzy.okgo), which no registry here serves: a GET whose params are appended to the
// url's query.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(AbsCallback<?> callback) {
        StringBuilder sb = new StringBuilder(url);
        try {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    int last = sb.length() - 1;
                    if (sb.indexOf("?") < 0) {
                        sb.append('?');
                    } else if (sb.charAt(last) != '?' && sb.charAt(last) != '&') {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return newBuilder().url(sb.toString()).get().build();
    }
}
