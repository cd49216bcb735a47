/*
 * Lists the upload states failed, succeed and uploading, each with an int code (0, 1, 3) that
 * getInstance maps back to a state.
 */
package com.zalbera.service.net.http.upload.entity;

/**
 * 上传状态
 *
 */
public enum UploadStatus {
    /**
     * 失败
     */
    failed(0),
    /**
     * 成功
     */
    succeed(1),
    /*
     * 上传中
     */
    uploading(3);
    private UploadStatus(int value){this.value = value;}

    private int value;

    /**
     * Scans every constant for a matching code; an unknown code such as 2 falls through to failed.
     */
    public static UploadStatus getInstance(int value){
        final UploadStatus[] values = values();
        for(UploadStatus status :values){
            if(value == status.getValue()){
                return status;
            }
        }
        return failed;
    }

    public int getValue(){return this.value;}

    public void setValue(int value){this.value = value;}
}
