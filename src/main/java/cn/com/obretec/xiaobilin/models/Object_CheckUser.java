/*
 * Read-only record of five strings, including a message and two URL-like values, all null unless
 * supplied.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_CheckUser {
    private String msg;
    private String url;
    private String loginName;
    private String schoolId;
    private String portUrl;

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getPortUrl() {
        return portUrl;
    }
}
