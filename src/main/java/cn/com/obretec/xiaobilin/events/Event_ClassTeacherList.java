/*
 * Wraps a list of Model_ClassInfo.TeacherList_Object; the caller's list reference is kept rather
 * than copied, so later changes to that list show through getTeacherList.
 */
package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

public class Event_ClassTeacherList {
    private List<Model_ClassInfo.TeacherList_Object> teacherList;

    public Event_ClassTeacherList(List<Model_ClassInfo.TeacherList_Object> teacherList) {
        this.teacherList = teacherList;
    }

    public List<Model_ClassInfo.TeacherList_Object> getTeacherList() {
        return teacherList;
    }
}
