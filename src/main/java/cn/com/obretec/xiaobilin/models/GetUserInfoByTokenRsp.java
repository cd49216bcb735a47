/*
 * Holds a user's profile as strings plus a list of student records. Every field has a getter,
 * while only token and inputPassword can be set after the object is filled. Fields not supplied
 * stay null, and there are no number or date types, so callers parse values such as birthday
 * themselves.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class GetUserInfoByTokenRsp {
    private String token;
    private String inputPassword;
    /**
     * Separate from inputPassword; nothing here copies one into the other.
     */
    private String password;
    private String role;
    private String userId;
    private String userName;
    private String regUserName;
    private String phone;
    private String sex;
    private String birthday;
    private String personalPhotoMin;
    private String personalPhotoMax;
    private String orgId;
    private String classId;
    private String status;
    /**
     * Left null when no list was supplied, so callers should check before iterating.
     */
    private List<StudentBaseInfo> studentBaseInfoList;

    public String getToken() {
        return token;
    }

    /**
     * One of only two setters, so a token can be attached after the rest is filled.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getInputPassword() {
        return inputPassword;
    }

    public void setInputPassword(String inputPassword) {
        this.inputPassword = inputPassword;
    }

    public String getPassword() {
        return password;
    }

    public String getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRegUserName() {
        return regUserName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPersonalPhotoMin() {
        return personalPhotoMin;
    }

    public String getPersonalPhotoMax() {
        return personalPhotoMax;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getClassId() {
        return classId;
    }

    public String getStatus() {
        return status;
    }

    public List<StudentBaseInfo> getStudentBaseInfoList() {
        return studentBaseInfoList;
    }
}
