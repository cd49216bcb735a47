/*
 * Each path is built once, when the enum class loads, from the external storage root,
 * "/aischool/external/" and the name, so later storage changes are not picked up.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import android.os.Environment;

/**
 * 外部存储上的应用目录 (路径以 "/" 结尾)
 */
public enum ExternalStorageFileDirectory {
    download("download/");

    private String value;

    ExternalStorageFileDirectory(String name) {
        this.value = Environment.getExternalStorageDirectory().getPath() + "/aischool/external/" + name;
    }

    public String getValue() {
        return value;
    }
}
