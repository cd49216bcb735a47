/*
 * Uploads a file as a multipart HTTP POST through a shared client and lets the upload be cancelled
 * mid-flight. execute() creates a fresh HttpPost before the base worker runs, and the base class
 * then fills its headers and body and calls upload(). upload() sends the post and hands the
 * response to HttpResponseHandler. Cancelling and sending synchronize on this object: upload()
 * sets isUpload only if not yet cancelled, and cancel() aborts the post only when isUpload is set.
 * handleException uses the cancel flag to tell a cancelled upload from a real failure.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.ThreadSafeHttpClient;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.util.EntityUtils;

public class HttpUploadFileServiceImpl<M> extends
		AbstractUploadServiceImpl<M> {
	
	private final static String TAG = HttpUploadFileServiceImpl.class.getSimpleName();
	
	protected HttpPost httpPost;
	private HttpClient httpClient =ThreadSafeHttpClient.getHttpClient();
	private HttpResponseHandler httpResponseHandler = new HttpResponseHandler();
	
	public HttpUploadFileServiceImpl(String url, File file, Class<M> clazz,
				Map<String, String> uploadParmas,IUploadCallable<M> uploadCallable) {
		super(url, file, clazz, uploadParmas, uploadCallable);
	}
	
	private void abortRequest() {
		if(null != httpPost && !httpPost.isAborted()) {
			httpPost.abort();
		}
	}
	
	/**
	 * Always returns true. The first call sets cancel; with no request in flight it reports
	 * onCancelUploadFile(path, false) at once, otherwise it clears isUpload and aborts the post,
	 * so the failing send reaches handleException, which reports the cancel with true. Later calls
	 * return without doing anything.
	 */
	public boolean cancel() {
		synchronized (HttpUploadFileServiceImpl.this) {
			if(cancel) {
				return cancel;
			}
			cancel = !cancel;
			if(!isUpload) {
				if(null != uploadCancelCallable) {
					uploadCancelCallable.onCancelUploadFile(null!=uploadFile?uploadFile.getPath():"", false);
				}
				cancel = true;
				return cancel;
			}
			isUpload = false;
			abortRequest();
			return true;
		}
	}

	/**
	 * Each upload param becomes a UTF-8 text part, followed by the whole file as the part named
	 * file; the entity goes on the post created in execute().
	 */
	public void constructHttpRequestBody() {
		MultipartEntity muitipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
		if(null != uploadParams) {
			Set<String> keys = uploadParams.keySet();
			for (String key : keys) {
				try {
					StringBody p = new StringBody(uploadParams.get(key), Charset.forName("UTF-8"));
					muitipartEntity.addPart(key, p);
				} catch (UnsupportedEncodingException e) {
					throw new HttpException(ServiceExceptionCode.unsupportedEncodingCode.getCodeValue(),e.getLocalizedMessage(),e);
				}
			}
		}
		FileBody fileBody = new FileBody(uploadFile);
		muitipartEntity.addPart("file", fileBody);
		httpPost.setEntity(muitipartEntity);
	}

	@Override
	public void constructHttpRequestHeader() {
		if(null == uploadParams || null == uploadParams) {
			return;
		}
		synchronized (uploadParams) {
			for(String key : uploadParams.keySet()) {
				Logger.d(TAG, "key = "+key+" , value = "+uploadParams.get(key), false);
				httpPost.addHeader(key, uploadParams.get(key));
			}
		}
	}
	
	public void execute() {
		// The post must exist before super.execute(), because the worker's header and body steps
		// write into it and cancel() may abort it.
		httpPost = new HttpPost(url);
		super.execute();
	}

	/**
	 * A failure after cancel() is reported as a cancel with true instead of a failure. Otherwise
	 * cancel() runs first so later cancels do nothing, which, when no request is in flight, also
	 * sends onCancelUploadFile(path, false) before onFailed.
	 */
	public void handleException(HttpException e) {
		if(cancel) {
			if(null != uploadCancelCallable) {
				uploadCancelCallable.onCancelUploadFile(null!=uploadFile?uploadFile.getPath():"", true);
			}
		} else {
			cancel();
			super.handleException(e);
		}
	}
	
	public String upload() {
		try {
			synchronized (HttpUploadFileServiceImpl.this) {
				// Checking cancel and setting isUpload under the same lock as cancel() means a
				// cancel either stops the send here or finds isUpload set and aborts the post.
				if(cancel) {
					throw new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
							"upload cancelled");
				}
				isUpload = true;
			}
			// Blocks until the handler returns; an HttpException thrown inside the handler passes
			// out of execute and reaches the catch that rethrows it unchanged.
			String string = httpClient.execute(httpPost,httpResponseHandler);
			return string;
		} catch (ClientProtocolException e) {
			throw new HttpException(ServiceExceptionCode.clientProtocolCode.getCodeValue(),e.getLocalizedMessage(),e);
		} catch (IOException e) {
			throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(),e.getLocalizedMessage(),e);
		} catch(HttpException e) {
			throw e;
		} catch(RuntimeException e) {
			throw new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),e);
		} catch(Exception e) {
			throw new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),e);
		}
	}
	
	private class HttpResponseHandler extends BasicResponseHandler {
		@Override
		public String handleResponse(HttpResponse response) {
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			HttpEntity httpEntity = response.getEntity();
			Header[] headers = response.getAllHeaders();
			Map<String, String> headerMap = new HashMap<String, String>();
			for(int i=0;i<headers.length;i++) {
				headerMap.put(headers[i].getName(), headers[i].getValue());
				Logger.d(TAG, headers[i].toString(), false);
			}
			// Headers are only logged. A missing entity fails with httpObjectNullCode, and any
			// status other than 200 fails with the status itself as the error code, so a 404
			// response gives errorCode 404.
			if(null == httpEntity) {
				throw new HttpException(ServiceExceptionCode.httpObjectNullCode.getCodeValue(),
						"httpEntity is null");
			}else if (statusCode != HttpStatus.SC_OK) {
				throw new HttpException(statusCode,
						"response code is not 200."
								+ "responseCode:" + statusCode);
			} else {
				String info = "";
				// The body is read only when a callback exists; without one this returns an empty
				// string.
				if (getUploadCallable() != null) {
					try {
						info = EntityUtils.toString(httpEntity);
						Logger.i(TAG, "onSuccess = " + info, true);
					} catch (ParseException e1) {
						throw new HttpException(
								ServiceExceptionCode.jsonParseExceptionCode.getCodeValue(),
								e1.getLocalizedMessage(),e1);
					} catch (IOException e) {
						throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(),
								e.getLocalizedMessage(),e);
					}
				}
				return info;
			}
		}
		
	}
}
