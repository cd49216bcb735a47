// Stand-in for the maker's IM kit (no chat server here): its download callback (empty defaults).
package com.zalbera.imsdk.imlib.server.download;

public class DownLoadCallback {

    public void onFailure(String url, String errMsg) {
    }

    public void onLoading(String url, int current, int total) {
    }

    public void onSuccess(String url, String path) {
    }
}
