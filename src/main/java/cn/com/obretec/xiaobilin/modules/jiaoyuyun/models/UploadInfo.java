/*
 * Carries the result of one upload: the remote id and URL, the local file path, and size and
 * format. It is filled through the setters and read back through the getters.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import java.io.Serializable;

/**
 * 上传结果, 以 JSON 回传给页面
 */
public class UploadInfo implements Serializable {
    private String remoteId;
    private String remoteURL;
    private String filePath;
    /**
     * Size and format are kept as strings, as received, not as parsed numbers or enums, so callers
     * must convert them if they need arithmetic.
     */
    private String size;
    private String format;

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getRemoteURL() {
        return remoteURL;
    }

    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Only for logging. It prints every field, including nulls, in a fixed bracketed form.
        return "UploadInfo [remoteId=" + remoteId + ", remoteURL=" + remoteURL + ", filePath=" + filePath
                + ", size=" + size + ", format=" + format + "]";
    }
}
