/*
 * Holds namespace, user id and role strings, assigned in that constructor order and returned
 * unchanged; no value is validated, so nulls pass straight through.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_RefreshStatus {
    private String namespace;
    private String userId;
    private String role;

    public Event_RefreshStatus(String namespace, String userId, String role) {
        this.namespace = namespace;
        this.userId = userId;
        this.role = role;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getUserId() {
        return userId;
    }

    public String getRole() {
        return role;
    }
}
