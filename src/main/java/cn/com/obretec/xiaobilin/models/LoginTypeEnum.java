/*
 * Maps each login method to a one-character code returned by getValue.
 */
package cn.com.obretec.xiaobilin.models;

public enum LoginTypeEnum {
    regUserNameLoginType("1"),
    phoneLoginType("2");

    private final String value;

    LoginTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
