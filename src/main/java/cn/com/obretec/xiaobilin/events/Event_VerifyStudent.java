/*
 * Pairs a boolean success flag with one Model_ClassInfo.StudentList_Object, both fixed at
 * construction; the object is stored by reference whatever the flag says, and null is accepted.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_VerifyStudent {
    private boolean success;
    private Model_ClassInfo.StudentList_Object studentList_object;

    public Event_VerifyStudent(boolean success, Model_ClassInfo.StudentList_Object studentList_object) {
        this.success = success;
        this.studentList_object = studentList_object;
    }

    public boolean isSuccess() {
        return success;
    }

    public Model_ClassInfo.StudentList_Object getStudentList_object() {
        return studentList_object;
    }
}
