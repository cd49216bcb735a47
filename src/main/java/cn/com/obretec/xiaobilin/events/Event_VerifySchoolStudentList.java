/*
 * Holds an int type and a list of Model_SchoolInfo.StudentList_Object. The int is stored without
 * any range check and the list is stored by reference, not copied, so both reach getType and
 * getStudentList exactly as passed.
 */
package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_VerifySchoolStudentList {
    private int type;
    private List<Model_SchoolInfo.StudentList_Object> studentList;

    public Event_VerifySchoolStudentList(int type, List<Model_SchoolInfo.StudentList_Object> studentList) {
        this.type = type;
        this.studentList = studentList;
    }

    public int getType() {
        return type;
    }

    public List<Model_SchoolInfo.StudentList_Object> getStudentList() {
        return studentList;
    }
}
