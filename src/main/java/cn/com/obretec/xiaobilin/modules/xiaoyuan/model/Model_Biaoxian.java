/*
 * Holds one record's student name, content and creation time, with the time already formatted as a
 * string; the values are only read through getters.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.model;

/**
 * 一条课堂表现记录（SchoolExpression_queryListByUserId 的一项）
 */
public class Model_Biaoxian {
    private String studentName;
    private String content;
    private String createTimeString;

    public String getStudentName() {
        return studentName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }
}
