/*
 * Writes a file download to disk and reports progress, status changes and errors to an
 * IDownloadServiceCallable. The constructor records the file's existing length as the resume
 * point. The request asks for the bytes after it, and the response body is appended to the file.
 * The listener receives copies of the task taken with copyEntity. Those calls are made while
 * holding the listener's lock, and a RuntimeException from it is logged. Status changes are sent
 * on a thread from ThreadUtil. Optional IDownloadFileFilter objects can reject a file before any
 * data is written.
 */
package com.zalbera.service.download.callable;

import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.download.interfaces.IDownloadFileFilter;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.utils.common.io.TWIOUtil;
import com.zalbera.service.utils.file.FileUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class DownloadFileHttpCallable extends AbstractFileHttpCallable
{
    private static final String TAG = DownloadFileHttpCallable.class.getSimpleName();

    private static final int DATA_BUFFER_LEN = 512;
    private List<IDownloadFileFilter> downloadFileFilterList;

    private IDownloadServiceCallable downloadCallable;
    // 断点位置
    private long breakPoint;

    /**
     * 判断文件是否满足下载
     */
    @Override
    public boolean filterResponseData(Long length)
    {
        // Returns true when the superclass check returns true or any filter rejects the task.
        boolean ret = super.filterResponseData(length);

        boolean passFilter = true;

        if (downloadFileFilterList != null)
        {

            // A single snapshot of the task is shared by all the filter callbacks in this call.
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadFileFilterList)
            {
                for (IDownloadFileFilter downloadFileFilter : downloadFileFilterList)
                {
                    // checkFile runs before the && so each filter sees the task. The first
                    // rejection triggers onCheckFailed and ends the loop, so no later filter is
                    // called.
                    passFilter = downloadFileFilter.checkFile(downloadFileTask) && passFilter;
                    if (passFilter)
                    {
                        downloadFileFilter.onCheckSuccess(downloadItemInfo);
                    } else
                    {
                        downloadFileFilter.onCheckFailed(downloadItemInfo, ServiceExceptionCode.filePassFilterCode.getCodeValue(), "file not pass filter");
                        break;
                    }
                }
            }

        }
        return ret || !passFilter;
    }

    public DownloadFileHttpCallable(DownloadFileTask downloadFileTask, IDownloadServiceCallable downloadCallable, List<IDownloadFileFilter> downloadFileFilterList)
    {
        super(downloadFileTask);
        this.downloadFileFilterList = downloadFileFilterList;
        this.downloadCallable = downloadCallable;
        // 初始化断点
        breakPoint = getFile().length();

        // The task's current length starts at the bytes already on disk; a file that does not
        // exist has length 0.
        downloadFileTask.setCurrentLength(breakPoint);

    }

    /**
     * Http 设置 range 头 请求下载
     */
    @Override
    public void addHttpHeader(Map<String, String> header)
    {
        super.addHttpHeader(header);

        if (getFile() == null)
        {
            Logger.e(TAG, "file object is null.");
            return;
        }

        // The length is read again at request time. The RANGE header's value is the plain byte
        // count, for example "1000"; an empty or missing file sends no header.
        long currentLength = getFile().length();
        if (currentLength > 0)
        {
            Logger.i(TAG, "testlength url:" + getHttpService().getUrl() + " path:" + getFile().getPath() + " point:" + currentLength, true);
            header.put("RANGE", String.valueOf(currentLength));
        }
    }

    @Override
    protected void onDownloadError(int errcode, String errMess)
    {
        // Cancel and pause codes map to their own statuses, and any other code means failed. After
        // the status, the listener gets the error, and onTaskCancel handles a cancel or pause that
        // is pending.
        if (ServiceExceptionCode.taskCancelCode.getCodeValue() == errcode)
        {
            downloadStatusChange(DownloadStatus.cancel);
        } else if (ServiceExceptionCode.taskPauseCode.getCodeValue() == errcode)
        {
            downloadStatusChange(DownloadStatus.pause);
        } else
        {
            downloadStatusChange(DownloadStatus.failed);
        }

        downloadError(errcode, errMess);

        onTaskCancel();
    }

    @Override
    public void onHandleResponseData(HttpEntity httpEntity)
    {
        InputStream in = null;

        if (httpEntity == null)
        {
            Logger.w(TAG, "httpEntity is null .");
            return;
        }

        // HttpEntity returns a negative length when the length is unknown.
        long lenght = httpEntity.getContentLength();
        try
        {

            in = httpEntity.getContent();

        } catch (IOException e)
        {
            Logger.e(TAG, "download file occur error.", e);
            getHttpService().abortRequest();
            throw new HttpException(ServiceExceptionCode.httpIOExceptionCode.getCodeValue(), e.getLocalizedMessage());
        }

        if (getFile() == null)
        {
            Logger.e(TAG, "file object is null.");
            if (getHttpService() != null)
            {
                getHttpService().abortRequest();
            }
            return;
        }
        // 用来实时计算下载速率
        long startLoadTime = System.currentTimeMillis();

        // Example: 1000 bytes on disk plus 4000 in the response gives 5000. breakPoint is the
        // length taken at construction. An unknown response length gives an unknown total (-1).
        long totalLength = lenght >= 0 ? breakPoint + lenght : -1;

        // The total is stored and reported before the filter step, so listeners see it even when
        // the file is then rejected.
        receviceTotalLength(totalLength);

        // 文件下载过滤点，未通过过滤则不继续下载
        if (getHttpService().filterResponseData(httpEntity, totalLength))
        {
            getHttpService().abortRequest();
            TWIOUtil.closeQuietly(in);
            throw new HttpException(ServiceExceptionCode.fileNotPassFilterCode.getCodeValue(), "file is filter.");
        }

        downloadStatusChange(DownloadStatus.downloading);

        BufferedOutputStream out = null;

        final byte[] buffer = new byte[DATA_BUFFER_LEN];
        long getContentLength = 0; // 获得的实体长度
        long intervalBytes = 0; // 获取x%大小的数据间隔
        long speedInterval = startLoadTime; // 速度计算时间间隔
        long bytesPerMinit = 0; // 本次刷新间隔内读取的字节长度
        long bytesPerSecond = 0; // 最近一次计算的下载速率

        int readCount = 0; // 按字节读的次数
        try
        {
            if (!FileUtil.makeDir(getFile().getParentFile()))
            {
                throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), getFile().getParentFile() + " make error.");
            }
            // The stream opens in append mode, so new bytes follow the breakPoint bytes already in
            // the file.
            out = new BufferedOutputStream(new FileOutputStream(getFile(), true));
            int readlen = in.read(buffer);

            while (readlen != -1)
            {
                // Cancel and pause are checked after each read and before the write, so the chunk
                // just read is not written to the file.
                if (getHttpService().isCancel())
                {
                    throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(), "task is cancel.");
                } else if (getHttpService().isPause())
                {
                    throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(), "task is pause.");
                } else
                {
                    out.write(buffer, 0, readlen);
                }
                getContentLength += readlen;
                intervalBytes += readlen;
                bytesPerMinit += readlen;
                readCount++;
                // A report is made once the bytes since the last report reach 10% of the total, or
                // after 5000 reads. For example, with a total of 5000 bytes, 500 new bytes give
                // 500*10/5000 = 1. With an unknown total of -1 the quotient is negative, so only
                // the 5000-read rule applies.
                if ((intervalBytes * 10 / totalLength) >= 1 || readCount >= 5000)
                {
                    // 下载完10%数据或者下载5000次以上刷新一次
                    long endLoadTime = System.currentTimeMillis();
                    // Speed example: 2560 bytes read over 500 ms give 2560*1000/500 = 5120 bytes
                    // per second.
                    long elapsedTime = endLoadTime - speedInterval;
                    // 同一毫秒内刷新时避免除零
                    bytesPerSecond = elapsedTime > 0 ? bytesPerMinit * 1000 / elapsedTime : bytesPerMinit * 1000; // 注意单位
                    // 当前大小刷新,初始大小加上实体长度
                    downloadLengthChange(breakPoint + getContentLength, totalLength, bytesPerSecond);
                    // 重置速度计算起始时间
                    speedInterval = endLoadTime;
                    bytesPerMinit = 0;
                    intervalBytes = 0;
                    readCount = 0; // 必须重置一次，免得后面越加越大
                }

                readlen = in.read(buffer);
            }

            // The streams are closed before the length check; the finally block closes them again
            // quietly.
            out.close();
            in.close();

            // The bytes read must equal the declared length or the task fails; bytes already
            // written stay in the file and become the resume point of a later task. Without a
            // declared length, the total becomes the bytes on disk.
            if (lenght < 0)
            {
                totalLength = breakPoint + getContentLength;
                receviceTotalLength(totalLength);
            } else if (lenght != getContentLength)
            {
                throw new HttpException(ServiceExceptionCode.httpFileLengthErrorCode.getCodeValue(), "dataLength != getLen" + ",dataLength=" + lenght + ";getLen =" + getContentLength
                        + ", download failed.");
            }
            // 当前大小刷新,初始大小加上实体长度
            downloadLengthChange(breakPoint + getContentLength, totalLength, bytesPerSecond);
            onDownloadSuccess();
            return;

        } catch (IOException e)
        {

            if (getHttpService() != null)
            {
                getHttpService().abortRequest();
            }
            // An I/O failure aborts the request and is rethrown as an HttpException with the I/O
            // error code, so the caller's error handling applies.
            throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e);

        } catch (HttpException e)
        {
            if (getHttpService() != null)
            {
                getHttpService().abortRequest();
            }
            throw e;

        } finally
        {
            if (out != null)
            {
                TWIOUtil.closeQuietly(out);
            }
            if (httpEntity != null)
            {
                TWIOUtil.closeQuietly(in);
            }
        }
    }

    @Override
    public void onTaskStart()
    {
        Logger.i(TAG, "download Start download id = " + downloadFileTask, true);

        // The starting status is sent after the superclass start handling has run.
        super.onTaskStart();
        downloadStatusChange(DownloadStatus.starting);

    }

    @Override
    public void onTaskWait()
    {
        super.onTaskWait();
        downloadStatusChange(DownloadStatus.waitting);
    }

    @Override
    public void onDownloadSuccess()
    {
        // The superclass removes the task from memory first. The finished status then makes the
        // listener receive onDownloadSuccess.
        super.onDownloadSuccess();

        downloadStatusChange(DownloadStatus.finished);

        onTaskCancel();
    }

    /**
     * A cancel or pause that arrives while the task is ending is confirmed to cancelCallable, when
     * one is set, with a snapshot of the task.
     */
    private void onTaskCancel()
    {
        // 处理可能立即回调过来的取消
        if (getHttpService().isCancel() || getHttpService().isPause())
        {
            if (cancelCallable != null)
            {
                DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
                cancelCallable.onSuccess(downloadItemInfo);
            }
        }
    }

    private void receviceTotalLength(long totalLength)
    {
        // The task is updated before the listener is called, so the snapshot holds the new total.
        downloadFileTask.setTotalLength(totalLength);
        if (downloadCallable != null)
        {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadCallable)
            {
                try
                {
                    downloadCallable.onTotalLengthReceived(downloadItemInfo);
                } catch (RuntimeException e)
                {
                    Logger.e(TAG, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    private void downloadLengthChange(long currentLength, long totalLength, long bytesPerSecond)
    {
        downloadFileTask.setCurrentLength(currentLength);
        if (downloadCallable != null)
        {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadCallable)
            {
                try
                {
                    // The progress ratio is computed as a double. For example, 2500 of 5000 bytes
                    // gives 0.5, and an unknown total of -1 gives a negative ratio.
                    downloadCallable.onCurrentSizeChanged(downloadItemInfo, (double) currentLength / totalLength, bytesPerSecond);
                } catch (RuntimeException e)
                {
                    Logger.e(TAG, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    private void downloadError(int errcode, String errMess)
    {
        if (downloadCallable != null)
        {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadCallable)
            {

                try
                {
                    downloadCallable.onDownloadError(downloadItemInfo, errcode, errMess);
                } catch (RuntimeException e)
                {
                    Logger.e(TAG, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    private void downloadStatusChange(final DownloadStatus downloadStatus)
    {
        // The status is set on the calling thread. The snapshot is taken when the anonymous work
        // object is created, so it already holds this status.
        downloadFileTask.setStatus(downloadStatus);
        if (downloadCallable != null)
        {
            synchronized (downloadCallable)
            {
                // The lock covers only handing the work to ThreadUtil; the listener itself runs
                // later on another thread.
                ThreadUtil.execute(new IRunnableExecuteWork() {
                    DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();

                    @Override
                    public void run()
                    {
                        downloadCallable.onDownloadStatusChanged(downloadItemInfo);
                        // Only the success callback is wrapped in a RuntimeException handler.
                        if (DownloadStatus.finished == downloadStatus)
                        {
                            try
                            {
                                downloadCallable.onDownloadSuccess(downloadItemInfo);
                            } catch (RuntimeException e)
                            {
                                Logger.e(TAG, e.getLocalizedMessage(), e);
                            }
                        }

                    }
                });
            }
        }
    }
}
