/*
 * Mutable bean for one download record. It holds the url, target path and display name, a status
 * code, total and current lengths, start and finish times, an owning user, a task type, a
 * priority, a stop mode and downloadMaxSizeKey. Apart from status, a primitive int that defaults
 * to 0, every numeric field is boxed. A null there is therefore distinct from zero, and unboxing
 * it throws NullPointerException.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 下载记录, t_downloadInfo 表的一行
 */
public class DownloadInfo {
    /**
     * Boxed, so it can be null before an id is assigned.
     */
    private Integer id;
    private String url;
    private String filePath;
    private String displayName;
    private int status;
    /**
     * totalLen and currentLen are separate Longs. A progress fraction needs both to be non-null
     * and totalLen above zero; for example, 512 of 2048 gives 0.25.
     */
    private Long totalLen;
    private Long currentLen;
    private Long startTime;
    private Long finishTime;
    private String userId;
    private String httpTaskType;
    /**
     * Stored as an Integer, while TaskItemInfo carries a Priority enum. Priority.getValue and
     * Priority.getInstance convert between the two, and the latter turns unknown numbers into low.
     */
    private Integer priority;
    /**
     * DownloadStopMode.getValue yields Integer codes of the same type: 0 for auto and 1 for hand.
     */
    private Integer stopMode;
    private String downloadMaxSizeKey;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(Long totalLen) {
        this.totalLen = totalLen;
    }

    public Long getCurrentLen() {
        return currentLen;
    }

    public void setCurrentLen(Long currentLen) {
        this.currentLen = currentLen;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHttpTaskType() {
        return httpTaskType;
    }

    public void setHttpTaskType(String httpTaskType) {
        this.httpTaskType = httpTaskType;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getStopMode() {
        return stopMode;
    }

    public void setStopMode(Integer stopMode) {
        this.stopMode = stopMode;
    }

    public String getDownloadMaxSizeKey() {
        return downloadMaxSizeKey;
    }

    public void setDownloadMaxSizeKey(String downloadMaxSizeKey) {
        this.downloadMaxSizeKey = downloadMaxSizeKey;
    }

    /**
     * Lists every field, so the string is a full dump of the record.
     */
    @Override
    public String toString() {
        return "DownloadInfo [id=" + id + ", url=" + url + ", filePath=" + filePath + ", displayName=" + displayName
                + ", status=" + status + ", totalLen=" + totalLen + ", currentLen=" + currentLen + ", startTime="
                + startTime + ", finishTime=" + finishTime + ", userId=" + userId + ", httpTaskType=" + httpTaskType
                + ", priority=" + priority + ", stopMode=" + stopMode + ", downloadMaxSizeKey=" + downloadMaxSizeKey
                + "]";
    }
}
