/*
 * Names the module's working folders and resolves each to a full path on external storage.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

import android.os.Environment;

/**
 * 教育云模块在存储卡上的工作目录 (路径以 "/" 结尾), 由 FileInitEngine.initSdcardDir 创建
 */
public enum InternalStorageFileDirectory {
    database("database/"),
    image("image/"),
    macInfo("macInfo/"),
    others("others/"),
    recorder("recorder/"),
    speechasset("speechasset/"),
    upload_image("upload_image/"),
    upload_record("upload_record/"),
    download_attachment("download_attachment/");

    private String value;

    InternalStorageFileDirectory(String name) {
        // The full path is built once, when the enum class is first loaded, from the external
        // storage root plus "/aischool/" plus the folder name. A change of storage root after that
        // is not picked up.
        this.value = Environment.getExternalStorageDirectory().getPath() + "/aischool/" + name;
    }

    public String getValue() {
        return value;
    }
}
