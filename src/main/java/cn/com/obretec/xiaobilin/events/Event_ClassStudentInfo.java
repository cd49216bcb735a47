/*
 * Wraps one Model_ClassInfo.StudentList_Object, stored by reference as given, so later changes to
 * that object show through getStudent.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_ClassStudentInfo {
    private Model_ClassInfo.StudentList_Object student;

    public Event_ClassStudentInfo(Model_ClassInfo.StudentList_Object student) {
        this.student = student;
    }

    public Model_ClassInfo.StudentList_Object getStudent() {
        return student;
    }
}
