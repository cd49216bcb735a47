/*
 * Wraps one Model_SchoolInfo.TeacherList_Object, stored by reference as given and returned
 * unchanged by getTeacher; null is accepted.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_SchoolTeacherInfo {
    private Model_SchoolInfo.TeacherList_Object teacher;

    public Event_SchoolTeacherInfo(Model_SchoolInfo.TeacherList_Object teacher) {
        this.teacher = teacher;
    }

    public Model_SchoolInfo.TeacherList_Object getTeacher() {
        return teacher;
    }
}
