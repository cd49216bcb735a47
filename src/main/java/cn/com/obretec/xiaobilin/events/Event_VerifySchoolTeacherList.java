/*
 * Wraps a list of Model_SchoolInfo.TeacherList_Object; the caller's list reference is kept rather
 * than copied, so later changes to that list show through getTeacherList.
 */
package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_VerifySchoolTeacherList {
    private List<Model_SchoolInfo.TeacherList_Object> teacherList;

    public Event_VerifySchoolTeacherList(List<Model_SchoolInfo.TeacherList_Object> teacherList) {
        this.teacherList = teacherList;
    }

    public List<Model_SchoolInfo.TeacherList_Object> getTeacherList() {
        return teacherList;
    }
}
