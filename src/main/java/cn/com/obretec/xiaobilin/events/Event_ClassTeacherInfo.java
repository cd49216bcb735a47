package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_ClassTeacherInfo {
    private Model_ClassInfo.TeacherList_Object role;

    public Event_ClassTeacherInfo(Model_ClassInfo.TeacherList_Object role) {
        this.role = role;
    }

    public Model_ClassInfo.TeacherList_Object getRole() {
        return role;
    }
}
