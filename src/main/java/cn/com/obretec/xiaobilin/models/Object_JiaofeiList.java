/*
 * Read-only payment notice with title, type, content, a price string, an isPay flag string and an
 * optional file list.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_JiaofeiList {
    private List<Object_FileList> fileList;
    private String noticeTitle;
    private String noticeType;
    private String noticeContent;
    /**
     * Price stays text, so any sum needs parsing.
     */
    private String price;
    private String isPay;

    public List<Object_FileList> getFileList() {
        return fileList;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getPrice() {
        return price;
    }

    public String getIsPay() {
        return isPay;
    }
}
