/*
 * Pairs a success flag with the Model_SchoolInfo.StudentList_Object entry it concerns, both set at
 * construction; only the flag has a getter.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

public class Event_AdminVerifyStudent {
    private boolean success;
    private Model_SchoolInfo.StudentList_Object studentList_object;

    public Event_AdminVerifyStudent(boolean success, Model_SchoolInfo.StudentList_Object studentList_object) {
        this.success = success;
        this.studentList_object = studentList_object;
    }

    public boolean isSuccess() {
        return success;
    }
}
