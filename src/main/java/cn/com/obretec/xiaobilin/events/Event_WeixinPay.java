/*
 * Holds a success flag and data, code and msg strings from the constructor; isSuccess and getData
 * return the first two exactly as passed.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_WeixinPay {
    private boolean success;
    private String data;
    private String code;
    private String msg;

    public Event_WeixinPay(boolean success, String data, String code, String msg) {
        this.success = success;
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
