/*
 * Lists the module's base configuration entries, each pairing a lookup key with a fallback value.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

/**
 * 教育云模块的基础配置项及其默认值
 */
public enum propertieConfigInfo {
    /** 教育云平台地址, 可由共享配置 "configurator" 覆盖 */
    platformIP("platformIP", "http://www.school-cloud.example"),
    /** 应用配置文件 (AppConfigUtil) */
    appConfigFilePath("appConfigFilePath", InternalStorageFileDirectory.others.getValue() + "appConfig.properties"),
    /** 下载记录等业务数据库 */
    serviceDatabasePath("serviceDatabasePath", InternalStorageFileDirectory.database.getValue() + "service.db");

    private String key;
    /**
     * The two path defaults are evaluated at class load from InternalStorageFileDirectory. Both
     * therefore end up under the external-storage "aischool" folder: appConfig.properties in
     * others/ and service.db in database/.
     */
    private String defaultValue;

    propertieConfigInfo(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
