/*
 * Pairs a success flag with a Model_SchoolInfo.TeacherList_Object; despite the field and getter
 * name studentList_object, the value held is of that teacher type.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_VerifyTeacher {
    private boolean success;
    private Model_SchoolInfo.TeacherList_Object studentList_object;

    public Event_VerifyTeacher(boolean success, Model_SchoolInfo.TeacherList_Object studentList_object) {
        this.success = success;
        this.studentList_object = studentList_object;
    }

    public boolean isSuccess() {
        return success;
    }

    public Model_SchoolInfo.TeacherList_Object getStudentList_object() {
        return studentList_object;
    }
}
