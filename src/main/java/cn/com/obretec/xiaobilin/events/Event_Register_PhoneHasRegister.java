/*
 * Holds a cellphone string and a verify code string given at construction; getCellphone returns
 * the phone exactly as passed.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_Register_PhoneHasRegister {
    private String cellphone;
    private String verifyCode;

    public Event_Register_PhoneHasRegister(String cellphone, String verifyCode) {
        this.cellphone = cellphone;
        this.verifyCode = verifyCode;
    }

    public String getCellphone() {
        return cellphone;
    }
}
