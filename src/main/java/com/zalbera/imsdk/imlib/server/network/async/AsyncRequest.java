package com.zalbera.imsdk.imlib.server.network.async;

import com.zalbera.imsdk.imlib.server.entity.base.RequestBase;
import com.zalbera.imsdk.imlib.server.entity.base.ResponseBase;

/**
 * 异步请求
 */
public class AsyncRequest<TResp extends ResponseBase> {
	/** 请求入参 */
	private RequestBase request;
	/** 是否检查网络 */
	private boolean isCheckNetwork;
	/** 后台交互数据监听器 */
	private OnDataListener listener;
	/** 响应实体类型 */
	private Class<TResp> responseType;

	/***
	 * 默认构造函数
	 */
	public AsyncRequest() {
	}

	/**
	 * @return the listener
	 */
	public OnDataListener getListener() {
		return listener;
	}

	/**
	 * @return the request
	 */
	public RequestBase getRequest() {
		return request;
	}

	/**
	 * 获取响应实体类型
	 * 
	 * @return the responseType
	 */
	public Class<TResp> getResponseType() {
		// Passed unchanged to the listener's doInBackground as the class the response is parsed
		// into.
		return responseType;
	}

	/**
	 * @return the isCheckNetwork
	 */
	public boolean isCheckNetwork() {
		// When false, the manager treats the network as connected and goes straight to
		// doInBackground.
		return isCheckNetwork;
	}

	/**
	 * @param isCheckNetwork
	 *            the isCheckNetwork to set
	 */
	public void setCheckNetwork(boolean isCheckNetwork) {
		this.isCheckNetwork = isCheckNetwork;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(OnDataListener listener) {
		this.listener = listener;
	}

	/**
	 * @param request
	 *            the request to set
	 */
	public void setRequest(RequestBase request) {
		this.request = request;
	}

	/**
	 * 设置响应实体类型
	 * 
	 * @param responseType
	 */
	public void setResponseType(Class<TResp> responseType) {
		this.responseType = responseType;
	}

	/**
	 * 构造函数
	 * 
	 * @param request
	 *            请求入参
	 * @param responseType
	 *            响应实体类型
	 * @param isCheckNetwork
	 *            是否检查网络
	 * @param listener
	 *            后台交互数据监听器
	 */
	public AsyncRequest(RequestBase request, Class<TResp> responseType,
			boolean isCheckNetwork, OnDataListener listener) {
		super();

		// Listener must not be null: the manager calls doInBackground on a background thread and
		// then onSuccess or onFailure on the main thread, all without a null check.
		this.request = request;
		this.isCheckNetwork = isCheckNetwork;
		this.listener = listener;
		this.responseType = responseType;
	}

}
