// Stand-in for the maker's IM kit (no chat server here): a short-video message.
package com.zalbera.imsdk.imlib.message.media;

import android.net.Uri;

public class SightMessage {

    private Uri remoteUri;

    private Uri localUri;

    private int size;

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public int getSize() {
        return size;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }
}
