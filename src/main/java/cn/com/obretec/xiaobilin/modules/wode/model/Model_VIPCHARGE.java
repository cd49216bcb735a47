/*
 * Holds one charge record's app name, creation time and price, all kept as strings and only read
 * through getters.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

public class Model_VIPCHARGE {
    private String appName;
    private String create_time;
    private String price;

    public String getAppName() {
        return appName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPrice() {
        return price;
    }
}
