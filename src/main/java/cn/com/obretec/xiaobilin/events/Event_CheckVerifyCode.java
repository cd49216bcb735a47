/*
 * Pairs a mobile string with a code string; both are fixed at construction and each has a getter.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_CheckVerifyCode {
    private String mobile;
    private String code;

    public Event_CheckVerifyCode(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }
}
