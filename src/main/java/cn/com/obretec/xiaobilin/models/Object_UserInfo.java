/*
 * User record with role, name, phone and small photo, plus a nested list of users of the same type
 * held as students. Setters exist only for userId, role, isParent and parentId, so only those can
 * be rewritten locally, and isParent and parentId have no getters here.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_UserInfo {
    private String userId;
    private String role;
    private String name;
    private String phone;
    private String personalPhotoMin;
    private String isParent;
    private String parentId;
    /**
     * Recursive: each entry is another Object_UserInfo that may carry its own studentList; null
     * when the payload omits it.
     */
    private List<Object_UserInfo> studentList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPersonalPhotoMin() {
        return personalPhotoMin;
    }

    public void setIsParent(String isParent) {
        this.isParent = isParent;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<Object_UserInfo> getStudentList() {
        return studentList;
    }
}
