/*
 * Maps the two multi-choice login cases, several accounts or several students, to their string
 * codes.
 */
package cn.com.obretec.xiaobilin.modules.login.model;

public enum SelectTypeEnum {
    MULTIPLE_ACCOUNT("multipleAccount"),
    MULTIPLE_STUDENT("multipleStudent");

    private final String value;

    SelectTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
