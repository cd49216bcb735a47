/*
 * Carries one status string, returned unchanged by getStatus.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_RongYunStatus {
    private String status;

    public Event_RongYunStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
