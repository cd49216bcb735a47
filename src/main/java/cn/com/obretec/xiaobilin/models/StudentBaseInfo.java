/*
 * Read-only student profile: name, photo, sex, birthday, class and grade, organization, status,
 * free and VIP flags, and a VIP end date. Every value is a string, including the flags and dates,
 * so callers compare them as text or parse them. Nothing in the class sets these fields;
 * deserialization fills them.
 */
package cn.com.obretec.xiaobilin.models;

public class StudentBaseInfo {
    private String studentId;
    private String studentName;
    private String studentPhotoMin;
    private String sex;
    private String birthday;
    private String className;
    private String classId;
    private String grade;
    private String orgId;
    private String organizationName;
    private String status;
    private String isFree;
    private String isVip;
    /**
     * Kept as an unparsed string in whatever format the payload sent.
     */
    private String vipEndDate;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentPhotoMin() {
        return studentPhotoMin;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public String getGrade() {
        return grade;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getStatus() {
        return status;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }
}
