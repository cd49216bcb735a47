/*
 * Mutable holder for the current user's identity and school details, kept by UserFactory. userId,
 * userType and loginName have only getters here. userName, className, schoolName, portraitUrl and
 * gender have only setters. deviceId, classId and schoolId have both.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 教育云当前用户
 */
public class User {
    private String userId;
    private String userType;
    private String loginName;
    private String deviceId;
    private String userName;
    private String classId;
    private String className;
    private String schoolId;
    private String schoolName;
    private String portraitUrl;
    private String gender;

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The setters from userName to gender cover the same seven names as the fields of
     * UserInfoRsp.UserInfo.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
