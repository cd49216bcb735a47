// Stand-in for the maker's IM kit (no chat server here): its media download service.
package com.zalbera.imsdk.imlib.server.services.interfaces;

import com.zalbera.imsdk.imlib.core.callback.IDownloadMediaMessageCallback;
import com.zalbera.imsdk.imlib.message.Message;

public interface IHttpDownloadService {

    void downloadMedia(Message message, IDownloadMediaMessageCallback callback);
}
