/*
 * Has a single boolean field, set only by its constructor.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_Xiaoyuan_PostDongtai {
    private boolean success;

    public Event_Xiaoyuan_PostDongtai(boolean success) {
        this.success = success;
    }
}
