/*
 * Result of uploading one local file, reported with that file's path on success or failure.
 */
package com.zalbera.service.net.http.upload.interfaces;

public interface IUploadCallable<M> {

    void onSuccess(M m, String localFilePath);

    void onFailed(int errorCode, String errorMessage, String localFilePath);
}
