/*
 * Mutable row of a student score listing: exam, class and grade numbers, report id, creator and
 * creation time, display number, user id, course and score. Every field has both a getter and a
 * setter, so instances can be built locally as well as deserialized. The score and every
 * identifier are strings, so numeric comparison or sorting must parse them first.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_Student_ChengjiList {
    /**
     * A plain int, so it reads 0 when it is never set or is absent from the payload; this class
     * gives no meaning to particular values.
     */
    private int type;
    private String exam;
    private String classid;
    private String classNo;
    private String gradeNo;
    private String reportid;
    private String createOperator;
    private String createTime;
    private String showNo;
    private String userId;
    private String course;
    /**
     * Kept as text, so blank or non-numeric values pass through unchanged; parse it before summing
     * or averaging.
     */
    private String score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getGradeNo() {
        return gradeNo;
    }

    public void setGradeNo(String gradeNo) {
        this.gradeNo = gradeNo;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setShowNo(String showNo) {
        this.showNo = showNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getClassid() {
        return classid;
    }

    public String getReportid() {
        return reportid;
    }

    public String getShowNo() {
        return showNo;
    }
}
