/*
 * Runs HTTP-style work off the main thread by passing events through the default EventBus. A
 * request call wraps its arguments in an AsyncRequest and posts it, onEventAsync picks that up on
 * a background thread, optionally checks connectivity, calls the listener's doInBackground and
 * posts an AsyncResult carrying a state code, and onEventMainThread receives that result on the
 * main thread and calls the same listener's onSuccess or onFailure. The one shared instance is
 * registered with EventBus when it is built and registered again on each request if cancelRequest
 * removed it.
 */
package com.zalbera.imsdk.imlib.server.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalbera.imsdk.imlib.log.Logger;
import com.zalbera.imsdk.imlib.server.entity.base.RequestBase;
import com.zalbera.imsdk.imlib.server.entity.base.ResponseBase;
import com.zalbera.imsdk.imlib.server.http.HttpException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 异步任务处理工作
 */
public class AsyncTaskManager {
	/** 单例模式，唯一引用 */
	private static AsyncTaskManager instance;
	/** 日志记录 */
	private Logger logger = Logger.getLogger(AsyncTaskManager.class);
	/** 程序上下文 */
	private Context mContext;

	/**
	 * 私有构造函数(单例模式)
	 * 
	 * @param context
	 *            上下文
	 */
	private AsyncTaskManager(Context context) {
		mContext = context;

		// 订阅事件源(自动查找当前类事件订阅方法，此时发布方使用了 post(new XxxX())方法，存在的订阅方法将收到通知)
		EventBus.getDefault().register(this);
	}

	/**
	 * 获取当前类实例(单例模式)
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static AsyncTaskManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AsyncTaskManager.class) {
				if (instance == null) {
					// Only the context given on the first call is stored; later calls get the same
					// instance whatever context they pass.
					instance = new AsyncTaskManager(context);
				}
			}
		}

		return instance;
	}

	/**
	 * 取消当前请求
	 */
	public void cancelRequest() {
		// Unregistering stops handling of all pending requests and results, not just one.
		// The next call to request registers this instance again.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 确保已订阅事件源
	 */
	private synchronized void ensureRegistered() {
		// EventBus rejects registering a subscriber twice, so the check comes first, and the
		// method lock keeps two requests from both passing the check at once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 网络是否连接
	 * 
	 * @param context
	 *            上下文
	 * @param isCheckNetwork
	 *            是否检查网络
	 * @return 默认已连接
	 */
	public boolean isNetworkConnected(Context context, boolean isCheckNetwork) {
		// Starts as connected, so a false flag or a null context skips the lookup and reports
		// connected.
		boolean result = true;

		if (isCheckNetwork && context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();

			// A null NetworkInfo means there is no active network at all.
			if (info == null || !info.isConnectedOrConnecting()) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 监听异步模式的请求对象 EventBus事件发布方法
	 * 
	 * @param request
	 *            异步请求对象
	 */
	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(AsyncRequest request) {
		// The listener travels with the result so that the main-thread handler calls back the
		// listener that made this request.
		AsyncResult result = new AsyncResult(request.getRequest(),
				request.isCheckNetwork(), request.getListener());

		try {
			if (!isNetworkConnected(mContext, request.isCheckNetwork())) {
				// With no network, doInBackground is never called and the result body stays unset,
				// so onFailure gets state -400 and no response.
				result.setState(OnDataListener.HTTP_NULL_CODE);
			} else {
				result.setResult(request.getListener().doInBackground(
						request.getRequest(), request.getResponseType()));
				result.setState(OnDataListener.REQUEST_SUCCESS_CODE);
			}
		} catch (Exception e) {
			logger.e(Log.getStackTraceString(e));

			// Any failure is turned into a plain ResponseBase holding only the exception message,
			// not an instance of the requested response type; an HttpException maps to -200 and
			// anything else to -999.
			ResponseBase response = new ResponseBase();
			response.setMessage(e.getMessage());

			result.setResult(response);

			if (e instanceof HttpException) {
				result.setState(OnDataListener.HTTP_ERROR_CODE);
			} else {
				result.setState(OnDataListener.REQUEST_ERROR_CODE);
			}
		} finally {
			// Posting in finally means the result is sent on every path, including failures.
			result.setRequest(request.getRequest());

			// 发送事件到订阅者
			EventBus.getDefault().post(result);
		}
	}

	/**
	 * EventBus事件接收方法(可接收主线程通知)
	 * 
	 * @param result
	 *            当前异步请求的响应结果
	 */
	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AsyncResult result) {
		// onEventAsync only ever sets one of these four codes; any other value would call nothing.
		switch (result.getState()) {
		// 成功
		case OnDataListener.REQUEST_SUCCESS_CODE:
			result.getListener()
					.onSuccess(result.getRequest(), result.getResult());
			break;
		// 网络未连接
		case OnDataListener.HTTP_NULL_CODE:
			// 请求错误
		case OnDataListener.HTTP_ERROR_CODE:
			// 其他异常
		case OnDataListener.REQUEST_ERROR_CODE:
			result.getListener().onFailure(result.getRequest(),
					result.getState(), result.getResult());
			break;
		}
	}

	/**
	 * 异步请求
	 * 
	 * @param request
	 *            请求实体
	 * @param responseType
	 *            响应实体类型
	 * @param listener
	 *            数据监听器
	 */
	public <TResp extends ResponseBase> void request(RequestBase request,
			Class<TResp> responseType, OnDataListener listener) {
		// This overload passes false, so it never checks the network before calling
		// doInBackground.
		AsyncRequest<TResp> asyncRequest = new AsyncRequest<TResp>(request,
				responseType, false, listener);

		ensureRegistered();

		// 发送事件到订阅者
		EventBus.getDefault().post(asyncRequest);
	}

	/**
	 * 异步请求
	 * 
	 * @param request
	 *            请求实体
	 * @param responseType
	 *            响应实体类型
	 * @param isCheckNetwork
	 *            是否检查网络
	 * @param listener
	 *            数据监听器
	 */
	public <TResp extends ResponseBase> void request(RequestBase request,
			Class<TResp> responseType, boolean isCheckNetwork,
			OnDataListener listener) {
		AsyncRequest<TResp> asyncRequest = new AsyncRequest<TResp>(request,
				responseType, isCheckNetwork, listener);

		ensureRegistered();

		// 发送事件到订阅者
		EventBus.getDefault().post(asyncRequest);
	}
}
