/*
 * Carries one data string, returned unchanged by getData.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_UpdateUserSex {
    private String data;

    public Event_UpdateUserSex(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
