/*
 * Carries one data string, returned unchanged by getData.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_UpdateUserShengri {
    private String data;

    public Event_UpdateUserShengri(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
