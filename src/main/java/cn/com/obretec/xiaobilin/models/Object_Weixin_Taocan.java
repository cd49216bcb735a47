/*
 * Read-only package option with an id, a model label and a price kept as text.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_Weixin_Taocan {
    private String id;
    private String model;
    private String price;

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }
}
