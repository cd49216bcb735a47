/*
 * Sends JSON requests and file uploads on top of HttpUtil. Request URLs are built by putting the
 * platform IP from the AiSchoolConfigurator singleton in front of a service path. sendRequest
 * wraps the caller's callback in JSON-handling callables and submits an HttpTask to the shared
 * thread pool. Uploads go to the /FileStorage/httpUploadFile endpoint. Each running upload is kept
 * in the static uploadTasks map under its file path until it succeeds, fails or is cancelled, so
 * that cancel can find it by that path.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.kouyu.util.SimpleJsonHttpCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.propertieConfigInfo;

import com.blankj.ALog;
import com.zalbera.aischool.service.entity.BaseResponse;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.net.http.core.entity.HttpPoolParameter;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.net.http.expand.json.DefaultJsonHttpCallable;
import com.zalbera.service.net.http.expand.json.ICustomRequestParamsCallable;
import com.zalbera.service.net.http.expand.json.IJsonHttpCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCancelCallable;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AischoolHttpUtil extends HttpUtil {

	/**
	 * Sent as the dirType form field by every upload overload that builds its own parameter map.
	 */
	public static final String UPLOAD_DIR_TYPE = "2";

	/**
	 * Keyed by the String form of the File, which for java.io.File is its path, e.g.
	 * "/sdcard/a.zip"; cancel and the completion callbacks look entries up by that same string.
	 */
	private static ConcurrentHashMap<String, HttpUploadFileServiceImpl<HttpUploadAPIRsp>> uploadTasks = new ConcurrentHashMap<String, HttpUploadFileServiceImpl<HttpUploadAPIRsp>>();

	/**
	 * Returns null when the response or its succFiles map is missing or empty. Otherwise only the
	 * first entry the map's iteration yields is used: its key becomes the remote id and its value
	 * the remote URL.
	 */
	private static UploadInfo buildUploadInfo(HttpUploadAPIRsp httpUploadAPIRsp, String filePath) {
		UploadInfo uploadInfo = null;
		if (httpUploadAPIRsp != null && httpUploadAPIRsp.getSuccFiles() != null
				&& httpUploadAPIRsp.getSuccFiles().size() > 0) {
			uploadInfo = new UploadInfo();

			for (String fileGUID : httpUploadAPIRsp.getSuccFiles().keySet()) {
				uploadInfo.setRemoteId(fileGUID);
				uploadInfo.setRemoteURL(httpUploadAPIRsp.getSuccFiles().get(fileGUID));
				uploadInfo.setFilePath(filePath);
				break;
			}
		}
		return uploadInfo;
	}

	/**
	 * Does nothing at all when cancelCallable is null. A blank path, or a path with no stored
	 * task, is reported straight back as onCancelUploadFile(path, false).
	 */
	public static void cancel(String localFilePath, IUploadCancelCallable<HttpUploadAPIRsp> cancelCallable) {
		if (cancelCallable != null) {
			ALog.i("AischoolHttpUtil in cancel" + " path = " + localFilePath + " systime = " + System.currentTimeMillis(), true);
			if (localFilePath == null || localFilePath.trim().length() <= 0) {
				cancelCallable.onCancelUploadFile(localFilePath, false);
				return;
			}
			if (uploadTasks.get(localFilePath) != null) {
				// The callback is handed to the task before cancel() is called. The entry is
				// removed in the same step, so a second cancel for this path gets false.
				uploadTasks.get(localFilePath).setUploadCancelCallable(cancelCallable);
				ALog.i("AischoolHttpUtil before cancel from task path:" + localFilePath + "isUpload:" + uploadTasks.get(localFilePath).isUpload(), true);
				uploadTasks.remove(localFilePath).cancel();
			} else {
				cancelCallable.onCancelUploadFile(localFilePath, false);
			}
		}
	}

	public static <T extends Serializable, M extends BaseResponse<M>> void callInterface(T requestInfo,
			String serviceURL, Class<M> responseClazz, ISimpleJsonCallable<M> simpleJsonCallable) {
		sendRequest(requestInfo, getPlatformIP() + serviceURL, responseClazz, simpleJsonCallable);
	}

	public static <T extends Serializable, M extends BaseResponse<M>> void callInterface(T requestInfo,
			String serviceURL, Class<M> responseClazz, IJsonHttpCallable<M> jsonHttpCallable) {
		HttpUtil.sendRequest(requestInfo, getPlatformIP() + serviceURL, responseClazz, jsonHttpCallable);
	}

	public static <T extends Serializable, M extends BaseResponse<M>> void callInterface(T requestInfo,
			String serviceURL, Class<M> responseClazz, ICustomRequestParamsCallable<M> customRequestParamsCallable) {
		HttpUtil.sendRequest(requestInfo, getPlatformIP() + serviceURL, responseClazz, customRequestParamsCallable);
	}

	public static <M extends BaseResponse<M>> void callInterface(String serviceURL, Class<M> responseClazz,
			ISimpleJsonCallable<M> simpleJsonCallable) {
		sendRequest(getPlatformIP() + serviceURL, responseClazz, simpleJsonCallable);
	}

	private static String getPlatformIP() {
		return SingletonFactory.getInstance(AiSchoolConfigurator.class).getValue(propertieConfigInfo.platformIP.getKey(),
				propertieConfigInfo.platformIP.getDefaultValue());
	}

	/**
	 * The caller's callback is wrapped by SimpleJsonHttpCallable, and that is wrapped together
	 * with responseClazz by DefaultJsonHttpCallable; the outer callable goes into the
	 * RequestHolder. The task is submitted with the shared HttpPoolParameter, and the method
	 * returns nothing, so results arrive only through the callback.
	 */
	public static <T extends Serializable, M extends BaseResponse<M>> void sendRequest(T requestInfo, String serverURL,
			Class<M> responseClazz, final ISimpleJsonCallable<M> simpleJsonCallable) {
		RequestHolder<T, M> requestHolder = new RequestHolder<T, M>();
		requestHolder.setRequestInfo(requestInfo);
		requestHolder.setUrl(serverURL);
		SimpleJsonHttpCallable<M> simpleJsonHttpCallable = new SimpleJsonHttpCallable<M>(simpleJsonCallable);
		DefaultJsonHttpCallable<M> jsonHttpCallable = new DefaultJsonHttpCallable<M>(responseClazz,
				simpleJsonHttpCallable);
		requestHolder.setHttpCallable(jsonHttpCallable);
		HttpTask<T, M> httpTask = new HttpTask<T, M>(HttpPoolParameter.getInstance(), requestHolder);
		ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<M>(httpTask));
	}

	public static <M extends BaseResponse<M>> void sendRequest(String serverURL, Class<M> responseClazz,
			ISimpleJsonCallable<M> simpleJsonCallable) {
		// Same request with no body object: requestInfo is null.
		sendRequest(null, serverURL, responseClazz, simpleJsonCallable);
	}

	public static void upload(final File uploadFile, IHttpUploadCallable httpUploadCallable) {
		AischoolHttpUtil.upload(uploadFile, "", httpUploadCallable);
	}

	public static void upload(final File uploadFile, String unzip, IHttpUploadCallable httpUploadCallable) {
		Map<String, String> postFilesParams = new HashMap<String, String>();
		postFilesParams.put("dirType", UPLOAD_DIR_TYPE);
		// Example: unzip "1" sends {dirType=2, unzip=1}, while null or "" sends only {dirType=2}.
		if (unzip != null && unzip.length() > 0) {
			postFilesParams.put("unzip", unzip);
		}
		AischoolHttpUtil.upload(uploadFile, postFilesParams, httpUploadCallable);
	}

	public static void upload(final File uploadFile, final Map<String, String> postDataContent,
			final IHttpUploadCallable callable) {

		// The base URL comes from the dls_wan entry of the AppConfigUtil singleton, with the
		// storage path appended.
		upload(SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.dls_wan)
				+ "/FileStorage/httpUploadFile", uploadFile, postDataContent, callable);
	}

	/**
	 * The task is kept under the file's path until it ends, so that cancel can find it.
	 */
	public static void upload(String url, final File uploadFile, final Map<String, String> postDataContent,
			final IHttpUploadCallable callable) {

		// A second upload of the same path replaces the earlier entry, so cancel reaches only the
		// latest task.
		uploadTasks.put(String.valueOf(uploadFile), HttpUtil.upload(url, uploadFile, postDataContent, HttpUploadAPIRsp.class,
				new IUploadCallable<HttpUploadAPIRsp>() {

					@Override
					public void onSuccess(HttpUploadAPIRsp t, String localFilePath) {
						// The entry is dropped first, so a finished upload can no longer be
						// cancelled.
						uploadTasks.remove(String.valueOf(localFilePath));
						UploadInfo uploadInfo = buildUploadInfo(t, localFilePath);
						if (uploadInfo != null) {
							if (callable != null) {
								callable.onSuccess(uploadInfo);
							}
						} else {
							ALog.i("httpUploadAPIRsp is null,httpUploadAPIRsp = " + t);
							// Sent through this callback's own onFailed with fileUploadFailedCode
							// and no message, so the caller sees a failure; the second remove done
							// there is harmless on a missing key.
							onFailed(ServiceExceptionCode.fileUploadFailedCode.getCodeValue(), null, localFilePath);
						}
					}

					@Override
					public void onFailed(int objectCode, String objectMessage, String localFilePath) {
						uploadTasks.remove(String.valueOf(localFilePath));
						if (callable != null) {
							callable.onFailed(objectCode, objectMessage, localFilePath);
						}
					}
				}));
	}

	/**
	 * Works like the config-based overload, but the caller gives the base URL and the form data
	 * holds only dirType.
	 */
	public static void upload(String baseUrl, final File uploadFile, final IHttpUploadCallable callable) {
		Map<String, String> postFilesParams = new HashMap<String, String>();
		postFilesParams.put("dirType", UPLOAD_DIR_TYPE);
		upload(baseUrl + "/FileStorage/httpUploadFile", uploadFile, postFilesParams, callable);
	}
}
