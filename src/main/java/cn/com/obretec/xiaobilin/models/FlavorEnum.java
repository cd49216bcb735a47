/*
 * Lists the build flavors, each paired with a lowercase key.
 */
package cn.com.obretec.xiaobilin.models;

public enum FlavorEnum {
    XIAOBILIN("xiaobilin"),
    XIAOBILIN_EN("xiaobilin_en"),
    JIAXING("jiaxing"),
    IEDU("iedu"),
    ZIBO("zibo");

    /**
     * getValue returns this lowercase key; name() returns the uppercase constant instead.
     */
    private final String value;

    FlavorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
