/*
 * Carries a success flag, an int type and a name, all set at construction; only the flag and the
 * name have getters.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_AppInfo_WeixinPayWithInfo {
    private boolean success;
    private int type;
    private String name;

    public Event_AppInfo_WeixinPayWithInfo(boolean success, int type, String name) {
        this.success = success;
        this.type = type;
        this.name = name;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }
}
