/*
 * Callback that receives the list of image folders once a scan has finished.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ImageFolder;

import java.util.List;

public interface IScanFileListener {
    void onScanFinish(List<ImageFolder> folders);
}
