/*
 * Select-then-upload contract. Files are added or dropped one at a time with selectFile and
 * selectCancleFile, getSelectFile returns the current selection, and uploadFile sends it,
 * returning a list of UploadInfo and reporting to the IUiListener.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUploadFileSuccessListner;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileLimitInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 本地媒体文件的扫描、选择与上传
 */
public interface IFileSelectManager {
    /**
     * The size check is made per file and gives the caller only a boolean.
     */
    boolean CheckFileMaxSize(File file);

    void adduploadSuccessListener(IUploadFileSuccessListner listner);

    FileLimitInfo getFileLimit();

    void setFileLimit(FileLimitInfo fileLimit);

    List<File> getSelectFile();

    /**
     * Building the thumbnail can fail with IOException, which the caller has to handle.
     */
    Bitmap getVideoThumbnail(String url) throws IOException;

    void scanFile(Context context, IScanFileListener listener);

    void selectCancleFile(File file);

    void selectFile(File file);

    /**
     * 设置上传地址 (文件服务地址, 后接 /FileStorage/httpUploadFile); 为空时用配置的 dls_wan
     */
    void setUploadUrl(String uploadUrl);

    List<UploadInfo> uploadFile(IUiListener uiListener);

    /**
     * This overload takes the upload url on each call, alongside the stored value from
     * setUploadUrl.
     */
    List<UploadInfo> uploadFile(IUiListener uiListener, String uploadUrl);
}
