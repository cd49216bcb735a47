/*
 * Wraps a list of Model_ClassInfo.StudentList_Object; the caller's list reference is kept rather
 * than copied, so later changes to it show through getStudentList.
 */
package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_VerifyClassStudentList {
    private List<Model_ClassInfo.StudentList_Object> studentList;

    public Event_VerifyClassStudentList(List<Model_ClassInfo.StudentList_Object> studentList) {
        this.studentList = studentList;
    }

    public List<Model_ClassInfo.StudentList_Object> getStudentList() {
        return studentList;
    }
}
