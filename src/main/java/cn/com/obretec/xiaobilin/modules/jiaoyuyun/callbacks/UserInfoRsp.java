/*
 * Response model that wraps a nested UserInfo with the user's name, class, school, portrait url
 * and gender. UserInfo is itself Serializable with its own fixed serialVersionUID, so it can be
 * serialized apart from the outer response.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.aischool.service.entity.BaseResponse;

import java.io.Serializable;

/**
 * 当前用户的资料
 */
public class UserInfoRsp extends BaseResponse<UserInfoRsp> {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set, so callers must check it before reading nested fields.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Its seven String fields match the seven User setters from userName to gender, but nothing
     * here copies them. Each field stays null unless the response provides it.
     */
    public static class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String userName;
        private String classId;
        private String className;
        private String schoolId;
        private String schoolName;
        private String portraitUrl;
        private String gender;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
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

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
