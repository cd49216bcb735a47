/*
 * Runs one file upload as a background task and turns its outcome into callbacks, while subclasses
 * supply how the request header and body are built and how the request is sent. On the worker,
 * execute() validates the inputs and then calls constructHttpRequestHeader,
 * constructHttpRequestBody and upload in that order. It parses the returned text into an instance
 * of clazz. The cancel and isUpload flags are shared between the worker and whichever thread
 * cancels, and subclasses coordinate them. Each failure, as an HttpException, goes through
 * handleException, which subclasses may override.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCancelCallable;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unused" })
public abstract class AbstractUploadServiceImpl<M> implements IUploadService<M> {

	private final static String TAG = AbstractUploadServiceImpl.class.getSimpleName();
	
	public static String contentType = "binary/octet-stream";
	protected String url;
	protected Class<M> clazz;
	protected Map<String, String> uploadParams;
	protected IUploadCallable<M> uploadCallable;
	protected File uploadFile;

	abstract String upload();

	abstract void constructHttpRequestBody();

	abstract void constructHttpRequestHeader();

	// Once set, execute skips the whole upload without any callback; nothing in these classes sets
	// it back to false.
	protected boolean cancel = false;
	// Decides whether cancelling must abort a live request; subclasses set it just before sending
	// and clear it when they abort.
	protected boolean isUpload = false;
	protected IUploadCancelCallable<M> uploadCancelCallable;

	public AbstractUploadServiceImpl(String url, File uploadFile, Class<M> clazz,
			Map<String, String> uploadParmas,
			IUploadCallable<M> uploadCallable) {
		this.url = url;
		this.uploadFile = uploadFile;
		this.clazz = clazz;
		this.uploadParams = uploadParmas;
		this.uploadCallable = uploadCallable;
	}

	// Hands the work to ThreadUtil.execute and returns at once; results arrive only through the
	// callbacks, never as a return value.
	public void execute() {
		ThreadUtil.execute(new IRunnableExecuteWork() {
			@Override
			public void run() {
				FileInputStream inputStream = null;
				try {
					if(!cancel) {
						// All three are required, because clazz is used for parsing, uploadFile
						// for the stream and url for the request; a missing one fails with
						// httpObjectNullCode before any I/O.
						if (null == clazz || null == uploadFile || null == url) {
							Logger.w(TAG, "execute " + "clazz = " + clazz
									+ ", uploadFile = " + uploadFile + ", url = "
									+ url);
							throw new HttpException(
									ServiceExceptionCode.httpObjectNullCode.getCodeValue(),
									" upload " + "clazz = " + clazz
											+ ", uploadFile = " + uploadFile
											+ ", url = " + url);
						}
						
						// The stream is opened only to reject an empty file, which gets
						// fileUploadFailedCode; the finally block closes it whether or not the
						// upload succeeds.
						inputStream = new FileInputStream(uploadFile);
						if(inputStream.available() <= 0) {
							Logger.w(TAG, "execute " + "clazz = " + clazz
									+ ", uploadFile = " + uploadFile + ", url = "
									+ url + ";upload file ["+uploadFile.getName()+" ]size must >0");
							throw  new HttpException(ServiceExceptionCode.fileUploadFailedCode.getCodeValue(),
									"upload file ["+uploadFile.getName()+" ]size must >0");
						}
						
						//set the http header info.
						constructHttpRequestHeader();
						//construct the request body
						constructHttpRequestBody();
						//send request and return the string type
						String json = upload();
						// A parse failure that is not an HttpException falls into the generic
						// catch below.
						M m = 
							FastJsonUtil.fromJson(json,clazz);
						if(null != uploadCallable) {
							uploadCallable.onSuccess(m, uploadFile.getPath());
						}
					}
				} catch (HttpException e) {
					handleException(e);
				} catch (Exception e) {
					// Any other exception, checked or unchecked, is wrapped with
					// defaultExceptionCode so the callback always sees an HttpException code.
					handleException(
							new HttpException(
									ServiceExceptionCode.defaultExceptionCode.getCodeValue(),e));
				} finally {
					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
	}

	public IUploadCallable<M> getUploadCallable() {
		return uploadCallable;
	}

	public IUploadCancelCallable<M> getUploadCancelCallable() {
		return uploadCancelCallable;
	}

	public Map<String, String> getUploadParams() {
		return uploadParams;
	}

	public String getUrl() {
		return url;
	}

	// Reports the exception's code and message; the path is empty when no file was given.
	public void handleException(HttpException e) {
		if(null!=uploadCallable) {
			uploadCallable.onFailed(e.getErrorCode(), e.getLocalizedMessage(),null!=uploadFile?uploadFile.getPath():"");
		}
	}

	

	public boolean isCancel() {
		return cancel;
	}

	public boolean isUpload() {
		return isUpload;
	}



	public void setUploadCallable(IUploadCallable<M> uploadCallable) {
		this.uploadCallable = uploadCallable;
	}

	public void setUploadCancelCallable(
			IUploadCancelCallable<M> uploadCancelCallable) {
		this.uploadCancelCallable = uploadCancelCallable;
	}

	public void setUploadParams(Map<String, String> uploadParams) {
		this.uploadParams = uploadParams;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
