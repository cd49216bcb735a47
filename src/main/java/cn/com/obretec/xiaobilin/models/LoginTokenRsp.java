/*
 * Holds a token and a list of matching users, both null unless supplied.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class LoginTokenRsp {
    private String token;
    /**
     * Elements are LoginUserInfo records; an empty or null list is left for callers to handle.
     */
    private List<LoginUserInfo> repeatUserList;

    public String getToken() {
        return token;
    }

    public List<LoginUserInfo> getRepeatUserList() {
        return repeatUserList;
    }
}
