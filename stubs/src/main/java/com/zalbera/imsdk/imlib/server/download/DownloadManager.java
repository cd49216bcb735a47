// Stand-in for the maker's IM kit (no chat server here): its media download manager: there is no IM
// file server, so every download fails at once.
package com.zalbera.imsdk.imlib.server.download;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownLoadCallback callback;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void addHandler(String url, int size) {
        if (callback != null) {
            callback.onFailure(url, "no IM file server");
        }
    }
}
