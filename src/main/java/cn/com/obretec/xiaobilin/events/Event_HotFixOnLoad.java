/*
 * Carries one type string, passed in at construction and returned unchanged by getType.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_HotFixOnLoad {
    private String type;

    public Event_HotFixOnLoad(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
