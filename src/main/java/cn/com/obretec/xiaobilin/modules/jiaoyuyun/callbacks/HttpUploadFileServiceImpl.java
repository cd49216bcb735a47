/*
 * Uploads one file as a multipart POST through the shared Apache HttpClient and returns the
 * response body for the base class to parse. execute creates a fresh HttpPost before handing over
 * to the base class, so the request-building methods and upload must run after it. The extra
 * parameters are sent both as form parts and as headers. Cancellation rests on the cancel and
 * isUpload flags, changed under this object's lock: cancelling before the upload starts reports it
 * at once, cancelling during the upload aborts the POST, and handleException turns an error after
 * cancellation into a cancel report instead of a failure.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.blankj.ALog;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.ThreadSafeHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

/**
 * @param <M>
 *            泛型类型，对象类型
 */
public class HttpUploadFileServiceImpl<M> extends AbstractUploadServiceImpl<M> {
	/**
	 * The client is shared across uploads and is not closed here.
	 */
	private HttpClient httpClient = ThreadSafeHttpClient.getHttpClient();
	/**
	 * Replaced on every execute; cancel aborts whichever request is current.
	 */
	protected HttpPost httpPost;
	private UploadResponseHandler responseHandler = new UploadResponseHandler();

	/**
	 *
	 * @param url
	 *            上传地址
	 * @param uploadFile
	 *            上传文件
	 * @param clazz
	 *            要解析的对象类
	 * @param uploadParams
	 *            上传时，所带的附加参数
	 * @param uploadCallable
	 *            上传回调
	 */
	public HttpUploadFileServiceImpl(String url, File uploadFile,
			Class<M> clazz, Map<String, String> uploadParams,
			IUploadCallable<M> uploadCallable) {
		super(url, uploadFile, clazz, uploadParams, uploadCallable);
	}

	/**
	 * Checks for a missing entity before the status, so a response with no body fails with the
	 * null-object code whatever its status.
	 */
	private class UploadResponseHandler extends BasicResponseHandler {
		public String handleResponse(HttpResponse response) {
			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();
			HttpEntity httpEntity = response.getEntity();

			Header[] headers = response.getAllHeaders();
			Map<String, String> headerMap = new HashMap<String, String>();
			for (int i = 0; i < headers.length; i++) {
				headerMap.put(headers[i].getName(), headers[i].getValue());
				ALog.d(headers[i].toString(), false);
			}

			String body = "";
			if (httpEntity == null) {
				throw new HttpException(
						ServiceExceptionCode.httpObjectNullCode.getCodeValue(),
						"httpEntity is null");
			}

			// The HTTP status itself becomes the error code, for example 500 gives code 500.
			if (responseCode != HttpStatus.SC_OK) {
				throw new HttpException(responseCode,
						"response code is not 200.responseCode:"
								+ responseCode);
			} else {
				// The body is read only when an upload callback exists; otherwise an empty string
				// is returned for a 200 response.
				if (getUploadCallable() != null) {
					try {
						body = EntityUtils.toString(httpEntity);
					} catch (ParseException e) {
						throw new HttpException(
								ServiceExceptionCode.jsonParseExceptionCode
										.getCodeValue(), e
										.getLocalizedMessage(), e);
					} catch (IOException e) {
						throw new HttpException(
								ServiceExceptionCode.ioExceptionCode
										.getCodeValue(), e
										.getLocalizedMessage(), e);
					}
					ALog .i( "onNetSuccess = "
							+ body, true );
				}
			}
			return body;
		}
	}

	/**
	 * 取消一个post请求
	 */
	private void abortPost() {
		if (httpPost != null) {
			if (!httpPost.isAborted()) {
				httpPost.abort();
			}
		}
	}

	/**
	 * Repeat calls return true at once without any callback, so the cancel callback fires at most
	 * once per call path.
	 */
	public synchronized boolean cancel() {
		if (cancel) {
			return cancel;
		}
		cancel = !cancel;
		// Not yet uploading: the callback is told the file path with false, meaning no request was
		// in flight.
		if (!isUpload) {
			if (uploadCancelCallable != null) {
				uploadCancelCallable.onCancelUploadFile(
						uploadFile != null ? uploadFile.getPath() : "", false);
			}
			return true;
		} else {
			// Clearing the flag before aborting makes the blocked execute in upload fail, and that
			// failure then reaches handleException with cancel already set.
			isUpload = false;
			abortPost();
			return true;
		}

	}

	public void constructHttpRequestBody() {

		// No boundary is given, so the library makes one; text and file name use UTF-8.
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		if (uploadParams != null) {
			for (String key : uploadParams.keySet()) {
				try {
					reqEntity.addPart(key, new StringBody(uploadParams.get(key),
							Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					throw new HttpException(
							ServiceExceptionCode.unsupportedEncodingCode
									.getCodeValue(), e.getLocalizedMessage(), e);
				}
			}
		}
		// The file part is always named "file" and is added after all parameter parts.
		FileBody fileBody = new FileBody(uploadFile);
		reqEntity.addPart("file", fileBody);
		httpPost.setEntity(reqEntity);
	}

	public void constructHttpRequestHeader() {
		if (uploadParams != null) {
			if (uploadParams == null) {
				return;
			}
			// Locks the map while iterating so code that locks the same map cannot change it
			// mid-loop.
			synchronized (uploadParams) {
				String key;
				for (Iterator<String> iterator = uploadParams.keySet().iterator(); iterator
						.hasNext();) {
					key = iterator.next();

					ALog.d("key = " + key + " , value = "
							+ uploadParams.get(key), false);

					httpPost.addHeader(key, uploadParams.get(key));
				}
			}

		}
	}

	public void execute() {
		// Must precede super.execute, since the request-building methods and upload all use
		// httpPost.
		httpPost = new HttpPost(url);
		super.execute();
	}

	public void handleException(HttpException httpException) {
		// Once cancelled, any error, such as the one from an aborted POST, is reported as a
		// cancellation with true.
		if (cancel) {
			if (uploadCancelCallable != null) {
				uploadCancelCallable.onCancelUploadFile(
						uploadFile != null ? uploadFile.getPath() : "", true);
			}
		} else {
			// Marks the upload cancelled and aborts the POST if one is running, then lets the base
			// class report the error.
			cancel();
			super.handleException(httpException);
		}

	}

	public String upload() {

		String result;
		try {

			// Checking the flag and setting isUpload under the same lock as cancel means cancel
			// either sees the upload started and aborts it, or upload sees the cancel and throws
			// first.
			synchronized (HttpUploadFileServiceImpl.this) {
				if(cancel) {
					throw new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
							"upload cancelled");
				}
				isUpload = true;
			}
			result = httpClient.execute(httpPost, responseHandler);
		} catch (ClientProtocolException e) {
			throw new HttpException(
					ServiceExceptionCode.clientProtocolCode.getCodeValue(),
					e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new HttpException(
					ServiceExceptionCode.ioExceptionCode.getCodeValue(),
					e.getLocalizedMessage(), e);
		} catch (HttpException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new HttpException(
					ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e);
		} catch (Exception e) {
			throw new HttpException(
					ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e);
		}
		return result;
	}
}
