/*
 * Read-only record of one post, with author details, text, a timestamp string, a namespace and
 * three nested lists for likes, remarks and files. isClassView is a string flag, while isBeGood is
 * a real boolean that defaults to false. Lists stay null unless supplied, so callers check before
 * iterating.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_DynamicListByRole {
    private String id;
    private String createOperator;
    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    private String isClassView;
    private String sayContent;
    private String createTimeString;
    private String namespace;
    /**
     * Read through isIsBeGood, so bean introspection sees a property named isBeGood.
     */
    private boolean isBeGood;
    private List<Object_GoodList> goodList;
    private List<Object_RemarkList> remarkList;
    private List<Object_FileList> fileList;

    public String getId() {
        return id;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getIsClassView() {
        return isClassView;
    }

    public String getSayContent() {
        return sayContent;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getNamespace() {
        return namespace;
    }

    public boolean isIsBeGood() {
        return isBeGood;
    }

    public List<Object_GoodList> getGoodList() {
        return goodList;
    }

    public List<Object_RemarkList> getRemarkList() {
        return remarkList;
    }

    public List<Object_FileList> getFileList() {
        return fileList;
    }
}
