/*
 * Read-only class id and class name pair, filled only by deserialization.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_XblAttenceClass {
    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
