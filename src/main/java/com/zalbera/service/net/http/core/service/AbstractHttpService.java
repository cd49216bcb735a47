/*
 * Runs one HTTP GET or POST through a shared Apache HttpClient and reports the outcome to an
 * IHttpCallable. Callers set the URL, body, headers and timeouts, either directly or through the
 * RequestParamHolder, and then call execute. execute builds the request, copies the headers,
 * attaches the body, logs the request and hands it to the client together with an inner response
 * handler. Cancel and pause are atomic flags, checked before sending and again when the response
 * arrives. Every failure surfaces as an HttpException carrying a ServiceExceptionCode value, and
 * handleException aborts the request and forwards that exception to the callback.
 */
package com.zalbera.service.net.http.core.service;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.ThreadSafeHttpClient;
import com.zalbera.service.net.http.core.callable.IHttpCallable;
import com.zalbera.service.net.http.core.entity.HttpLogInfo;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.entity.RequestType;
import com.zalbera.service.utils.date.DateUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class AbstractHttpService implements IHttpService {

	public final static String TAG = "AbstractHttpService";

	public static final String HTTP_PROTOCOL = "http://";
	
	private String url;
	
	private Integer connectionTime;
	
	private Integer readTime;
	
	/**
	 * Defaults to an empty array, so a POST with no data set still sends an empty body rather than
	 * none.
	 */
	private byte[] requestData = new byte[0];
	
	/**
	 * 存储请求头字段的容器
	 */
	private Map<String, String> headerFields = Collections
			.synchronizedMap(new HashMap<String, String>());
	
	/**
	 * Values set here override requestType, connectionTime and readTime at the start of each
	 * execute, but only when they are non-null.
	 */
	private RequestParamHolder requestParamSetHolder = new RequestParamHolder();
	
	/**
	 * Headers that callers fill through getHttpHeaderMap; constructHttpHeader copies them into
	 * headerFields on each execute.
	 */
	private Map<String, String> httpHeaderMap = Collections.synchronizedMap(
			new HashMap<String, String>());

	private HttpClient httpClient = ThreadSafeHttpClient.getHttpClient();
	
	private RequestType requestType = RequestType.Post;
	
	private HttpRequestBase httpRequest;
	
	private HttpResponseHandler httpResponseHandler = new HttpResponseHandler();
	
	/**
	 * pause and cancel are AtomicBooleans so another thread can flag the task while execute or the
	 * response handler is running.
	 */
	private AtomicBoolean pause = new AtomicBoolean(false);
	
	private AtomicBoolean cancel = new AtomicBoolean(false);

	private IHttpCallable httpCallable;
	
	/**
	 * Creates httpRequest for the given type and applies the timeouts. For any type other than
	 * Post or Get it only logs, leaving httpRequest unchanged; if no request was ever built,
	 * execute then fails with the null-object code.
	 */
	private void constructHttpRequest(RequestType requestType) {

		String requestUrl = url!=null?url.replaceAll(" ", "%20"):null;//处理链接上有空格的情况
		
		try {
			if (RequestType.Post == requestType) {

				httpRequest = new HttpPost(requestUrl);

			} else if (RequestType.Get == requestType) {

				httpRequest = new HttpGet(requestUrl);

			} else {
				
				Logger.i(TAG,
						"request type unsupported.",
						true);
				
			}
		} catch (IllegalArgumentException ex) {
			throw new HttpException(
					ServiceExceptionCode.urlExceptionCode.getCodeValue(), ex);
		} catch (Exception e) {
			throw new HttpException(
					ServiceExceptionCode.urlExceptionCode.getCodeValue(), e);
		}
		
		if(httpRequest != null){
			
			HttpParams params = httpRequest.getParams();

			// Only positive timeouts are applied, so a null or 0 value leaves the client's own
			// defaults in place.
			if (connectionTime != null && connectionTime > 0) {
				
				HttpConnectionParams.setConnectionTimeout(params, connectionTime);
				
			}

			if (readTime != null && readTime > 0) {
				
				HttpConnectionParams.setSoTimeout(params, readTime);
			}
			
		}
		

	}
	
	/**
	 * Needs httpRequest to be an HttpPost already, so it must run after constructHttpRequest with
	 * the same type. A null requestData means no entity is set at all.
	 */
	private void constructHttpRequestBody(RequestType requestType){
		
		if (RequestType.Post == requestType) {

			if (requestData != null) {
				
				ByteArrayEntity byteArrayEntity = 
						new ByteArrayEntity(requestData);
				((HttpPost)httpRequest).setEntity(byteArrayEntity);
				
			} 
			
		}
		
	}
	
	@Override
	public void execute() {
		
		// Checked first so the null URL gets its own error code instead of failing inside request
		// construction.
		if (url == null) {

			throw new HttpException(
					ServiceExceptionCode.urlExceptionCode.getCodeValue(),
					"url is null.");
		}
		
		if(requestParamSetHolder.getRequestType() != null){
			
			setRequestType(requestParamSetHolder.getRequestType());
			
		}
		
		if(requestParamSetHolder.getConnectionTime() != null){
			
			setConnectionTime(requestParamSetHolder.getConnectionTime());
			
		}
		
		if(requestParamSetHolder.getReadTime() != null){
			
			setReadTime(requestParamSetHolder.getReadTime());
			
		}
		
		// Order matters: headers can only be added once httpRequest exists, and the body cast
		// needs the POST object.
		constructHttpRequest(requestType);
		
		constructHttpHeader();
		
		constructHttpRequestBody(requestType);
		
		if (httpClient == null || httpRequest == null) {

			throw new HttpException(
					ServiceExceptionCode.httpObjectNullCode.getCodeValue(),
					"httpClient=" + httpClient + ",httpRequest=" + httpRequest);
		}

		try {
			
			//记录请求时日志信息
			saveHttpRequestLogInfo(headerFields);

			//监测请求是否取消
			if (isCancel()) {

				throw new HttpException(
						ServiceExceptionCode.taskCancelCode.getCodeValue(),
						"task cancel.");

			}
			
			//监测请求是否暂停
			if (isPause()) {

				throw new HttpException(
						ServiceExceptionCode.taskPauseCode.getCodeValue(),
						"task pause.");
			}


			// The handler does the real work on the response; its return value is ignored here.
			httpClient.execute(httpRequest, httpResponseHandler);
			
		} catch (ConnectionPoolTimeoutException e) {
			
			throw new HttpException(
					ServiceExceptionCode.connectionPoolTimeoutCode.getCodeValue(),
					e.getLocalizedMessage(),e);
			
		} catch (ConnectTimeoutException e) {
			
			throw new HttpException(
					ServiceExceptionCode.connectTimeout.getCodeValue(),
					e.getLocalizedMessage(),e);
			
		} catch (SocketTimeoutException e) {
			
			throw new HttpException(
					ServiceExceptionCode.socketTimeout.getCodeValue(),
					e.getLocalizedMessage(),e);

		} catch (ClientProtocolException ex) {
			
			throw new HttpException(
					ServiceExceptionCode.clientProtocolCode.getCodeValue(),
					ex.getLocalizedMessage(),ex);
			
		} catch (HttpHostConnectException he) {
			
			throw new HttpException(
					ServiceExceptionCode.httpHttpHostConnectExceptionCode.getCodeValue(),
					he.getLocalizedMessage(),he);
			
		} catch (SocketException se) {
			throw new HttpException(
					ServiceExceptionCode.socketExceptionCode.getCodeValue(),
					se.getLocalizedMessage(),se);

		} catch (NoHttpResponseException ne) {
			throw new HttpException(
					ServiceExceptionCode.socketExceptionCode.getCodeValue(),
					ne.getLocalizedMessage(),ne);

		} catch (IOException io) {
			
			throw new HttpException(

					ServiceExceptionCode.httpIOExceptionCode.getCodeValue(),
					io.getLocalizedMessage(),io);

		} 

	}
	

	/**
	 * The logged body is requestData decoded as UTF-8, and the time comes from a single reading
	 * used as both record time and request time.
	 */
	private void saveHttpRequestLogInfo(Map<String, String> headerFields) throws UnsupportedEncodingException {

		HttpLogInfo httpLogInfo = new HttpLogInfo();
		
		httpLogInfo.setInterfaceName(url);
		
		String nowTime = DateUtil.getSimpleDateString(DateUtil.getDate());
		httpLogInfo.setRecordLogTime(nowTime);
		httpLogInfo.setRequestTime(nowTime);
		
		httpLogInfo.setType("0-发起请求");
		
		// A null requestData is logged as null.
		httpLogInfo.setRequestData(requestData != null ? new String(requestData, "UTF-8") : null);
		
		Logger.i(TAG, "client http request  request data:"+ httpLogInfo, true);
		
	}

	@Override
	public void abortRequest() {

		// Skipped when nothing was built or the request is already aborted, so repeated calls from
		// the handler and handleException are harmless.
		if (httpRequest != null && !httpRequest.isAborted()) {

			httpRequest.abort();

		}

	}

	@Override
	public void addHttpHeader(String header, String value) {

		if (header != null && value != null) {
			
			// The match is case-sensitive and rewrites the value into a byte range to the end; for
			// example value "100" stores "bytes=100-". A repeated header name overwrites the
			// earlier value.
			if (header.equals("RANGE")) {
				
				StringBuffer buffer = new StringBuffer("bytes=");
				buffer.append(value).append('-');
				headerFields.put("RANGE", buffer.toString());
				Logger.i(TAG,"client download point:" + value, true);

			} else {
				
				headerFields.put(header, value);
			}
			

		} else {

			Logger.w(TAG,
					"http header add field failed, " + "field=" + header
							+ ";value=" + value);

		}

	}

	@Override
	public boolean cancel() {

		// Returns true only for the call that actually flips the flag. Nothing in this class
		// clears it, so every later execute on this instance fails with the cancel code.
		return cancel.compareAndSet(false, true);
	}

	/**
	 * 构造请求头
	 */
	public void constructHttpHeader() {

		for (String httpHeader : httpHeaderMap.keySet()) {

			addHttpHeader(httpHeader,httpHeaderMap.get(httpHeader));
		}

		if (httpRequest != null && headerFields != null) {

			// Iterating a synchronizedMap needs a manual lock on the map; without it, a concurrent
			// put could break the loop.
			synchronized (headerFields) {

				for (String key : headerFields.keySet()) {

					Logger.d(TAG, "key = " + key + " , value = "
							+ headerFields.get(key), false);
					httpRequest.addHeader(key, headerFields.get(key));
				}

			}

		}

	}

	public Integer getConnectionTime() {
		return connectionTime;
	}

	/**
	 * Returns the same field as getConnectionTime; the int setters below write the same fields as
	 * the Integer ones.
	 */
	@Override
	public Integer getConnectionTimeout() {

		return this.connectionTime;
	}

	public IHttpCallable getHttpCallable() {
		return httpCallable;
	}

	@Override
	public Map<String, String> getHttpHeaderMap() {
		return httpHeaderMap;
	}

	public Integer getReadTime() {
		return readTime;
	}

	@Override
	public Integer getReadTimeout() {

		return this.readTime;
	}

	public byte[] getRequestData() {
		return requestData;
	}

	@Override
	public RequestParamHolder getRequestParamSetHolder() {
		return requestParamSetHolder;
	}

	@Override
	public RequestType getRequestType() {
		return requestType;
	}

	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * Aborts first so the connection is not left open while the callback runs.
	 */
	@Override
	public void handleException(HttpException e) {
		
		//请求出错
		abortRequest();
		
		Logger.i(TAG, "handleException start", false);
		
		Logger.i(TAG,
				"client http request  url:" + url +" httpExcptionCode:"+e.getErrorCode(), true);

		if (httpCallable != null) {

			httpCallable.onHttpError(e);
		}
		
		Logger.i(TAG, "handleException end.", false);
		

	}
	
	/**
	 * Only logs the status code; the success or error decision is made in HttpResponseHandler.
	 */
	@Override
	public void handleResponseCode(int statusCode) {

		Logger.i(TAG,
				"client http request  url:" + url +" responseCode:"+statusCode, true);

	}
	
	@Override
	public boolean isCancel() {

		return cancel.get();
	}

	@Override
	public boolean isPause() {

		return pause.get();
	}

	@Override
	public boolean pause() {

		// Same one-shot compareAndSet as cancel, and nothing in this class resets it.
		return pause.compareAndSet(false, true);
	}

	public void setConnectionTime(Integer connectionTime) {
		this.connectionTime = connectionTime;
	}

	@Override
	public void setConnectionTimeout(int connectionTimeout) {
		
		this.connectionTime = connectionTimeout;
		
	}
	
	@Override
	public void setHttpCallable(IHttpCallable httpCallable) {
		this.httpCallable = httpCallable;
	}

	public void setReadTime(Integer readTime) {
		this.readTime = readTime;
	}
	
	@Override
	public void setReadTimeout(int readTimeout) {
		
		readTime = readTimeout;
		
	}
	
	@Override
	public void setRequestData(byte[] requestData) {
		this.requestData = requestData;
	}

	
	@Override
	public void setRequestType(RequestType requestType) {

		this.requestType = requestType;
	}

	@Override
	public void setUrl(String url) {

		this.url = url;
	}

	/**
	 * Turns the response into callback events. Only 200 and 206 count as success, and 206 allows
	 * RANGE resumes.
	 */
	private class HttpResponseHandler extends BasicResponseHandler {

		@Override
		public String handleResponse(HttpResponse response) {
			
			try{

				// Checked again here because a cancel or pause may arrive while the request was in
				// flight.
				if (isCancel()) {
	
					throw new HttpException(
							ServiceExceptionCode.taskCancelCode.getCodeValue(),
							"task cancel.");
				}
	
				if (isPause()) {
	
					throw new HttpException(
							ServiceExceptionCode.taskPauseCode.getCodeValue(),
							"task pause.");
				}
	
				StatusLine line = response.getStatusLine();
				int responseCode = line.getStatusCode();				
				handleResponseCode(responseCode);
				// Any other status, for example 404, aborts the request, reports the code through
				// onHttpResponseError and returns with no exception thrown.
				if (responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_PARTIAL_CONTENT) {
	
					// 停止任务
					abortRequest();
	
					if (httpCallable != null) {
	
							httpCallable.onHttpResponseError(responseCode);
	
					}
					return null;
				}
	
				final HttpEntity entity = response.getEntity();
				
				Header[] headers = response.getAllHeaders();
				Map<String, String> headFields = new HashMap<String, String>();
				
				for (int i = 0; i < headers.length; i++) {
					// Duplicate header names collapse, so the last value for a name wins.
					headFields.put(headers[i].getName(), headers[i].getValue());
					Logger.d(TAG, headers[i].toString(), false);
				}
				
				if(httpCallable != null){
					// Headers are delivered before the entity check, so the callback sees them
					// even when the body turns out to be missing.
					httpCallable.onResponseHeader(headFields);
				}
				
				if (entity == null) {
	
					throw new HttpException(
							ServiceExceptionCode.httpObjectNullCode
									.getCodeValue(),"httpEntity is null");
				}
				
				if (httpCallable != null) {
					
						// The entity is passed as a stream; the client releases it after this
						// handler returns, so the callback has to read it within onSuccess.
						httpCallable.onSuccess(entity, responseCode);
				}
				
			}catch (HttpException ex) {
				 
				// Aborts before rethrowing so a cancelled or failed response does not keep the
				// connection; execute's caller then receives the HttpException.
				abortRequest();

				throw ex;
			 }
			
			
			
			return null;
		}

	}
	

}
