/*
 * Keeps a registry of active downloads that all instances share, matched in practice by target
 * file path, and starts, cancels and pauses them through HttpTask. download registers a
 * DownloadFileTask in the static list, then builds a RequestHolder whose callable gets this
 * instance's callback and filter list, and starts the HttpTask. cancel and pause look the task up
 * by file path and forward to its HttpTask; when nothing is registered they report success. The
 * public methods take the class lock first and the static helpers lock the list inside it. The
 * filter list belongs to one instance.
 */
package com.zalbera.service.download.core;

import com.zalbera.service.download.callable.DownloadFileHttpCallable;
import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IDownloadFileFilter;
import com.zalbera.service.download.interfaces.IDownloadService;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadServiceImpl implements IDownloadService{
	
	private static final String TAG = DownloadServiceImpl.class.getSimpleName();
	
	/**
	 * Shared by every instance and by the static helpers. As a CopyOnWriteArrayList, iteration in
	 * checkFilePathExisted and by callers of getAllDownloading runs over a snapshot while other
	 * threads add or remove.
	 */
	private static List<DownloadFileTask> downloadFileTaskList = new CopyOnWriteArrayList<DownloadFileTask>();
	
	/**
	 * Handed to each DownloadFileHttpCallable that download creates.
	 */
	private List<IDownloadFileFilter> downloadFileFilterList = new CopyOnWriteArrayList<IDownloadFileFilter>();
	
	private IDownloadServiceCallable downloadServiceCallable;
	
	
	public DownloadServiceImpl(IDownloadServiceCallable downloadServiceCallable) {
		this.downloadServiceCallable = downloadServiceCallable;
	}

	@Override
	public SimpleDownloadInfo<?> download(String url, String filePath,
			IPoolParameter poolParameter) {
		
		// A null argument is rejected before anything is registered. The error callback gets a
		// null task because none exists yet.
		if(url == null || filePath == null || poolParameter == null){
			Logger.w(TAG, "execute method download error.url = " + url + ", filePath = " + filePath + ", poolParameter = " + poolParameter);
			if(downloadServiceCallable != null){
				downloadServiceCallable.onDownloadError(null, ServiceExceptionCode.methodParameterIsNull.getCodeValue(), null);
			}	
			return null;
		}
		
		DownloadFileTask downloadFileTask = new DownloadFileTask(url, filePath);
		
		// The class lock makes the duplicate check, registration and start one step relative to
		// cancel, pause and other download calls on any instance.
		synchronized (DownloadServiceImpl.class) {
			
			int addFileTaskToMemery = addFileTaskToMemery(downloadFileTask);
			
			// A result of 1 means the task was newly registered, -1 means an entry already targets
			// this file path, and 0 means an equal task is already listed. On -1 the callback gets
			// a copy of the rejected task, and on 0 the rejected task itself. In both cases
			// nothing starts and null is returned.
			if(addFileTaskToMemery != 1){
				
				if(downloadServiceCallable != null){
					if(addFileTaskToMemery == -1){
						// 下载文件路径重复
						downloadServiceCallable.onDownloadError(downloadFileTask.copyEntity(), ServiceExceptionCode.sameDownloadFilePathCode.getCodeValue(), null);
					}else{
						// 文件正在下载
						downloadServiceCallable.onDownloadError(downloadFileTask, ServiceExceptionCode.fileIsDownloadingCode.getCodeValue(), null);
					}
				}
				
				return null;
			}
			
			RequestHolder requestHolder = new RequestHolder();
			requestHolder.setUrl(url);
			
			DownloadFileHttpCallable downloadFileHttpCallable = new DownloadFileHttpCallable(downloadFileTask, downloadServiceCallable, downloadFileFilterList);
			requestHolder.setHttpCallable(downloadFileHttpCallable);
			HttpTask httpTask = new HttpTask(poolParameter, requestHolder);
			
			// cancel and pause reach the download through getHttpTask on the registered task, so
			// the HttpTask is attached here while the class lock is still held.
			downloadFileTask.setHttpTask(httpTask);
			
			httpTask.start();
			
			// The returned object is the same instance stored in the list.
			return downloadFileTask;
		}
		
	}
	
	@Override
	public void cancel(SimpleDownloadInfo<?> downloadItemInfo, ICancelCallable cancelCallable) {
		if(downloadItemInfo == null){
			Logger.w(TAG, "execute cancel method downloadItemInfo = " + downloadItemInfo);
			if(cancelCallable != null){
				cancelCallable.onFailed(downloadItemInfo, ServiceExceptionCode.methodParameterIsNull.getCodeValue(), null);
			}
			return;
		}
		synchronized (DownloadServiceImpl.class) {
			
			// The lookup uses the file path alone; the URL in downloadItemInfo plays no part.
			DownloadFileTask downloadFileTask = findFileTaskFromMemery(downloadItemInfo.getFilePath());
			// When nothing is registered, the task counts as already cancelled, so onSuccess gets
			// the caller's own info object.
			if(downloadFileTask == null){
				Logger.i(TAG, "downloadFileTask is null", true);
				if(cancelCallable != null){
					cancelCallable.onSuccess(downloadItemInfo);
				}
			}else{
				// Completion is reported through cancelCallable by the HttpTask; this method does
				// not remove the entry from the list itself.
				downloadFileTask.getHttpTask().cancel(cancelCallable);
			}
			
		}
		
	}
	
	@Override
	public void pause(SimpleDownloadInfo<?> downloadItemInfo, IPauseCallable pauseCallable) {
		if(downloadItemInfo == null){
			Logger.w(TAG, "execute cancel method downloadItemInfo = " + downloadItemInfo);
			if(pauseCallable != null){
				pauseCallable.onFailed(downloadItemInfo, ServiceExceptionCode.methodParameterIsNull.getCodeValue(), null);
			}
			return;
		}
		synchronized (DownloadServiceImpl.class) {
			
			DownloadFileTask downloadFileTask = findFileTaskFromMemery(downloadItemInfo.getFilePath());
			// As with cancel, a missing task is reported as a successful pause, and an existing
			// one is delegated to its HttpTask.
			if(downloadFileTask == null){
				Logger.i(TAG, "downloadFileTask is null", true);
				if(pauseCallable != null){
					pauseCallable.onSuccess(downloadItemInfo);
				}
			}else{
				downloadFileTask.getHttpTask().pause(pauseCallable);
			}
			
		}
		
	}

	@Override
	public DownloadItemInfo reDownload(final String url, final String filePath,
			final IPoolParameter poolParameter) {
		
		// Cancels whatever is registered for filePath, then calls download from the callback on
		// success and failure alike. Java monitors are reentrant, so if the callback fires while
		// cancel still holds the class lock, download can still enter its synchronized block. If
		// the entry is still in the list when download runs, download reports the path as a
		// duplicate.
		cancel(new SimpleDownloadInfo<Object>(url, filePath), new ICancelCallable() {
			
			@Override
			public void onSuccess(SimpleDownloadInfo<?> downloadItemInfo) {
				download(url, filePath, poolParameter);
			}
			
			@Override
			public void onFailed(SimpleDownloadInfo<?> downloadItemInfo, int errorCode,	String errorMessage) {
				download(url, filePath, poolParameter);
			}
		});
		
		// The task started from the callback is not handed back; callers always get null.
		return null;
	}
	
	@Override
	public boolean isDownloading(DownloadItemInfo downloadItemInfo) {
		if(downloadItemInfo == null){
			return false;
		}
		return isDownloading(downloadItemInfo.getFilePath());
	}
	
	@Override
	public boolean isDownloading(String filePath) {
		// True only if a registered task matches a probe built from this path.
		return findFileTaskFromMemery(filePath) != null;
	}
	
	@Override
	public List<DownloadFileTask> getAllDownloading() {
		// Returns the live shared list, not a copy, so changes made through it alter the registry
		// itself.
		return findAllFileTaskFromMemery();
	}
	
	@Override
	public void addDownloadFileFilter(IDownloadFileFilter downloadFileFilter) {
		this.downloadFileFilterList.add(downloadFileFilter);
	}

	@Override
	public void removeDownloadFileFilter(IDownloadFileFilter downloadFileFilter) {
		this.downloadFileFilterList.remove(downloadFileFilter);
	}

	/**
	 * 添加文件下载任务
	 * @param downloadFileTask
	 * @return 成功返回1，失败返回-1并表示下载文件路径已存在，0表示任务已在队列中
	 */
	public static int addFileTaskToMemery(DownloadFileTask downloadFileTask){
		Logger.i(TAG, "file task add task :" + downloadFileTask, true);
		synchronized (DownloadServiceImpl.class) {
			if(downloadFileTaskList == null){
				downloadFileTaskList = new CopyOnWriteArrayList<DownloadFileTask>();
			}
		}
		// Locking the list object keeps the check and the add atomic against the other helpers
		// that lock the same list. CopyOnWriteArrayList alone would not make the pair atomic.
		synchronized (downloadFileTaskList) {
			// The path check runs first, so a task whose path is already registered gets -1 even
			// if it also equals an existing entry.
			boolean filePathIsExisted = checkFilePathExisted(downloadFileTask.getFilePath());
			if(filePathIsExisted){
				return -1;
			}else if(!downloadFileTaskList.contains(downloadFileTask)){
				downloadFileTaskList.add(downloadFileTask);
				return 1;
			}else{
				return 0;
			}
		}
	}
	
	public static DownloadFileTask findFileTaskFromMemery(String filePath){
		// Builds a probe task that holds only the file path. Whether indexOf then matches depends
		// on DownloadFileTask's equals.
		DownloadFileTask downloadFileTask = new DownloadFileTask();
		downloadFileTask.setFilePath(filePath);
		return findFileTaskFromMemery(downloadFileTask);
	}
	
	/**
	 * 从内存查找到文件任务
	 * @param downloadFileTask
	 */
	public static DownloadFileTask findFileTaskFromMemery(DownloadFileTask downloadFileTask){
		if(downloadFileTaskList == null){
			return null;
		}else{
			synchronized (downloadFileTaskList) {
				// The stored instance, not the probe, is returned, so callers get the one that
				// holds the HttpTask.
				int indexOf = downloadFileTaskList.indexOf(downloadFileTask);
				if(indexOf != -1){
					return downloadFileTaskList.get(indexOf);
				}else{
					return null;
				}
			}
		}
	}
	
	/**
	 * 找到所有的下载文件任务
	 */
	public static List<DownloadFileTask> findAllFileTaskFromMemery(){
		return downloadFileTaskList;
	}
	
	/**
	 * 检测文件路径是否在下载队列
	 * @param filePath
	 */
	private static boolean checkFilePathExisted(String filePath){
		List<DownloadFileTask> list = downloadFileTaskList;
		if(list == null){
			return false;
		}
		
		// A linear scan that compares stored paths with String.equals; the first match returns
		// true.
		for (DownloadFileTask downloadFileTask : list) {
			if(downloadFileTask.getFilePath().equals(filePath)){
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * 删除任务
	 * @param downloadItemInfo
	 * @return 是否删除成功
	 */
	public static boolean removeFileTaskFromMemery(DownloadItemInfo downloadItemInfo){
		// Resolves the stored instance by path, then removes it. An unknown path yields null and
		// therefore false.
		DownloadFileTask downloadFileTask = findFileTaskFromMemery(downloadItemInfo.getFilePath());
		return removeFileTaskFromMemery(downloadFileTask);
	}
	
	public static boolean removeFileTaskFromMemery(DownloadFileTask downloadFileTask){

		Logger.i(TAG, "file task remove task :" + downloadFileTask, true);

		if(downloadFileTaskList == null){
			return false;
		}
		if(downloadFileTask == null){
			return false;
		}
		synchronized (downloadFileTaskList) {
			// remove matches by equals and returns whether an entry was removed.
			return downloadFileTaskList.remove(downloadFileTask);
		}
	}

	/**
	 * 更新文件任务
	 * 
	 * @param downloadFileTask
	 */
	public static int updateFileTaskFromMemery(DownloadFileTask downloadFileTask){
		if(downloadFileTaskList == null){
			return 0;
		}
		if(downloadFileTask == null){
			return 0;
		}
		synchronized (downloadFileTaskList) {
			// The passed object replaces the equal entry in place, which keeps list order. The
			// method returns 1 on replacement, and 0 when the list or task is null or no equal
			// entry exists.
			int indexOf = downloadFileTaskList.indexOf(downloadFileTask);
			if(indexOf != -1){
				downloadFileTaskList.set(indexOf, downloadFileTask);
				return 1;
			}else{
				return 0;
			}
		}
	}

}
