/*
 * Bundles login inputs (user name, password, phone, verify code, login type and select type) with
 * a list of LoginUserInfo roles, so one object hands them all on together. Every value is stored
 * exactly as passed with no checks, and the roles list is kept by reference, not copied.
 */
package cn.com.obretec.xiaobilin.events;

import java.util.List;
import cn.com.obretec.xiaobilin.models.LoginUserInfo;

public class Event_MultiRole {
    private String regUserName;
    private String password;
    private List<LoginUserInfo> roles;
    private String selectType;
    private String phone;
    private String verifyCode;
    private String loginType;

    /**
     * The seven values are assigned by position and six of them are Strings, so two swapped String
     * arguments still compile and end up behind the wrong getters.
     */
    public Event_MultiRole(String regUserName, String password, List<LoginUserInfo> roles, String selectType, String phone, String verifyCode, String loginType) {
        this.regUserName = regUserName;
        this.password = password;
        this.roles = roles;
        this.selectType = selectType;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.loginType = loginType;
    }

    public String getRegUserName() {
        return regUserName;
    }

    public String getPassword() {
        return password;
    }

    public List<LoginUserInfo> getRoles() {
        return roles;
    }

    public String getSelectType() {
        return selectType;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getLoginType() {
        return loginType;
    }
}
