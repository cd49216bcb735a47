/*
 * Has a single boolean field, set only by its constructor.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_XiaoyuanRefreshUnRead {
    private boolean refresh;

    public Event_XiaoyuanRefreshUnRead(boolean refresh) {
        this.refresh = refresh;
    }
}
