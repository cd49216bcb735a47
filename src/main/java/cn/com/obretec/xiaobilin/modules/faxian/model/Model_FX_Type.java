/*
 * Holds an id and a name, readable through getters; the class offers no setters.
 */
package cn.com.obretec.xiaobilin.modules.faxian.model;

public class Model_FX_Type {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
