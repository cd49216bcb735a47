package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_SchoolTeacherList {
    private List<Model_SchoolInfo.TeacherList_Object> studentList;

    public Event_SchoolTeacherList(List<Model_SchoolInfo.TeacherList_Object> studentList) {
        this.studentList = studentList;
    }

    public List<Model_SchoolInfo.TeacherList_Object> getStudentList() {
        return studentList;
    }
}
