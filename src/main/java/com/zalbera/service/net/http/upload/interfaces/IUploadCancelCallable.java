package com.zalbera.service.net.http.upload.interfaces;

public interface IUploadCancelCallable<M> {

    /**
     * @param isUploading true when the cancel stopped a request already being sent
     */
    void onCancelUploadFile(String localFilePath, boolean isUploading);
}
