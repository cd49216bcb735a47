/*
 * Adds name, class, grade and organization strings on top of Object_UserInfo, each with a getter
 * and setter.
 */
package cn.com.obretec.xiaobilin.models;

public class LoginUserInfo extends Object_UserInfo {
    private String userName;
    private String className;
    private String grade;
    private String orgId;
    private String orgName;

    public String getUserName() {
        return userName;
    }

    /**
     * Setters here store the value exactly as given, including null, with no checks.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Kept as a plain string; no relation to orgName is enforced, so the two can disagree.
     */
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
