// Stand-in for OkGo 2.x (com.lzy.okgo), which no registry here serves: the fluent request and its execution
// through OkHttp (enqueue), with the callback order onBefore, then onSuccess or onError, then onAfter.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode;

    protected BaseRequest(String url) {
        this.url = url;
        params.urlParamsMap.putAll(OkGo.getInstance().getCommonParams().urlParamsMap);
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** The mode is accepted; no response cache is kept. */
    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Headers of this request only; they win over the common headers of the same name. */
    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    /** Builds the OkHttp request: url, params, common headers, tag. */
    protected abstract Request generateRequest(AbsCallback<?> callback);

    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                Request request;
                try {
                    request = generateRequest(callback);
                } catch (Exception e) {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                    return;
                }
                enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), callback,
                        OkGo.getInstance().getRetryCount());
            }
        });
    }

    private <T> void enqueue(Call call, final AbsCallback<T> callback, final int retriesLeft) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retriesLeft > 0) {
                    enqueue(call.clone(), callback, retriesLeft - 1);
                    return;
                }
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200–299 goes to onError in this stub; OkGo 2.x fails only on
                // 404 and codes of 500 and up, and hands other codes, such as 403, to
                // convertSuccess.
                if (!response.isSuccessful()) {
                    deliverError(callback, call, response, new IOException("服务器数据异常! HTTP " + response.code()));
                    return;
                }
                final T result;
                try {
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                deliverSuccess(callback, call, response, result);
            }
        });
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final Call call, final Response response, final T result) {
        OkGo.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(result, call, response);
                callback.onAfter(result, null);
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkGo.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }

    protected Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder();
        OkGo.getInstance().getCommonHeaders().addTo(builder);
        headers.addTo(builder);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }
}
