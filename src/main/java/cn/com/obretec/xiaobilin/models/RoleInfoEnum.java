/*
 * Maps role strings to numeric string codes; getInstance returns the constant whose role text
 * matches exactly.
 */
package cn.com.obretec.xiaobilin.models;

public enum RoleInfoEnum {
    admin("admin", "1"),
    teacher("teacher", "2"),
    parent("parent", "3"),
    student("student", "4");

    private final String role;
    private final String value;

    RoleInfoEnum(String role, String value) {
        this.role = role;
        this.value = value;
    }

    public static RoleInfoEnum getInstance(String role) {
        for (RoleInfoEnum item : values()) {
            if (item.role.equals(role)) {
                return item;
            }
        }
        // An unknown, differently cased or null role returns null, so callers must check before
        // calling getValue.
        return null;
    }

    public String getValue() {
        return value;
    }
}
