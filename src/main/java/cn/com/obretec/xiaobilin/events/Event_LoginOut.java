/*
 * Has a single boolean field, set only by its constructor.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_LoginOut {
    private boolean success;

    public Event_LoginOut(boolean success) {
        this.success = success;
    }
}
