/*
 * Holds a download's source url and target file path as plain properties, and passes its type
 * parameter on to BaseEntity so that subclasses can name themselves, as DownloadItemInfo does.
 */
package com.zalbera.service.download.entity;

import com.zalbera.service.entity.BaseEntity;

/**
 * A download named by its url and the local file it is written to.
 */
public class SimpleDownloadInfo<T> extends BaseEntity<T> {

    private static final long serialVersionUID = 1L;

    private String url;

    private String filePath;

    public SimpleDownloadInfo() {
    }

    /**
     * Neither value is checked, so either may be null.
     */
    public SimpleDownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
