package com.zalbera.service.download.entity;

/**
 * Download states; the value is what the download table stores.
 */
public enum DownloadStatus {
    waitting(0), starting(1), downloading(2), pause(3), cancel(4), finished(5), failed(6);

    private final int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
