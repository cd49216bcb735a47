/*
 * Write-only from Java: it has setters for class, grade, course, exam type and student rows but no
 * getters, so values can only be read back through reflection.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_ReportClassList {
    private String classId;
    private String grade;
    private String course;
    private String examType;
    private List<Object_CreateReportList> reportList;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list also show here.
     */
    public void setReportList(List<Object_CreateReportList> reportList) {
        this.reportList = reportList;
    }
}
