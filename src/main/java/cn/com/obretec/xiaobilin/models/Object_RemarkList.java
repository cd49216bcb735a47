/*
 * Read-only remark entry naming the author and a related user, with links to the remarked object
 * and a student id, all as strings.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_RemarkList {
    private String id;
    private String name;
    private String relationName;
    private String relationUserId;
    private String createOperator;
    private String namespace;
    private String content;
    private String objectId;
    /**
     * Kept separately from relationUserId; nothing here ties the two.
     */
    private String stuId;
    private String createTimeString;

    public String getName() {
        return name;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getRelationUserId() {
        return relationUserId;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getContent() {
        return content;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getId() {
        return id;
    }
}
