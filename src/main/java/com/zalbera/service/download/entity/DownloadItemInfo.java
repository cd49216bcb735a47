/*
 * Adds total length, bytes so far and status to the url and file path of a simple download, and
 * bases equality and hashing on the file path alone.
 */
package com.zalbera.service.download.entity;

/**
 * A download with its lengths and state. Two items are the same download when their file paths
 * are equal.
 */
public class DownloadItemInfo extends SimpleDownloadInfo<DownloadItemInfo> {

    private static final long serialVersionUID = 1L;

    private long totalLength;

    private long currentLength;

    private DownloadStatus status;

    public DownloadItemInfo() {
    }

    public DownloadItemInfo(String url, String filePath) {
        super(url, filePath);
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    /**
     * Returns what BaseEntity's copyEntity gives, typed as DownloadItemInfo through the type
     * parameter.
     */
    @Override
    public DownloadItemInfo copyEntity() {
        return super.copyEntity();
    }

    @Override
    public boolean equals(Object o) {
        // Url, lengths and status are ignored, so a paused item and a finished item for one path
        // are equal; two items with null paths are equal too.
        if (!(o instanceof DownloadItemInfo)) {
            return false;
        }
        String other = ((DownloadItemInfo) o).getFilePath();
        return getFilePath() == null ? other == null : getFilePath().equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: items with the same path hash alike, and a null path hashes to
        // 0.
        return getFilePath() == null ? 0 : getFilePath().hashCode();
    }

    @Override
    public String toString() {
        return "DownloadItemInfo [url=" + getUrl() + ", filePath=" + getFilePath() + ", totalLength="
                + totalLength + ", currentLength=" + currentLength + ", status=" + status + "]";
    }
}
