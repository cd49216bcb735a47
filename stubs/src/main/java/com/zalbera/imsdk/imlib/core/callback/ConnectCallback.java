// Stand-in for the maker's IM kit (no chat server here): connection callback.
package com.zalbera.imsdk.imlib.core.callback;

import com.zalbera.imsdk.imlib.core.enums.ResultCode;

public interface ConnectCallback {

    void onSuccess(String userId);

    void onError(ResultCode code);

    void onTokenIncorrect();
}
