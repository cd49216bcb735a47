/*
 * Wraps a clientUser object from which only the uid string is read.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

public class Model_YDUserInfo {
    private ClientUserBean clientUser;

    public ClientUserBean getClientUser() {
        return clientUser;
    }

    public static class ClientUserBean {
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
