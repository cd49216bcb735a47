/*
 * Resumes a partial upload by sending only the part of the file after a given byte offset. It
 * reuses the parent's request creation, cancellation and response handling, and replaces only the
 * body. Params become UTF-8 text parts. The file part streams from an input stream positioned at
 * offset, inside a CustomMultiPartEntity.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.upload.entity.CustomMultiPartEntity;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadResumeCallable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpUploadResumeFileServiceImpl<M> extends
		HttpUploadFileServiceImpl<M> {
	
	private final static String TAG = HttpUploadResumeFileServiceImpl.class.getSimpleName();

	/**
	 * Count of leading file bytes left out of the body; the base class's empty-file check still
	 * looks at the whole file.
	 */
	private long offset;

	public HttpUploadResumeFileServiceImpl(String url, File file, Class<M> clazz,
				Map<String, String> uploadParmas,IUploadCallable<M> uploadCallable,long offset) {
		super(url, file, clazz, uploadParmas, uploadCallable);
		this.offset = offset;
	}

	public void constructHttpRequestBody() {
		// Only a resume callback hears the byte count; an ordinary one or none gets no count.
		IUploadCallable<M> callable = super.getUploadCallable();
		CustomMultiPartEntity muitipartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				callable instanceof IUploadResumeCallable ? (IUploadResumeCallable) callable : null);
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
		{
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(uploadFile);
				// With offset 1000 on a 5000-byte file, the part carries the last 4000 bytes.
				inputStream.skip(offset);
				// The stream stays open after this method returns because the entity reads it when
				// the post is sent; it is closed here only when an IOException occurs after
				// opening.
				InputStreamBody fileBody = new InputStreamBody(inputStream,uploadFile.getName());
				muitipartEntity.addPart("file", fileBody);
				httpPost.setEntity(muitipartEntity);
			} catch (FileNotFoundException e) {
				Logger.w(TAG, e.getLocalizedMessage(),e);
				throw new HttpException(ServiceExceptionCode.fileUploadFailedCode.getCodeValue(),e.getLocalizedMessage(),e);
			} catch (IOException e) {
				Logger.w(TAG, e.getLocalizedMessage(),e);
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException ignored) {
					}
				}
				throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(),e.getLocalizedMessage(),e);
			}
			
		}
	}
}
