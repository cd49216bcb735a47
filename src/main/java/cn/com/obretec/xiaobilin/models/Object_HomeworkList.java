/*
 * Read-only record of one homework list item. Flags such as hasFile, isNew, needSign and isRead
 * are strings, while isBeGood is a boolean. Counts like goodCount, remarkCount and totalNum are
 * also text and need parsing before any arithmetic. Every field has a getter, and none has a
 * setter.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_HomeworkList {
    private String id;
    private String createOperator;
    private String createOperatorPersonMinPhoto;
    private String hasFile;
    private String hasDocument;
    private String link;
    private String isNew;
    /**
     * Defaults to false when not supplied; its getter is isIsBeGood.
     */
    private boolean isBeGood;
    private String createTimeString;
    private String taskSubject;
    private String taskContent;
    /**
     * Counts are strings; parse them and handle null before comparing or adding.
     */
    private String goodCount;
    private String remarkCount;
    private String needSign;
    private String isSign;
    private String hasSign;
    private String hasRead;
    private String totalNum;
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

    public String getIsNew() {
        return isNew;
    }

    public boolean isIsBeGood() {
        return isBeGood;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getTaskSubject() {
        return taskSubject;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public String getRemarkCount() {
        return remarkCount;
    }

    public String getNeedSign() {
        return needSign;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getHasSign() {
        return hasSign;
    }

    public String getHasRead() {
        return hasRead;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getId() {
        return id;
    }

    public String getCreateOperator() {
        return createOperator;
    }
}
