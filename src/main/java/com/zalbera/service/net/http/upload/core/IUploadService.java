package com.zalbera.service.net.http.upload.core;

/**
 * execute() starts an upload and cancel() stops it.
 */
public interface IUploadService<M> {
	
	public void execute();
	public boolean cancel();
}
