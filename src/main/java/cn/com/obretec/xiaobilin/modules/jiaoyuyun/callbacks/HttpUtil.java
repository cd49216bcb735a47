/*
 * Two entry points for network work. sendRequest packs the request bean, the url and a JSON
 * callable into a RequestHolder, wraps that in an HttpTask and a ServiceTask, and queues it on the
 * pool from ThreadPoolFactory. upload builds an HttpUploadFileServiceImpl, starts it, and returns
 * it to the caller.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.aischool.service.entity.BaseResponse;
import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.net.http.core.entity.HttpPoolParameter;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.net.http.expand.json.CustomRequestParamsHttpCallable;
import com.zalbera.service.net.http.expand.json.DefaultJsonHttpCallable;
import com.zalbera.service.net.http.expand.json.ICustomRequestParamsCallable;
import com.zalbera.service.net.http.expand.json.IJsonHttpCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * JSON 请求与文件上传: 请求对象以 JSON 发出, 应答解析为 responseClazz, 都在共享线程池中执行
 */
public class HttpUtil {

    public static <T extends Serializable, M extends BaseResponse<M>> void sendRequest(T requestInfo, String serverURL,
            Class<M> responseClazz, IJsonHttpCallable<M> jsonHttpCallable) {
        RequestHolder<T, M> requestHolder = new RequestHolder<T, M>();
        requestHolder.setRequestInfo(requestInfo);
        requestHolder.setUrl(serverURL);
        // The caller's callable is wrapped and not used directly, and the wrapper is given
        // responseClazz for the reply.
        requestHolder.setHttpCallable(new DefaultJsonHttpCallable<M>(responseClazz, jsonHttpCallable));
        HttpTask<T, M> httpTask = new HttpTask<T, M>(HttpPoolParameter.getInstance(), requestHolder);
        // The task is queued, so sendRequest returns before any callback runs, and callers must
        // not expect a result when it returns.
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<M>(httpTask));
    }

    public static <T extends Serializable, M extends BaseResponse<M>> void sendRequest(T requestInfo, String serverURL,
            Class<M> responseClazz, ICustomRequestParamsCallable<M> customRequestParamsCallable) {
        // The custom-params callable is wrapped in CustomRequestParamsHttpCallable and then handed
        // to the other overload with the same bean, url and response class.
        sendRequest(requestInfo, serverURL, responseClazz,
                new CustomRequestParamsHttpCallable<M>(customRequestParamsCallable));
    }

    /**
     * 以 multipart 上传文件 (字段 "file"), params 同时作为表单字段和请求头发出
     */
    public static <M> HttpUploadFileServiceImpl<M> upload(String url, File uploadFile, Map<String, String> params,
            Class<M> responseClazz, IUploadCallable<M> uploadCallable) {
        // The constructor takes responseClazz before params, which is the reverse of this method's
        // own parameter order.
        HttpUploadFileServiceImpl<M> uploadService = new HttpUploadFileServiceImpl<M>(url, uploadFile, responseClazz,
                params, uploadCallable);
        // The upload starts before the service is returned, so the caller gets a handle to work
        // that is already under way.
        uploadService.execute();
        return uploadService;
    }
}
