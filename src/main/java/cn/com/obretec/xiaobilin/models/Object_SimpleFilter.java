/*
 * Mutable option entry for a selectable list: a display name, an int status that callers toggle,
 * an extra string fixed at construction, and a data string set later.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_SimpleFilter {
    private String name;
    private int status;
    /**
     * The constructor does not set this, so it stays null until setData is called.
     */
    private String data;
    private String others;

    public Object_SimpleFilter(String name, int status, String others) {
        this.name = name;
        this.status = status;
        this.others = others;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOthers() {
        return others;
    }
}
