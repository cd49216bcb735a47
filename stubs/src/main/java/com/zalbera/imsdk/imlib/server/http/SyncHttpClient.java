// Stand-in for the maker's IM kit (no chat server here): its HTTP client: there is no IM server, so
// every post fails.
package com.zalbera.imsdk.imlib.server.http;

import android.content.Context;

import com.zalbera.imsdk.imlib.TeewonContext;

import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;

public class SyncHttpClient {

    private static final SyncHttpClient INSTANCE = new SyncHttpClient();

    public static SyncHttpClient getInstance(TeewonContext context) {
        return INSTANCE;
    }

    public String post(Context context, String url, AbstractHttpEntity entity, String contentType,
            Map<String, String> headers) throws HttpException {
        throw new HttpException("no IM server: " + url);
    }
}
