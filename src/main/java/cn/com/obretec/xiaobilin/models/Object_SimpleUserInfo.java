/*
 * Serializable snapshot of a user's basic profile, including role, grade, class, parent name and
 * position. Only username, phone and sex have setters, so only those three can be edited locally;
 * the rest keep whatever deserialization filled in.
 */
package cn.com.obretec.xiaobilin.models;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the JVM derives one from the class shape, and adding
 * or removing members changes it for previously serialized copies.
 */
public class Object_SimpleUserInfo implements Serializable {
    private String userId;
    private String username;
    private String phone;
    private String sex;
    private String role;
    private String grade;
    private String className;
    private String parentName;
    private String position;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRole() {
        return role;
    }

    public String getGrade() {
        return grade;
    }

    public String getClassName() {
        return className;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPosition() {
        return position;
    }
}
