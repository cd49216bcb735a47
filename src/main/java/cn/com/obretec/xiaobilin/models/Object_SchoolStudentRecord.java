/*
 * Holds a single status string, used as a child row of Object_Safe_Student.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_SchoolStudentRecord {
    private String status;

    public String getStatus() {
        return status;
    }
}
