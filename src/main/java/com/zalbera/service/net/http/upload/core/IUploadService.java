/*
 * Contract for an upload task that runs asynchronously: execute starts it, cancel stops it, and
 * getters and setters expose the URL, params and callbacks.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCancelCallable;

import java.util.Map;

public interface IUploadService<M> {
	
	public void execute();
	public boolean cancel();
	IUploadCallable<M> getUploadCallable();
	Map<String, String> getUploadParams();
	String getUrl();
	boolean isUpload();
	void setUploadCallable(IUploadCallable<M> uploadCallable);
	void setUploadCancelCallable(IUploadCancelCallable<M> uploadCancelCallable);
	void setUploadParams(Map<String, String> uploadParams);
	void setUrl(String url);
}
