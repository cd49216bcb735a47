package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_SchoolTeacherInfo {
    private Model_SchoolInfo.TeacherList_Object role;

    public Event_SchoolTeacherInfo(Model_SchoolInfo.TeacherList_Object role) {
        this.role = role;
    }

    public Model_SchoolInfo.TeacherList_Object getRole() {
        return role;
    }
}
