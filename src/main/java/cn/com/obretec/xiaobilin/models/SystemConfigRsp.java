/*
 * Read-only single configuration value returned by the server.
 */
package cn.com.obretec.xiaobilin.models;

public class SystemConfigRsp {
    private String value;

    public String getValue() {
        return value;
    }
}
