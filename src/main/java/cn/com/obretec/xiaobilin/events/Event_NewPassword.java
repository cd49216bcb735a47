/*
 * Has a single boolean field, set only by its constructor.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_NewPassword {
    private boolean success;

    public Event_NewPassword(boolean success) {
        this.success = success;
    }
}
