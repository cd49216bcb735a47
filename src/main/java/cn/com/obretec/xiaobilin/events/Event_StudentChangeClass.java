/*
 * Carries one code string, returned unchanged by getCode.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_StudentChangeClass {
    private String code;

    public Event_StudentChangeClass(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
