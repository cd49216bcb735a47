/*
 * Bundles what one request needs into a serializable value with plain accessors: the callback, the
 * service that runs it, a request payload of type T and the target URL.
 */
package com.zalbera.service.net.http.core.entity;

import com.zalbera.service.net.http.core.callable.IHttpCallable;
import com.zalbera.service.net.http.core.service.IHttpService;

import java.io.Serializable;

/**
 * 请求持有者
 */
public class RequestHolder<T, M> implements Serializable {

	/**
	 * <p>Description : 变量serialVersionUID；</p>
	 */
	private static final long serialVersionUID = 1L;


	private IHttpCallable httpCallable;
	
	private IHttpService httpService;
	
	/**
	 * Typed payload for the request; this class only stores it and hands it back.
	 */
	private T requestInfo;
	
	private String url;

	public IHttpCallable getHttpCallable() {
		return httpCallable;
	}

	public IHttpService getHttpService() {
		return httpService;
	}

	public T getRequestInfo() {
		return requestInfo;
	}
	
	public String getUrl() {
		return url;
	}

	
	public void setHttpCallable(IHttpCallable httpCallable) {
		this.httpCallable = httpCallable;
	}

	public void setHttpService(IHttpService httpService) {
		this.httpService = httpService;
	}
	
	public void setRequestInfo(T requestInfo) {
		this.requestInfo = requestInfo;
	}
	
	
	public void setUrl(String url) {
		this.url = url;
	}
	

	/**
	 * The callback and service are printed through their own toString, so this output depends on
	 * those types.
	 */
	@Override
	public String toString() {
		return "RequestHolder [httpCallable=" + httpCallable + ", httpService="
				+ httpService + ", requestInfo=" + requestInfo + ", url="
				+ url + "]";
	}

}
