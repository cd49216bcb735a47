/*
 * Holds code, class id, user id and namespace strings. The constructor assigns them by position in
 * that order, and because all four are Strings, a swapped argument compiles without any error.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_TeacherChangeApply {
    private String code;
    private String classId;
    private String userId;
    private String namespace;

    public Event_TeacherChangeApply(String code, String classId, String userId, String namespace) {
        this.code = code;
        this.classId = classId;
        this.userId = userId;
        this.namespace = namespace;
    }

    public String getCode() {
        return code;
    }

    public String getClassId() {
        return classId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNamespace() {
        return namespace;
    }
}
