/*
 * Read-only history entry with a name, a creation time string and a status string.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_SchoolShengHeHistory {
    private String name;
    private String createTime;
    private String status;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }
}
