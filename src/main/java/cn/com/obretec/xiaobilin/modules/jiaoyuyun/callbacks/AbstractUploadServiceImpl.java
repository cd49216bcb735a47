/*
 * Uploads one file on a background thread and reports the parsed reply to a callback. execute
 * hands the work to ThreadUtil. The worker checks that clazz, uploadFile and url are set and that
 * the file is not empty. It then calls the subclass hooks in order: request header, request body,
 * upload. The reply text is parsed as JSON into clazz and passed to onSuccess. Each failure
 * becomes an HttpException and is reported through handleException to onFailed. The cancel flag is
 * read only once, before any work starts.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCancelCallable;
import com.alibaba.fastjson.JSON;
import com.blankj.ALog;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.upload.core.IUploadService;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 上传文件处理基类
 */
public abstract class AbstractUploadServiceImpl<M> implements IUploadService<M> {

    public static String contentType = "binary/octet-stream";
    protected File uploadFile;
    protected boolean cancel = false;
    protected IUploadCallable<M> uploadCallable;
    protected IUploadCancelCallable<M> uploadCancelCallable;
    protected Map<String, String> uploadParams;
    protected String url;
    protected Class<M> clazz;
    protected boolean isUpload = false;

    public AbstractUploadServiceImpl(String url,
                                     File uploadFile,
                                     Class<M> clazz,
                                     Map<String, String> uploadParams,
                                     IUploadCallable<M> uploadCallable) {
        this.url = url;
        this.uploadFile = uploadFile;
        this.clazz = clazz;
        this.uploadParams = uploadParams;
        this.uploadCallable = uploadCallable;
    }

    @Override
    public void execute() {
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                FileInputStream in = null;
                try {
                    // Cancelling after this point has no effect on a running upload.
                    if (cancel) {
                        return;
                    }
                    M m = null;
                    if (clazz == null ||
                            uploadFile == null ||
                            url == null) {
                        ALog.i("execute clazz = " + clazz +
                                ", uploadFile = " + uploadFile +
                                ", url = " + url);
                        throw new HttpException(ServiceExceptionCode.httpObjectNullCode.getCodeValue(),
                                " upload clazz = " + clazz +
                                        ", uploadFile = " + uploadFile +
                                        ", url = " + url);
                    }
                    in = new FileInputStream(uploadFile);
                    // available() > 0 serves as the non-empty check; a zero-length file fails with
                    // the upload-failed code.
                    if (in.available() > 0) {
                        //1. 构建请求头
                        constructHttpRequestHeader();
                        //2. 构建http的消息体
                        constructHttpRequestBody();
                        //3. 上传
                        String result = upload();
                        //4. 解析结果
                        try {
                            // If parsing throws, the error is only logged and onSuccess still runs
                            // with m null.
                            m = JSON.parseObject(result, clazz);
                        } catch (Exception e) {
                            ALog.e(e.getLocalizedMessage(), e);
                        }

                        if (uploadCallable != null) {
                            uploadCallable.onSuccess(m, uploadFile.getPath());
                        }
                    } else {
                        ALog.i("execute clazz = " + clazz +
                                ", uploadFile = " + uploadFile +
                                ", url = " + url +
                                ";upload file [" + uploadFile.getName() + " ]size must >0");
                        throw new HttpException(ServiceExceptionCode.fileUploadFailedCode.getCodeValue(), "upload file [" + uploadFile.getName() + " ]size must >0");
                    }
                } catch (HttpException e) {
                    handleException(e);
                } catch (Exception e) {
                    // Any other exception, including from the subclass hooks or opening the file,
                    // is wrapped with the default error code.
                    handleException(new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e));
                } finally {
                    // Closes the input stream on every path, including cancellation and failure.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            //关闭异常
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public IUploadCallable<M> getUploadCallable() {
        return uploadCallable;
    }

    public IUploadCancelCallable<M> getUploadCancelCallable() {
        return uploadCancelCallable;
    }

    @Override
    public Map<String, String> getUploadParams() {
        return uploadParams;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Reports the error code, message and file path, or null when no file was set; without a
     * callback the failure is dropped.
     */
    public void handleException(HttpException httpException) {
        if (uploadCallable != null) {
            uploadCallable.onFailed(httpException.getErrorCode(), httpException.getLocalizedMessage(), uploadFile == null ? null : uploadFile.getPath());
        }
    }

    public boolean isCancel() {
        return cancel;
    }

    @Override
    public boolean isUpload() {
        return isUpload;
    }

    @Override
    public void setUploadCallable(IUploadCallable<M> uploadCallable) {
        this.uploadCallable = uploadCallable;
    }

    @Override
    public void setUploadCancelCallable(IUploadCancelCallable<M> uploadCancelCallable) {
        this.uploadCancelCallable = uploadCancelCallable;
    }

    @Override
    public void setUploadParams(Map<String, String> uploadParams) {
        this.uploadParams = uploadParams;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 构建HTTP请求头
     */
    abstract void constructHttpRequestHeader();

    /**
     * 构建请求体
     */
    abstract void constructHttpRequestBody();

    /**
     * 上传文件
     */
    abstract String upload();

}
