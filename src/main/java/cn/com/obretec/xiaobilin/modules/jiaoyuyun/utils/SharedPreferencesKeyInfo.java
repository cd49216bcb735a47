/*
 * Looks up configuration keys that are reserved for system use, matching a raw key string against
 * the declared constants.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

/**
 * 保留给系统使用的配置键; SharedPreferencesManager.setValue(String, T) 不写这些键
 */
public enum SharedPreferencesKeyInfo {
    ;

    private String key;

    SharedPreferencesKeyInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * 不是保留键时返回 null
     */
    public static SharedPreferencesKeyInfo getInstance(String key) {
        // Linear search over values(), comparing with equals. A key that matches no constant, or a
        // null key, falls through to the null return.
        for (SharedPreferencesKeyInfo info : values()) {
            if (info.key.equals(key)) {
                return info;
            }
        }
        return null;
    }
}
