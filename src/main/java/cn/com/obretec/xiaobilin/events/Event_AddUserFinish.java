/*
 * Holds a single success flag, fixed in the constructor.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_AddUserFinish {
    private boolean success;

    public Event_AddUserFinish(boolean success) {
        this.success = success;
    }
}
