/*
 * Holds a list of user records plus a nested Data object; both stay null unless filled in.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class BindAccountRsp {
    private List<GetUserInfoByTokenRsp> user;
    private Data data;

    public List<GetUserInfoByTokenRsp> getUser() {
        return user;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested class, so it can be built without an outer instance.
     */
    public static class Data {
        private String name;

        public String getName() {
            return name;
        }
    }
}
