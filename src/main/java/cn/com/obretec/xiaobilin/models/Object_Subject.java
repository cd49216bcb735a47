/*
 * Read-only id and display name of one subject, filled by deserialization.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_Subject {
    private String id;
    private String subject;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }
}
