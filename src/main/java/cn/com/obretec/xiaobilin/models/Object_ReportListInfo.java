/*
 * Pairs a list of class entries with a list of student report rows, both settable and null until
 * set.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_ReportListInfo {
    private List<ClassInfoList_Object> classInfoList;
    private List<Object_CreateReportList> studentList;

    public List<ClassInfoList_Object> getClassInfoList() {
        return classInfoList;
    }

    public void setClassInfoList(List<ClassInfoList_Object> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public List<Object_CreateReportList> getStudentList() {
        return studentList;
    }

    /**
     * Keeps the given list reference as is, with no copy.
     */
    public void setStudentList(List<Object_CreateReportList> studentList) {
        this.studentList = studentList;
    }

    /**
     * Static nested class with a class name and id.
     */
    public static class ClassInfoList_Object {
        private String className;
        private String id;

        public String getClassName() {
            return className;
        }

        public String getId() {
            return id;
        }
    }
}
