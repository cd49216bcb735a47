/*
 * Read-only to-do entry; with no setters, Gson fills its title and type from JSON fields.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.model;

public class Model_ToDo {
    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
