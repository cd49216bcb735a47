/*
 * Pairs a GetUserInfoByTokenRsp with a success flag, both fixed at construction; subscribers can
 * read only the user.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;

public class Event_ChangeCredit {
    private GetUserInfoByTokenRsp user;
    private boolean success;

    public Event_ChangeCredit(GetUserInfoByTokenRsp user, boolean success) {
        this.user = user;
        this.success = success;
    }

    public GetUserInfoByTokenRsp getUser() {
        return user;
    }
}
