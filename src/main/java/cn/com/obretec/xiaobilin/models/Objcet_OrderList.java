/*
 * Three read-only strings; price stays text, so arithmetic needs parsing first.
 */
package cn.com.obretec.xiaobilin.models;

public class Objcet_OrderList {
    private String appName;
    private String price;
    private String create_time;

    public String getAppName() {
        return appName;
    }

    public String getPrice() {
        return price;
    }

    public String getCreate_time() {
        return create_time;
    }
}
