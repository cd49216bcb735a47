/*
 * Creates the app's storage directories, each only when the SD card is usable. It either creates
 * all the internal directories or all the external ones, both taken from enum values, and reports
 * whether every one exists afterwards.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ExternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;

import com.zalbera.service.sdcardspace.SDCardUtils;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileInitEngine {
    /**
     * 文件目录初始化
     * @param file 文件
     * @return  状态结果
     */
    public static boolean initDir(File file) {
        // The result stays false for a null file or an unavailable SD card.
        boolean isInitOK = false;

        if (file == null) {
            return isInitOK;
        }

        if (SDCardUtils.checkSDCardOK()) {

            // An existing path counts as success; otherwise the result is whatever makeDir
            // reports.
            if (FileUtil.checkFileExist(file)) {
                isInitOK = true;
            } else {
                if (!FileUtil.checkFileExist(file)) {
                    isInitOK = FileUtil.makeDir(file);
                }
            }
        }

        return isInitOK;
    }

    /**
     * sdcard目录
     * @return  状态结果
     */
    public static boolean initSdcardDir(boolean internal) {
        // Starting at true and ANDing each result means one failure makes the whole call false.
        // Because &= does not short-circuit, later directories are still attempted. For example,
        // results true, false, true give false.
        boolean isInitOK = true;
        List<String> directoryList = new ArrayList<String>();
        if(internal){
            for (InternalStorageFileDirectory directory :InternalStorageFileDirectory.values()) {
                directoryList.add(directory.getValue());
            }
        }else{
            for (ExternalStorageFileDirectory directory : ExternalStorageFileDirectory.values()) {
                directoryList.add(directory.getValue());
            }
        }
        for (String directory : directoryList) {
            isInitOK &= initDir(new File(directory));
        }
        return isInitOK;
    }
}
