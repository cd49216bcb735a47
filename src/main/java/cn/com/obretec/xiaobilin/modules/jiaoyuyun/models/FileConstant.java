/*
 * CAMERA_FILE_PATH is computed once, at class load, from the external storage root plus
 * "/DCIM/Camera", with no trailing slash.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import android.os.Environment;

/**
 * 相机文件夹常量
 */
public class FileConstant {
    public static final String CAMERA_NAME = "相机";
    public static final String CAMERA_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
    public static final String CAMERA_IMAGE = "camera_image";
}
