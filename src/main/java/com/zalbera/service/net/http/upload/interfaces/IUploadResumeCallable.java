package com.zalbera.service.net.http.upload.interfaces;

public interface IUploadResumeCallable<M> extends IUploadCallable<M> {

    /** Bytes of the request body written so far. */
    void onSizeChange(long size);
}
