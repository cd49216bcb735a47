/*
 * Binds a RequestHolder to an IHttpService and drives the request. The constructor links the
 * service and the callable in both directions. start() calls onTaskWait and submits a ServiceTask
 * to the shared pool manager, whose thread then calls run(). run() calls the callable's start hook
 * and sets the URL and the JSON body. It lets the callable edit the parameters and headers, then
 * executes. Any HttpException, encoding failure or runtime failure is passed to the service's
 * handleException. cancel and pause register their callback on the callable before they tell the
 * service.
 */
package com.zalbera.service.net.http.core.callable;

import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.net.http.core.service.HttpServiceImpl;
import com.zalbera.service.net.http.core.service.IHttpService;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;
import com.zalbera.service.pool.interfaces.IPoolParameter;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.UnsupportedEncodingException;

/**
 * One request: T is the request object (sent as JSON in the body), M the response model. The
 * service is made at once, so a cancel or pause before the task runs stops it when it starts.
 */
public class HttpTask<T, M> {

    private final IPoolParameter poolParameter;

    private final RequestHolder<T, M> requestHolder;

    private final IHttpService httpService;

    public HttpTask(IPoolParameter poolParameter, RequestHolder<T, M> requestHolder) {
        this.poolParameter = poolParameter;
        this.requestHolder = requestHolder;
        // A service supplied by the holder is reused; otherwise each task gets a fresh
        // HttpServiceImpl.
        this.httpService = requestHolder.getHttpService() != null ? requestHolder.getHttpService()
                : new HttpServiceImpl();
        IHttpCallable callable = requestHolder.getHttpCallable();
        // The link is made before start(), so both sides already see each other when run() begins
        // on the pool thread.
        httpService.setHttpCallable(callable);
        if (callable != null) {
            callable.setHttpService(httpService);
        }
    }

    public IPoolParameter getPoolParameter() {
        return poolParameter;
    }

    /** Queues the task on its pool. */
    public void start() {
        if (requestHolder.getHttpCallable() != null) {
            requestHolder.getHttpCallable().onTaskWait();
        }
        // The ServiceTask carries this task's pool parameter, which the manager uses to choose the
        // pool.
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<M>(this));
    }

    /** Runs the request on the calling thread; failures reach the callable's onHttpError. */
    public void run() {
        IHttpCallable callable = requestHolder.getHttpCallable();
        try {
            if (callable != null) {
                callable.onTaskStart();
            }
            httpService.setUrl(requestHolder.getUrl());
            // A null request object leaves the body unset.
            if (requestHolder.getRequestInfo() != null) {
                // The request object is turned into FastJson text and encoded as UTF-8 bytes;
                // getBytes declares UnsupportedEncodingException, which is caught below.
                httpService.setRequestData(FastJsonUtil.toJson(requestHolder.getRequestInfo()).getBytes("UTF-8"));
            }
            if (callable != null) {
                // The callable gets the service's own parameter holder and header map. This must
                // happen after the URL and body are set and before execute, so its edits apply to
                // this request.
                callable.setRequestParam(httpService.getRequestParamSetHolder());
                callable.addHttpHeader(httpService.getHttpHeaderMap());
            }
            httpService.execute();
        } catch (HttpException e) {
            httpService.handleException(e);
        } catch (UnsupportedEncodingException e) {
            // Encoding failures are reported with their own exception code.
            httpService.handleException(new HttpException(
                    ServiceExceptionCode.unsupportedEncodingCode.getCodeValue(), e));
        } catch (RuntimeException e) {
            // Unchecked failures, for example from serialization or from callable code, are
            // wrapped with the default code. This way they also reach handleException rather than
            // escaping onto the pool thread.
            httpService.handleException(new HttpException(
                    ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e));
        }
    }

    public void cancel(ICancelCallable cancelCallable) {
        if (requestHolder.getHttpCallable() != null) {
            // The callback is stored before httpService.cancel(), so it is in place when the
            // cancel takes effect. Without a callable, only the service is cancelled.
            requestHolder.getHttpCallable().setCancelCallable(cancelCallable);
        }
        httpService.cancel();
    }

    public void pause(final IPauseCallable pauseCallable) {
        if (requestHolder.getHttpCallable() != null) {
            // A pause is reported through the same cancel slot. The pause callback is adapted into
            // an ICancelCallable that forwards success and failure unchanged. A null pause
            // callback clears the slot.
            requestHolder.getHttpCallable().setCancelCallable(pauseCallable == null ? null : new ICancelCallable() {
                @Override
                public void onSuccess(SimpleDownloadInfo<?> downloadItemInfo) {
                    pauseCallable.onSuccess(downloadItemInfo);
                }

                @Override
                public void onFailed(SimpleDownloadInfo<?> downloadItemInfo, int errorCode, String errorMessage) {
                    pauseCallable.onFailed(downloadItemInfo, errorCode, errorMessage);
                }
            });
        }
        httpService.pause();
    }
}
