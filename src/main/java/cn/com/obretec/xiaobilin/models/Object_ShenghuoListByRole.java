/*
 * Read-only holder for one post in a role-filtered list: its id, type, title, body, creation time,
 * creator and creator photo, plus attached images. Nothing in the class assigns these fields, so
 * they are filled only through reflection such as JSON deserialization, and a field missing from
 * the payload reads as null.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_ShenghuoListByRole {
    private String id;
    private String lifeType;
    private String title;
    private String content;
    private String createTimeString;
    private String createOperator;
    private String createOperatorPersonMinPhoto;
    /**
     * Null when the payload has no file list, so check it before iterating.
     */
    private List<FileList_Object> fileList;

    public String getId() {
        return id;
    }

    public String getLifeType() {
        return lifeType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public List<FileList_Object> getFileList() {
        return fileList;
    }

    /**
     * Each attachment carries two image paths, one marked min and one max; the caller picks which
     * one to show.
     */
    public static class FileList_Object {
        private String imgMinPath;
        private String imgMaxPath;

        public String getImgMinPath() {
            return imgMinPath;
        }

        public String getImgMaxPath() {
            return imgMaxPath;
        }
    }
}
