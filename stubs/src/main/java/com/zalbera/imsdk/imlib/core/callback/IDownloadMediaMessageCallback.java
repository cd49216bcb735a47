// Stand-in for the maker's IM kit (no chat server here): media download callback.
package com.zalbera.imsdk.imlib.core.callback;

import com.zalbera.imsdk.imlib.core.enums.ResultCode;
import com.zalbera.imsdk.imlib.message.Message;

public interface IDownloadMediaMessageCallback {

    void onSuccess(Message message);

    void onProgress(Message message, int progress);

    void onError(Message message, ResultCode code);
}
