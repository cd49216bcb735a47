/*
 * Wraps one GetUserInfoByTokenRsp, stored by reference at construction and returned unchanged by
 * getModel_login; null is accepted.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;

public class Event_RegisterFinish {
    private GetUserInfoByTokenRsp model_login;

    public Event_RegisterFinish(GetUserInfoByTokenRsp model_login) {
        this.model_login = model_login;
    }

    public GetUserInfoByTokenRsp getModel_login() {
        return model_login;
    }
}
