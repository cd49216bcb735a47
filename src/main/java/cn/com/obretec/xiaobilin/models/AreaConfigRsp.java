/*
 * Read-only holder of four string settings; with no setters or constructor arguments, its fields
 * can only be filled through reflection.
 */
package cn.com.obretec.xiaobilin.models;

public class AreaConfigRsp {
    private String showstatus;
    private String showname;
    private String showurl;
    private String showbar;

    public String getShowstatus() {
        return showstatus;
    }

    public String getShowname() {
        return showname;
    }

    public String getShowurl() {
        return showurl;
    }

    public String getShowbar() {
        return showbar;
    }
}
