/*
 * Read-only record of one homework detail: subject and content text, sign flags as strings, a
 * boolean like flag, and three lists of likes, remarks and files. The lists stay null unless
 * supplied, and the like flag defaults to false.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Objcet_ZuoyeDetail {
    private String taskSubject;
    private String taskContent;
    private String createOperator;
    private String createOperatorName;
    private String createTimeString;
    private String needSign;
    private String isSign;
    /**
     * The getter is isIsBeGood, so bean introspection names this property isBeGood.
     */
    private boolean isBeGood;
    /**
     * Elements use the nested GoodList_Object type, not the shared Object_GoodList.
     */
    private List<GoodList_Object> goodList;
    private List<Object_RemarkList> remarkList;
    private List<Object_FileList> fileList;

    public String getTaskSubject() {
        return taskSubject;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getNeedSign() {
        return needSign;
    }

    public String getIsSign() {
        return isSign;
    }

    public boolean isIsBeGood() {
        return isBeGood;
    }

    public List<GoodList_Object> getGoodList() {
        return goodList;
    }

    public List<Object_RemarkList> getRemarkList() {
        return remarkList;
    }

    public List<Object_FileList> getFileList() {
        return fileList;
    }

    /**
     * Static nested record with only a user string and a small photo value.
     */
    public static class GoodList_Object {
        private String user;
        private String personalPhotoMin;

        public String getUser() {
            return user;
        }

        public String getPersonalPhotoMin() {
            return personalPhotoMin;
        }
    }
}
