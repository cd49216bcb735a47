/*
 * Carries one boolean success flag, fixed at construction and read back by isSuccess.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_LocalActivity_PayFinish {
    private boolean success;

    public Event_LocalActivity_PayFinish(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
