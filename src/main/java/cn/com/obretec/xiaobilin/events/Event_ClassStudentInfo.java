package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_ClassStudentInfo {
    private Model_ClassInfo.StudentList_Object role;

    public Event_ClassStudentInfo(Model_ClassInfo.StudentList_Object role) {
        this.role = role;
    }

    public Model_ClassInfo.StudentList_Object getRole() {
        return role;
    }
}
