/*
 * Wraps one GetUserInfoByTokenRsp by reference; getUser returns that same instance.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;

public class Event_UpdateUserInfo {
    private GetUserInfoByTokenRsp user;

    public Event_UpdateUserInfo(GetUserInfoByTokenRsp user) {
        this.user = user;
    }

    public GetUserInfoByTokenRsp getUser() {
        return user;
    }
}
