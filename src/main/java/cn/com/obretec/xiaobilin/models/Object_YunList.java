/*
 * Read-only pair of an app address string and an app function string.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_YunList {
    private String appAddress;
    private String appFunc;

    public String getAppAddress() {
        return appAddress;
    }

    public String getAppFunc() {
        return appFunc;
    }
}
