/*
 * Base HTTP callable for downloading one DownloadFileTask to a local file. The file and URL are
 * taken from the task, and every request is a GET. A successful response has its length checked
 * first and is then passed to the subclass's onHandleResponseData. Both HTTP error paths and
 * onDownloadSuccess remove the task from DownloadServiceImpl's memory. The error paths then report
 * the code to the subclass through onDownloadError.
 */
package com.zalbera.service.download.callable;

import com.zalbera.service.download.core.DownloadServiceImpl;
import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.AbstractHttpCallable;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.entity.RequestType;

import java.io.File;

import org.apache.http.HttpEntity;

/**
 * 
 *         文件下载虚抽象类
 * 
 */
public abstract class AbstractFileHttpCallable extends AbstractHttpCallable
{

    private static final String TAG = AbstractFileHttpCallable.class.getSimpleName();

    // 下载文件对象
    protected File file;
    // 当前下载对象地址
    protected String url;

    // 下载文件任务
    protected DownloadFileTask downloadFileTask;

    /**
     * The file and URL are read from the task once, here; later changes to the task's path or URL
     * are not seen.
     */
    public AbstractFileHttpCallable(DownloadFileTask downloadFileTask)
    {
        super();
        this.file = new File(downloadFileTask.getFilePath());
        this.url = downloadFileTask.getUrl();

        this.downloadFileTask = downloadFileTask;
    }

    /**********************************
     * 下载任务各个阶段处理
     **********************************/
    /**
     * 在文件下载错误
     * 
     * @param errcode
     * @param errMess
     */
    private void onHandlerDownloadError(int errcode, String errMess)
    {
        // The task is removed from memory before the subclass callback runs.
        DownloadServiceImpl.removeFileTaskFromMemery(downloadFileTask);
        onDownloadError(errcode, errMess);
    }

    /**
     * 文件下载错误回调
     */
    abstract void onDownloadError(int errcode, String errMess);

    /**
     * 获取文件task
     */
    public DownloadFileTask getDownloadFileTask()
    {
        return downloadFileTask;
    }

    public File getFile()
    {
        return file;
    }

    public void onDownloadSuccess()
    {
        DownloadServiceImpl.removeFileTaskFromMemery(downloadFileTask);
        Logger.i(TAG, "task downloadSuccss", true);
    }

    /**
     * 获取http数据失败
     */
    @Override
    public void onHttpError(HttpException e)
    {
        onHandlerDownloadError(e.getErrorCode(), e.getLocalizedMessage());
    }

    /**
     * 请求失败
     */
    @Override
    public void onHttpResponseError(int errstat)
    {
        // A response error carries only the status code, so the message is empty.
        onHandlerDownloadError(errstat, "");
    }

    /**
     * 获取 到响应实体数据
     */
    @Override
    public void onSuccess(HttpEntity httpEntity, int errstat)
    {
        long length = httpEntity.getContentLength();
        Logger.i(TAG, "filelength url = " + url + ", contentLength = " + length, true);
        Logger.i(TAG, "filelength url = " + url + ", fileLength = " + file.length(), true);
        Logger.i(TAG, "filelength url = " + url + ", totalLength = " + (file.length() + length), true);

        // The file's current length plus the declared response length must be positive. For
        // example, an empty file with an unknown length (-1) gives -1 and throws, while a
        // 1000-byte partial file with an unknown length gives 999 and goes on.
        if ((file.length() + length) <= 0)
        {
            throw new HttpException(ServiceExceptionCode.httpFileLengthErrorCode.getCodeValue(), "download file length error length:" + length);
        } else
        {
            onHandleResponseData(httpEntity);
        }
    }

    /**
     * 任务开始
     */
    @Override
    public void onTaskStart()
    {
        super.onTaskStart();
    }

    /**
     * 任务等待
     */
    @Override
    public void onTaskWait()
    {
        super.onTaskWait();
    }

    /**
     * 处理响应实体数据
     */
    public abstract void onHandleResponseData(HttpEntity entity);

    /**
     * 设置请求http请求类型
     */
    @Override
    public void setRequestParam(RequestParamHolder requestParamHolder)
    {
        requestParamHolder.setRequestType(RequestType.Get);
    }

    @Override
    public String toString()
    {
        return "AbstractFileHttpCallable [file=" + file + ", url=" + url + ", downloadFileTask=" + downloadFileTask + "]";
    }
}
