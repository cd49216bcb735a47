/*
 * Read-only record of one notice list item. Flags and counts such as needSign, hasSign, needCount
 * and totalNum are all strings. isRead is the only field with a setter, so a caller can mark the
 * item read locally without touching the rest.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_NoticeListByRole {
    private String id;
    private String createOperatorPersonMinPhoto;
    private String hasFile;
    private String hasDocument;
    private String link;
    private String createTimeString;
    private String noticeTitle;
    private String noticeContent;
    /**
     * A count kept as text; parse it before comparing with totalNum.
     */
    private String needCount;
    private String createOperator;
    private String needSign;
    private String hasSign;
    private String totalNum;
    private String isSign;
    private String hasRead;
    private String isRead;

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getHasFile() {
        return hasFile;
    }

    public String getHasDocument() {
        return hasDocument;
    }

    public String getLink() {
        return link;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNeedCount() {
        return needCount;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getNeedSign() {
        return needSign;
    }

    public String getHasSign() {
        return hasSign;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getHasRead() {
        return hasRead;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * The only setter; it stores the given string without checks.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }
}
