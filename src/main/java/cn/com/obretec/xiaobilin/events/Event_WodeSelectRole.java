/*
 * Wraps one StudentBaseInfo by reference; getUser returns that same instance.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.models.StudentBaseInfo;

public class Event_WodeSelectRole {
    private StudentBaseInfo user;

    public Event_WodeSelectRole(StudentBaseInfo user) {
        this.user = user;
    }

    public StudentBaseInfo getUser() {
        return user;
    }
}
