/*
 * Wraps one Model_ClassInfo.TeacherList_Object, stored by reference as given and returned
 * unchanged by getTeacher; null is accepted.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_ClassTeacherInfo {
    private Model_ClassInfo.TeacherList_Object teacher;

    public Event_ClassTeacherInfo(Model_ClassInfo.TeacherList_Object teacher) {
        this.teacher = teacher;
    }

    public Model_ClassInfo.TeacherList_Object getTeacher() {
        return teacher;
    }
}
