/*
 * Holds a class id and a namespace string, in that constructor order, each returned unchanged by
 * its own getter.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_SelectClassListFinish {
    private String classId;
    private String namespace;

    public Event_SelectClassListFinish(String classId, String namespace) {
        this.classId = classId;
        this.namespace = namespace;
    }

    public String getClassId() {
        return classId;
    }

    public String getNamespace() {
        return namespace;
    }
}
