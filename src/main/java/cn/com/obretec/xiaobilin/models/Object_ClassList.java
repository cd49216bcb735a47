/*
 * Holds one subject string and nothing else.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_ClassList {
    private String subject;

    public String getSubject() {
        return subject;
    }
}
