/*
 * A read-only pair of a phone and a user name, exposed through getters only.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

public class Model_QinZiAccoutList {
    private String phone;
    private String userName;

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }
}
