package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_ClassTeacherList {
    private List<Model_ClassInfo.TeacherList_Object> studentList;

    public Event_ClassTeacherList(List<Model_ClassInfo.TeacherList_Object> studentList) {
        this.studentList = studentList;
    }

    public List<Model_ClassInfo.TeacherList_Object> getStudentList() {
        return studentList;
    }
}
