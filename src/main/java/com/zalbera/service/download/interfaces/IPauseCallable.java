/*
 * Reports whether pausing a download worked, passing the item and, on failure, an error code and
 * message.
 */
package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.SimpleDownloadInfo;

public interface IPauseCallable {

    void onSuccess(SimpleDownloadInfo<?> downloadItemInfo);

    void onFailed(SimpleDownloadInfo<?> downloadItemInfo, int errorCode, String errorMessage);
}
