/*
 * Read-only like entry naming who liked it and in which namespace.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_GoodList {
    private String createOperator;
    private String namespace;
    private String createOperatorName;

    public String getCreateOperator() {
        return createOperator;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }
}
