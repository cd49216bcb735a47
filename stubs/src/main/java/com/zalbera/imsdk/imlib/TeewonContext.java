// Stand-in for the maker's IM kit (no chat server here): the SDK context (app key, user token, server
// addresses set by TeewonIM).
package com.zalbera.imsdk.imlib;

import android.content.Context;

public class TeewonContext {

    public static String AppId;

    private static final TeewonContext INSTANCE = new TeewonContext();

    public String DOWNLOAD_IMAGE_URL_PREFIX = "";

    private Context baseContext;

    private String userToken;

    private String httpUri = "";

    public static TeewonContext getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        INSTANCE.baseContext = context.getApplicationContext();
        AppId = appKey;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getHttpUri() {
        return httpUri;
    }

    public void setHttpUri(String httpUri) {
        this.httpUri = httpUri == null ? "" : httpUri;
    }
}
