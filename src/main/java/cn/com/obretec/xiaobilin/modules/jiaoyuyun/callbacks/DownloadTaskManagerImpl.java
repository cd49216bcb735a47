/*
 * Groups single downloads into numbered tasks, stores the task-to-download links and reports each
 * task's outcome to one callback. download starts every item through the download manager, stores
 * a row per item and tracks its id. The listener registered in the constructor gets per-download
 * success and error events. For each, it updates the rows and clears the id from every task's
 * pending set, and it fires a task's callback once that set is empty. Shared state is
 * downloadIdSet, taskDownloadIds and taskCallbacks. Callers take the class lock, then
 * downloadIdSet, then the inner maps, while events take downloadIdSet first.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.annotation.SuppressLint;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IReDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadTaskInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.TaskItemInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.propertieConfigInfo;

import com.blankj.ALog;
import com.zalbera.service.db.DaoManagerFactory;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.exception.ServiceExceptionCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @describe description:下载的任务管理的接口的实现类
 *
 */
public class DownloadTaskManagerImpl implements IDownloadTaskManager {

	private static final  String TAG = DownloadTaskManagerImpl.class.getSimpleName();
	
	/**
	 * Holds the ids of downloads whose events are handled, as strings; it also serves as the lock
	 * that event handlers take before touching task state.
	 */
	private Set<String> downloadIdSet = Collections.synchronizedSet(new HashSet<String>());
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Set<String>> taskDownloadIds = Collections.synchronizedMap(new HashMap<Integer, Set<String>>());
	
	/**
	 * Maps each taskId string to its callback, which is removed after it fires so each
	 * registration reports once.
	 */
	private Map<String, IDownloadTaskCallable> taskCallbacks = Collections.synchronizedMap(new HashMap<String, IDownloadTaskCallable>());
	
	private IDownloadManager downloadManager = DownloadManagerFactory.getDownloadManager();
	
	private DownloadTaskInfoDao taskInfoDao = DaoManagerFactory.getDaoManger(propertieConfigInfo.serviceDatabasePath.getDefaultValue())
			.getDataHelper(DownloadTaskInfoDao.class, DownloadTaskDb.class);
	
	/**
	 * Pending tasks are loaded before the listener is added, so the first events already find
	 * their ids tracked.
	 */
	public DownloadTaskManagerImpl() {
		super();
		loadPendingTasks();
		
		downloadManager.addDownloadCallable(downloadCallable);
	}
	
	private static IDownloadTaskManager instance=null;

	public static synchronized IDownloadTaskManager getInstance() {
		if(instance==null) {
			instance=new DownloadTaskManagerImpl();
		}
		return instance;
	}

	@Override
	public Integer download(DownloadTaskInfo downloadTaskInfo,
			IDownloadTaskCallable callable) {
		if(null == downloadTaskInfo || null == downloadTaskInfo.getTaskItemInfoList() || downloadTaskInfo.getTaskItemInfoList().isEmpty()){
			ALog.e(TAG, "downloadTaskInfo illegal. downloadTaskInfo = " + downloadTaskInfo);
			if(null != callable){
				callable.onDownloadFailed(-1, "" + ServiceExceptionCode.methodParameterIsNull.getCodeValue(), "download method parameter illegal.");
			}
			return -1;
		}
		

		
		synchronized (DownloadTaskManagerImpl.class) {
			// New task ids continue from the stored maximum: a maximum of 4 gives task 5, and an
			// empty table gives 0 and so 1.
			Integer taskId = taskInfoDao.getMaxTaskId();
			
			if(taskId == -1){
				if(null != callable){
					callable.onDownloadFailed(taskId, "" + ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "add task to db error.");
				}
				return taskId;
			}
			
			taskId = taskId + 1;
			
			// Download events wait on this lock until every item is tracked and the callback is stored.
			synchronized (downloadIdSet) {
			List<TaskItemInfo> taskItemInfoList = downloadTaskInfo.getTaskItemInfoList();
			for(TaskItemInfo item : taskItemInfoList){
				int downloadId = downloadManager.download(item, downloadTaskInfo.getTaskName());
				// Items the download manager rejects with -1 get no row and are not tracked.
				if(downloadId != -1){
					DownloadTaskDb insertEntity = new DownloadTaskDb();
					DownloadInfo downloadInfo = downloadManager.findDownloadInfo(downloadId);
					insertEntity.setDownloadId(String.valueOf(downloadId));
					if (downloadInfo != null) {
						insertEntity.setDownloadStatus(String.valueOf(downloadInfo.getStatus()));
					}else{
						// With no download record the row is stored as failed, which later makes
						// hasNoFailedDownloads report the task as failed.
						insertEntity.setDownloadStatus(String.valueOf(DownloadStatus.failed.getValue()));
					}
					
					insertEntity.setTaskId(taskId);
					Long rowId = taskInfoDao.insert(insertEntity);
					// Only items whose row was inserted are tracked, keeping the in-memory sets in
					// step with the table.
					if(rowId != -1){
						downloadIdSet.add(String.valueOf(downloadId));
						bindDownloadToTask(taskId, String.valueOf(downloadId));
					}
				}
			}
			
			synchronized (taskCallbacks) {
				taskCallbacks.put(String.valueOf(taskId), callable);
			}
			}
			
			return taskId;
		}
	}

	/**
	 * Re-tracks every stored download of the task under the new callback and asks the download
	 * manager to restart each one; a task with no rows reports failure.
	 */
	@Override
	public void reDownload(Integer downloadTaskId,
			IDownloadTaskCallable callable) {

		//判断任务id是否为已知
		if(null == downloadTaskId || downloadTaskId == -1){
			ALog.e(TAG, "resume failed.because downloadTaskId is null or downloadTaskId is -1. downloadTaskId = " + downloadTaskId);
			if(null != callable){
				callable.onDownloadFailed(-1, "" + ServiceExceptionCode.methodParameterIllegal.getCodeValue(), "downloadTaskId is null.");
			}
			return;
		}
		
		synchronized (DownloadTaskManagerImpl.class) {
			DownloadTaskDb downloadTaskDb = new DownloadTaskDb();
			downloadTaskDb.setTaskId(downloadTaskId);
			List<DownloadTaskDb> downloadTaskDbList = taskInfoDao.queryByTaskId(downloadTaskId);
			if(!downloadTaskDbList.isEmpty()){
				synchronized (downloadIdSet) {
				synchronized (taskCallbacks) {
					taskCallbacks.put(String.valueOf(downloadTaskId), callable);
				}
				for(DownloadTaskDb item : downloadTaskDbList){
					if(null != item){
						downloadIdSet.add(item.getDownloadId());
						bindDownloadToTask(downloadTaskId, item.getDownloadId());
						downloadManager.reDownload(Integer.parseInt(item.getDownloadId()), reDownloadCallable);
						
					}
				}
				}
			}else{
				ALog.e(TAG, "find record by downloadTaskId result list is empty.");
				if(null != callable){
					callable.onDownloadFailed(downloadTaskId, "" + ServiceExceptionCode.defaultExceptionCode.getCodeValue(), 
							"reDownload failed,because downloadTaskList is empty.");
				}
			}
			
		
		}
	}
		
	
	/**
	 * After a successful restart, that download's rows return to waiting in the table; failures
	 * are only logged.
	 */
	IReDownloadCallable reDownloadCallable = new IReDownloadCallable() {

		@Override
		public void onSuccess(int downloadId) {
			taskInfoDao.update("" + downloadId, "" + DownloadStatus.waitting.getValue());
		}

		@Override
		public void onFailed(int downloadId) {
			ALog.e(TAG, "redownload failed,downloadId = " + downloadId);
		}
	};
	
	
	
	/**
	 * Deletes the task's rows. Each of its downloads is removed from the download manager only
	 * when one row references it, so downloads shared with other tasks survive. The callback is
	 * used only for an invalid id.
	 */
	@Override
	public void remove(Integer downloadTaskId,
			IRemoveDownloadTaskCallable callable) {
		//判断任务id是否为已知
		if(null == downloadTaskId || downloadTaskId == -1){
			ALog.e(TAG, "resume failed.because downloadTaskId is null or downloadTaskId is -1. downloadTaskId = " + downloadTaskId);
			if(null != callable){
				callable.onFailed(downloadTaskId);
			}
			return;
		}
		
		synchronized (DownloadTaskManagerImpl.class) {
			DownloadTaskDb downloadTaskDb = new DownloadTaskDb();
			downloadTaskDb.setTaskId(downloadTaskId);
			List<DownloadTaskDb> downloadTaskDbList = taskInfoDao.queryByTaskId(downloadTaskId);
			if(!downloadTaskDbList.isEmpty()){
				DownloadTaskDb queryDownloadTaskDb = new DownloadTaskDb();
					for(DownloadTaskDb item : downloadTaskDbList){
						if(null != item){
							queryDownloadTaskDb.setDownloadId(item.getDownloadId());
							// The count spans rows of all tasks, this one included, so 1 means no
							// other task uses this download.
							Long resultLong = taskInfoDao.queryCount(queryDownloadTaskDb);
							if(resultLong == 1){
								downloadManager.removeDownload(Integer.valueOf(item.getDownloadId()), null);
							}
						}
					}
			}
			// The rows are deleted only after the per-download counts, which need them present.
			taskInfoDao.delete(downloadTaskDb);
		}
	}

	/**
	 * Re-tracks each download of the task, stores the callback and resumes every item; a task with
	 * no rows is reported as a success at once.
	 */
	@Override
	public void resume(Integer downloadTaskId,
			IDownloadTaskCallable callable) {

		//判断任务id是否为已知
		if(null == downloadTaskId || downloadTaskId == -1){
			ALog.e(TAG, "resume failed.because downloadTaskId is null or downloadTaskId is -1. downloadTaskId = " + downloadTaskId);
			if(null != callable){
				callable.onDownloadFailed(-1, "" + ServiceExceptionCode.methodParameterIllegal.getCodeValue(), "downloadTaskId is null.");
			}
			return;
		}
		
		synchronized (DownloadTaskManagerImpl.class) {
			DownloadTaskDb downloadTaskDb = new DownloadTaskDb();
			downloadTaskDb.setTaskId(downloadTaskId);
			downloadTaskDb.setDownloadStatus(String.valueOf(DownloadStatus.failed.getValue()));
			
			
			List<DownloadTaskDb> downloadTaskDbList = taskInfoDao.queryByTaskId(downloadTaskId);
			if(!downloadTaskDbList.isEmpty()){
				for(DownloadTaskDb item : downloadTaskDbList){
					if(downloadTaskId != -1){
						synchronized (downloadIdSet) {
							downloadIdSet.add(item.getDownloadId());
						}
						bindDownloadToTask(item.getTaskId(), item.getDownloadId());
					}
					
					synchronized (taskCallbacks) {
						taskCallbacks.put(String.valueOf(item.getTaskId()), callable);
					}
					
					downloadManager.resumeItem(Integer.valueOf(item.getDownloadId()), null);
					
				}
			}else{
				if(null != callable){
					callable.onDownloadSuccess(downloadTaskId);
				}
			}
			
		
		}
	}

	/**
	 * 
	 * @methodDesc:加载未下载完成的任务
	 */
	private void loadPendingTasks() {
		List<DownloadTaskDb> downloadTaskDbList = taskInfoDao.queryByDownloadErrorList();
		for(DownloadTaskDb item : downloadTaskDbList){
			synchronized (downloadIdSet) {
				downloadIdSet.add(item.getDownloadId());
			}
			bindDownloadToTask(item.getTaskId(), item.getDownloadId());
		}
	}
	
	private IDownloadCallable downloadCallable = new IDownloadCallable() {
		
		@Override
		public void onTotalLengthReceived(int id, long totalLength) {

			
		}
		
		@Override
		public void onDownloadStatusChanged(int id, DownloadStatus status) {

			
		}
		
		// Handles only tracked ids. Take task 5 with downloads 11 and 12: an error on 11 leaves
		// {12} pending. When 12 succeeds the set empties, and because 11's row is failed, the task
		// gets onDownloadFailed(5, null, null) instead of success.
		@Override
		public void onDownloadSuccess(int id) {
			
			
			synchronized (downloadIdSet) {
				if(downloadIdSet.contains(String.valueOf(id))){
					
					//修改数据库
					taskInfoDao.update(String.valueOf(id), String.valueOf(DownloadStatus.finished.getValue()));
					
					//修改Set
					downloadIdSet.remove(String.valueOf(id));
					
					removeDownloadFromTasks(String.valueOf(id));
					
					List<DownloadTaskDb> downloadTaskDbList = taskInfoDao.queryByDownloadId(id);
					for(DownloadTaskDb item : downloadTaskDbList){
						//根据taskId获取到对应的回调对象
						if(hasNoPendingDownloads(item.getTaskId())){
							synchronized (taskCallbacks) {
								IDownloadTaskCallable callable = taskCallbacks.get(String.valueOf(item.getTaskId()));
								
								if(null != callable){
									if (hasNoFailedDownloads(item.getTaskId())) {
										callable.onDownloadSuccess(item.getTaskId());
									}
									else {
										callable.onDownloadFailed(item.getTaskId(), null, null);
									}
								}
								
								// Removing the callback after it fires stops a later event for the
								// task from calling it again.
								taskCallbacks.remove(String.valueOf(item.getTaskId()));
							}
						}
					}
				}
			}
			
			

		}
		
		@Override
		public void onDownloadInfoRemove(int id) {

			
		}
		
		@Override
		public void onDownloadInfoAdd(int id) {
			
		}
		
		// Ignores errors meaning the file is already downloading. Otherwise the rows are marked
		// failed and the id leaves every pending set, but it stays in downloadIdSet, so a later
		// success for it is still handled. A task left with nothing pending gets this error code
		// and message.
		@Override
		public void onDownloadError(int downloadId, int errorCode, String errorMessage) {
			if(ServiceExceptionCode.fileIsDownloadingCode.getCodeValue() == errorCode){
				return;
			}
			
			synchronized (downloadIdSet) {
				if(downloadIdSet.contains(String.valueOf(downloadId))){
					if (errorCode == ServiceExceptionCode.fileIsDownloadingCode.getCodeValue()) {
						ALog.i(TAG, "downloadId is already downloading.", true);
						return;
					}
					
					//修改数据库
					taskInfoDao.update(String.valueOf(downloadId), String.valueOf(DownloadStatus.failed.getValue()));
					
					
					removeDownloadFromTasks(String.valueOf(downloadId));
					
					//根据taskId获取到对应的回调对象
					List<DownloadTaskDb> downloadTaskDbList = taskInfoDao.queryByDownloadId(downloadId);
					for(DownloadTaskDb item : downloadTaskDbList){
						if (hasNoPendingDownloads(item.getTaskId())) {
							synchronized (taskCallbacks) {
								IDownloadTaskCallable callable = taskCallbacks.get(String.valueOf(item.getTaskId()));
								if(null != callable){
									callable.onDownloadFailed(item.getTaskId(), "" + errorCode, errorMessage);
								}
								
								//移除oncallable
								taskCallbacks.remove(String.valueOf(item.getTaskId()));
							}
						}
					}
				}
			}
		}
		
		@Override
		public void onCurrentSizeChanged(int id, double downloadPrecent,  long speed) {

			
		}
	};
	
	/**
	 * Creates a task's set on first use; adding a duplicate id has no effect.
	 */
	private void bindDownloadToTask(Integer taskId, String downloadId) {
		synchronized (taskDownloadIds) {
			Set<String> downloadIds = taskDownloadIds.get(taskId);
			if (downloadIds == null) {
				downloadIds = new HashSet<String>();
				taskDownloadIds.put(taskId, downloadIds);
			}
			downloadIds.add(downloadId);
		}
	}

	/**
	 * Also true for a task that was never bound.
	 */
	private boolean hasNoPendingDownloads(Integer taskId) {
		synchronized (taskDownloadIds) {
			Set<String> downloadIds = taskDownloadIds.get(taskId);
			return downloadIds == null || downloadIds.isEmpty();
		}
	}

	/**
	 * Scans every task because one download can be bound to several.
	 */
	private void removeDownloadFromTasks(String downloadId) {
		synchronized (taskDownloadIds) {
			for (Integer taskId : taskDownloadIds.keySet()) {
				Set<String> downloadIds = taskDownloadIds.get(taskId);
				if (downloadIds != null) {
					downloadIds.remove(downloadId);
				}
			}
		}
	}

	/**
	 * Queries the table for this task's failed rows; a null or non-positive id counts as having
	 * failures.
	 */
	private boolean hasNoFailedDownloads(Integer taskId) {
		if (taskId != null && taskId > 0) {
			DownloadTaskDb filter = new DownloadTaskDb();
			filter.setTaskId(taskId);
			filter.setDownloadStatus(String.valueOf(DownloadStatus.failed.getValue()));
			List<DownloadTaskDb> failedDownloads = taskInfoDao.query(filter, DownloadTaskDb.class);
			return failedDownloads.isEmpty();
		}
		else {
			return false;
		}
	}
}
