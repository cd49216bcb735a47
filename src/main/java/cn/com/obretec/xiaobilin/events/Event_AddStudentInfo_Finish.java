/*
 * Carries an organization id, a user id and a class id together, each set once in the constructor.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_AddStudentInfo_Finish {
    private String orgId;
    private String userId;
    private String classId;

    public Event_AddStudentInfo_Finish(String orgId, String userId, String classId) {
        this.orgId = orgId;
        this.userId = userId;
        this.classId = classId;
    }
}
