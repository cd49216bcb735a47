/*
 * A download record holding a URL and file path that also carries the HttpTask running it; the
 * download service stores these and cancels or pauses through that task.
 */
package com.zalbera.service.download.entity;

import com.zalbera.service.entity.BaseEntity;
import com.zalbera.service.net.http.core.callable.HttpTask;

public class DownloadFileTask extends DownloadItemInfo{

	private static final long serialVersionUID = 1L;
	
	public DownloadFileTask(String url, String filePath) {
		super(url, filePath);
	}

	public DownloadFileTask() {

	}

	/**
	 * Transient, so Java serialization skips it, and a deserialized copy has no HttpTask.
	 */
	private transient HttpTask<?, ?> httpTask;

	public HttpTask<?, ?> getHttpTask() {
		return httpTask;
	}

	public void setHttpTask(HttpTask<?, ?> httpTask) {
		this.httpTask = httpTask;
	}
	
	@Override
	public DownloadItemInfo copyEntity() {
		return super.copyEntity();
	}

}
