/*
 * Keeps a table of download records and drives a download service from it, matching each service
 * event back to its record by local file path. Service events update the stored record (lengths,
 * status, finish time) and are then passed on to every registered listener by record id. Starting
 * a download finds or creates the record, checks its status against the file on disk, and for high
 * or middle priority pauses the other running tasks with the auto stop mode. After a service
 * error, pause or success, a pool thread waits three seconds and resumes auto-stopped records
 * unless a high-priority task is running. One shared instance is reached through getInstance.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IPauseDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IReDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IRemoveDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.ITaskCancelCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.ITaskPauseCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadMatchInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadStopMode;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.Priority;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.TaskItemInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.propertieConfigInfo;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.db.DaoManagerFactory;
import com.zalbera.service.db.annotations.DbTransactional;
import com.zalbera.service.download.core.DownloadServiceImpl;
import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IDownloadFileFilter;
import com.zalbera.service.download.interfaces.IDownloadService;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.utils.date.DateUtil;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerImpl implements IDownloadManager {

	
	
	static final String logTag = "DownloadManagerImpl";
	
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static DownloadManagerImpl instance;
	
	/**
	 * Copy-on-write, so each event loop walks a snapshot and a listener can add or remove itself
	 * during delivery without a ConcurrentModificationException.
	 */
	private final List<IDownloadCallable> callables = new CopyOnWriteArrayList<IDownloadCallable>();
	
	/**
	 * Bound to the database at the default service path when the instance is built; ReDownloadTask
	 * reads this field directly, so it must stay package-visible.
	 */
	final DownloadInfoDao downloadInfoDao = DaoManagerFactory.getDaoManger(propertieConfigInfo.serviceDatabasePath.getDefaultValue()).getDataHelper(DownloadInfoDao.class, DownloadInfo.class);
	
	private DownloadManagerImpl(){
		
	};
	
	/**
	 * Synchronized so that two threads calling this for the first time still create only one
	 * instance.
	 */
	public static synchronized IDownloadManager getInstance(){
		
		if(instance==null){
			
			instance = new DownloadManagerImpl();
		}
		
		return instance;
		
	}
	
	@Override
	public void addDownloadCallable(IDownloadCallable callable) {
		
		
		// Duplicates are judged by equals; a repeated registration is only logged, so each
		// listener receives each event once.
		if(!callables.contains(callable)){
			callables.add(callable);
		}else{
			ALog.w(logTag, "this download callable already exist,not add again. object: "+callable);
		}
		
	}

	/**
	 * Every handler below first looks up the record by the task's file path. Size, status and
	 * total-length events for a file with no record are dropped. Error, pause and success events
	 * still schedule resumeAutoCancelItem.
	 */
	private IDownloadServiceCallable serviceCallback = new IDownloadServiceCallable() {


		@Override
		public void onCurrentSizeChanged(DownloadItemInfo downloadFileTask,
				double percent, long speed) {
			
			DownloadInfo downloadInfo = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
			if(downloadInfo==null)return;
			
			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				
				IDownloadCallable callable = (IDownloadCallable) iterator.next();
				callable.onCurrentSizeChanged(downloadInfo.getId(), percent, speed);
				
			}
			
			
			
		}

		@Override
		public void onDownloadError(DownloadItemInfo downloadFileTask,
				int errorCode, String errorMsg) {
			
			DownloadInfo downloadInfo = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
			// With no record there is nothing to store or report, but the resume pass is still
			// scheduled so that queued auto-stopped records can start.
			if(downloadInfo==null){
				
				resumeAutoCancelItem();
				return;
			}
			
			// Current length is the byte count on disk, which File.length gives as 0 when the file
			// is missing.
			downloadInfo.setCurrentLen(new File(downloadFileTask.getFilePath()).length());
			downloadInfoDao.updateRecord(downloadInfo);
			
		
			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				
				IDownloadCallable callable = (IDownloadCallable) iterator.next();
				callable.onDownloadError(downloadInfo.getId(), errorCode, errorMsg);
				
			}
			
			resumeAutoCancelItem();
			
		}

		@Override
		public void onDownloadPause(DownloadItemInfo downloadFileTask) {
			
			DownloadInfo downloadInfo = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());

			if(downloadInfo==null){
				
				resumeAutoCancelItem();
				
				return;
			
				
			}
			
			downloadInfo.setCurrentLen(new File(downloadFileTask.getFilePath()).length());
			downloadInfo.setFinishTime(DateUtil.getSystemDateTime().getTime());
			// Pause keeps the stop mode that pause saved, so auto-stopped tasks can be resumed.
			downloadInfoDao.updateRecord(downloadInfo);
		
			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				
				IDownloadCallable callable = (IDownloadCallable) iterator.next();
				
				// Only listeners that also implement IPauseDownloadCallable receive pause events;
				// the rest are skipped.
				if(callable instanceof IPauseDownloadCallable){
					
					((IPauseDownloadCallable)callable).onDownloadPause(downloadInfo.getId());

				}
				
			}
			
			
		     resumeAutoCancelItem();	
			
			
		}

		@Override
		public void onDownloadStatusChanged(DownloadItemInfo downloadFileTask) {
			
			DownloadInfo downloadInfo = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
			
			if(downloadInfo==null)return;
			
			// The status is stored as its integer value, so the column mirrors the service status
			// that listeners receive next.
			downloadInfo.setStatus(downloadFileTask.getStatus().getValue());
			downloadInfoDao.updateRecord(downloadInfo);
			
			 for(Iterator iterator = callables.iterator();iterator.hasNext();){
				
				 IDownloadCallable callable  = (IDownloadCallable) iterator.next();
				 callable.onDownloadStatusChanged(downloadInfo.getId(), downloadFileTask.getStatus());
			 }
			
			
		}

		@Override
		public void onDownloadSuccess(DownloadItemInfo downloadFileTask) {

			DownloadInfo downloadInfo = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
			if(downloadInfo==null){

				resumeAutoCancelItem();
				return;
			}
			
			downloadInfo.setCurrentLen(new File(downloadFileTask.getFilePath()).length());
			downloadInfo.setFinishTime(DateUtil.getSystemDateTime().getTime());
			// A finished record is given the hand stop mode, replacing the auto mode that
			// download() set when it started.
			downloadInfo.setStopMode(DownloadStopMode.hand.getValue());
			downloadInfoDao.updateRecord(downloadInfo);
		
			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				
				IDownloadCallable callable = (IDownloadCallable) iterator.next();
				
				callable.onDownloadSuccess(downloadInfo.getId());

			}
			
			
			resumeAutoCancelItem();
				
			}

		@Override
		public void onTotalLengthReceived(DownloadItemInfo downloadFileTask) {
		
			DownloadInfo downloadInfo = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
			
			if(downloadInfo==null)return;
			
			// This total is what download() and findDownloadMatchInfo later compare with the file
			// size.
			downloadInfo.setTotalLen(downloadFileTask.getTotalLength());
			downloadInfoDao.updateRecord(downloadInfo);
			
			
			 for(Iterator iterator = callables.iterator();iterator.hasNext();){
				
				 IDownloadCallable callable  = (IDownloadCallable) iterator.next();
				 callable.onTotalLengthReceived(downloadInfo.getId(), downloadFileTask.getTotalLength());
			 }
			
			
		}
		
		
		
	};
	
	/**
	 * Field initializers run in textual order, so serviceCallback above is already set when it is
	 * handed to the service here; moving this line above it would pass null.
	 */
	private IDownloadService downloadService = new DownloadServiceImpl(serviceCallback);

	@Override
	public void addDownloadFileFilter(IDownloadFileFilter fileFilter) {
		
		downloadService.addDownloadFileFilter(fileFilter);
		
	}

	/**
	 * A null stop mode means auto. A missing record, or one whose file is not running, is reported
	 * at once through onCanceled, and exceptions from that call are logged. Otherwise the stop
	 * mode is saved first, and the service's cancel result arrives through onCancelSuccess or
	 * onCancelFailed.
	 */
	@Override
	public void cancel(final int downloadId, final ITaskCancelCallable cancelCallable,DownloadStopMode stopMode) {
		
		ALog.i(logTag, "cancel downloadId = "+downloadId,true);
		
		if(stopMode==null){
			
			stopMode = DownloadStopMode.auto;
		}
		
		DownloadInfo downloadInfo = downloadInfoDao.findRecordById(downloadId);
		
		if(downloadInfo!=null){
			
			// A task that is not running is treated as already cancelled.
			if(!isDownloading(downloadInfo.getId())){
				if(cancelCallable!=null){
					
					 try {
						cancelCallable.onCanceled(downloadId);
					}catch(RuntimeException e){
						
						ALog.w(logTag, e.getLocalizedMessage(),e);
					}
				}
				return;
			};
			
			if(downloadInfo!=null){
				// Saved before the service is asked to cancel, so the record already carries the
				// mode when the next service event reads it.
				downloadInfo.setStopMode(stopMode.getValue());
				downloadInfoDao.updateRecord(downloadInfo);
			}
			
			// The service identifies a task only by its url and file path.
			SimpleDownloadInfo simpleDownloadInfo = new SimpleDownloadInfo();
			
			simpleDownloadInfo.setUrl(downloadInfo.getUrl());
			simpleDownloadInfo.setFilePath(downloadInfo.getFilePath());
			
			
			downloadService.cancel(simpleDownloadInfo,new ICancelCallable() {
				
				@Override
				public void onSuccess(SimpleDownloadInfo<?> simpleDownloadInfo) {
				
					if(cancelCallable!=null){
						cancelCallable.onCancelSuccess(downloadInfo.getId());
					}
				}
				
				@Override
				public void onFailed(SimpleDownloadInfo<?> simpleDownloadInfo, int errorCode,
						String message) {
					
					if(cancelCallable!=null){
						cancelCallable.onCancelFailed(downloadInfo.getId());
					}
					
				}
			});
			
		}else{
			
			if(cancelCallable!=null){
				
				 try {
					cancelCallable.onCanceled(downloadId);
				}catch(RuntimeException e){
					
					ALog.w(logTag, e.getLocalizedMessage(),e);
				}
			}

		}
		
		
	
		
		
		
		
	}
	
	/**
	 * Returns the record id, or -1 when url, filePath or taskTypeStr is null or no record can be
	 * created or found. Requests for a path that is already running, already finished, or blocked
	 * by a running high-priority task return the id without starting anything.
	 */
	@Override
	public int download(String url, String filePath,String displayName,String taskTypeStr,Priority priority,String downloadFileSizeKey) {
		
		
		// Listeners get the parameter error with id -1, since no record exists.
		if(url==null||filePath==null||taskTypeStr==null){
			
			ALog.w(logTag,"download method parameter is illegal,url = "+url+", taskType = "+taskTypeStr+", filePath = "+filePath);

			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				IDownloadCallable callable = (IDownloadCallable) iterator.next();
				
				try {
					callable.onDownloadError(-1, ServiceExceptionCode.paramsErrorCode.getCodeValue(), " method params error.");
					
				} catch (RuntimeException e) {
					ALog.w(logTag, e.getLocalizedMessage(),e);
				}


			}
			
			return -1;
		}
		
		if(displayName==null){
			
			ALog.w(logTag,"display name  is null."+displayName);

		}
		
		// A missing priority falls back to low.
		if(priority==null){
			
			ALog.w(logTag, "priority is null.");
			
			priority = Priority.low;
			
		}
		
		
		//判断此url 与filePath在downlaodInfo中是否存在
		
		
		File file = new File(filePath);
		
		//downloadInfo 存在此纪录判定
		DownloadInfo downloadInfo = findDownloadInfo(url,file.getPath());
		
		
		//downloadInfo 不存在此纪录
		if(downloadInfo==null){
			
			// Any record that the single-string lookup returns for this path means the path is
			// taken under another url. The first such id is returned with a sameDownloadFilePath
			// error, and nothing is added or downloaded.
			List<DownloadInfo> downloadInfos = findDownloadInfo(file.getPath());
			
			if(downloadInfos.size()>0){
				
				for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
					IDownloadCallable callable = (IDownloadCallable) iterator.next();
					
					try {
						callable.onDownloadError(downloadInfos.get(0).getId(), ServiceExceptionCode.sameDownloadFilePathCode.getCodeValue(), file.getPath()+" has existed.add record to table failed.");
						
					} catch (RuntimeException e) {
						ALog.w(logTag, e.getLocalizedMessage(),e);
					}


				}
				
				return downloadInfos.get(0).getId();
				
			}
			
			//添加纪录到表中
			int downloadId = downloadInfoDao.addRecrod(url, file.getPath(), displayName, String.valueOf(taskTypeStr), priority.getValue(),downloadFileSizeKey);
			
			// On -1 the record is read back by url and path. If that also yields null and the path
			// is not running, the method ends in the outer else branch and returns -1.
			if(downloadId!=-1){
				
				downloadInfo = downloadInfoDao.findRecordById(downloadId);
		
				
				// Only a newly inserted record triggers onDownloadInfoAdd.
				for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
					IDownloadCallable callable = (IDownloadCallable) iterator.next();
					
					try {
						callable.onDownloadInfoAdd(downloadId);
						
					} catch (RuntimeException e) {
						ALog.w(logTag, e.getLocalizedMessage(),e);
					}


				}

				
				
			}else{
				
				downloadInfo = downloadInfoDao.findRecord(url, file.getPath());
				
			}
		
		}
		
		//判断此download是否在下载
		if(isDownloading(file.getPath())){
			// No second task is started for a running file. Listeners get a fileIsDownloading
			// error, and the existing id is returned.
			ALog.i(logTag,"url:"+url+" filePath:"+file.getPath()+" is already downloading.",true);
		
			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				IDownloadCallable callable = (IDownloadCallable) iterator.next();
				
				try {
					callable.onDownloadError(downloadInfo.getId(), ServiceExceptionCode.fileIsDownloadingCode.getCodeValue(), file.getPath()+" is downloading,not download again.");
					
				} catch (RuntimeException e) {
					ALog.w(logTag, e.getLocalizedMessage(),e);
				}


			}
			
			return downloadInfo.getId();//downloadId
		}
		
		//更新downloadInfo 中的优先级 （数据完整性判定）
		if(downloadInfo!=null){
			
			// Every call overwrites the stored priority with the requested one and resets the stop
			// mode to auto.
			downloadInfo.setPriority(priority.getValue());
			downloadInfo.setStopMode(DownloadStopMode.auto.getValue());
			
			
			// Status is checked against the file on disk. For an unfinished record with totalLen
			// 1000 and a 1000-byte file, the record becomes finished; if either value is 0, the
			// status is left alone. For a finished record with a missing file, or with totalLen
			// 1000 and a 900-byte file, the record becomes failed and is downloaded again below.
			if(downloadInfo.getStatus()!=DownloadStatus.finished.getValue()){
				
				if(downloadInfo.getTotalLen()==0||file.length()==0){
					
					ALog.d(logTag, "download id:"+downloadInfo.getId()+" file length or totallen is zero.",false);
					
				}else{
					
					if(downloadInfo.getTotalLen()==file.length()){
						
						downloadInfo.setStatus(DownloadStatus.finished.getValue());
						
						
						
					}
					
					
					
				}
				
			}else{
				
			
				if(!file.exists()||downloadInfo.getTotalLen()!=file.length()){
					
					downloadInfo.setStatus(DownloadStatus.failed.getValue());
					
					
				}
				
				
				
			}
			
			// The corrected status is saved before the branches below read it.
			downloadInfoDao.updateRecord(downloadInfo);
			
			//判定下载成功则删除内存中的此条纪录
			
			if(downloadInfo.getStatus()==DownloadStatus.finished.getValue()){
				
				ALog.i(logTag,"file already download. downloadId:"+downloadInfo.getId()+",url:"+url+",filePath:"+file.getPath(),true);
				
				// When the record is already finished, no download starts. Listeners are told
				// status finished and then success on a pool thread, with each listener's
				// exceptions logged. The record is passed to removeRecordFromMemery, and the id is
				// returned without waiting for the notifications.
				final int downloadId = downloadInfo.getId();
				
				//添加到线程池中处理
				ThreadUtil.execute(new IRunnableExecuteWork() {
					
					@Override
					public void run() {
						
						// Listeners are notified only after this three-second sleep on the pool
						// thread.
						ThreadUtil.sleepCurrentThread(3000);
						for (Iterator<IDownloadCallable> iterator = callables.iterator(); iterator
								.hasNext();) {
							IDownloadCallable callable =  iterator.next();
							
							try {
								
								callable.onDownloadStatusChanged(downloadId, DownloadStatus.finished);
								
								callable.onDownloadSuccess(downloadId);
								
								
							} catch (RuntimeException e) {
								ALog.w(logTag, e.getLocalizedMessage(),e);
							}
							
							
						}
						
					}
				});

				
				downloadInfoDao.removeRecordFromMemery(downloadInfo.getId());
				
				
							
				return downloadInfo.getId();
				
			}else if(downloadInfo.getStatus()==DownloadStatus.pause.getValue()){
				
				// A paused record only triggers a delayed pause notice to IPauseDownloadCallable
				// listeners; execution then falls through and the download is started again below.
				ALog.i(logTag,"file pause download. downloadId:"+downloadInfo.getId()+",url:"+url+",filePath:"+file.getPath(),true);
				
				final int downloadId = downloadInfo.getId();
				
				ThreadUtil.execute(new IRunnableExecuteWork() {
					
					@Override
					public void run() {
						
						ThreadUtil.sleepCurrentThread(3000);
						for (IDownloadCallable  callable : callables ) {
							
							
							try {
								if(callable instanceof IPauseDownloadCallable){
									((IPauseDownloadCallable)callable).onDownloadPause(downloadId);

								}
							} catch (RuntimeException e) {
								ALog.w(logTag, e.getLocalizedMessage(),e);
							}
							
							
						}
						
					}
				});

				
				
			}
			
			
			List<DownloadFileTask> downloadFileTasks = downloadService.getAllDownloading();
			
			//只看第一个正在下载的高优先级任务
			if(priority!=Priority.high){
				// For a non-high request, the scan stops at the first running task whose record is
				// high priority. If that task is a different file, this request is not started,
				// and its id is returned with the record saved but idle.
				for (Iterator iterator = downloadFileTasks.iterator(); iterator.hasNext();) {
					DownloadFileTask downloadFileTask = (DownloadFileTask) iterator
							.next();
					
					DownloadInfo downloadInfo_ = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
					
					if(downloadInfo_!=null&&downloadInfo_.getPriority()==Priority.high.getValue()){
						
						if(!downloadFileTask.getFilePath().equals(downloadInfo.getFilePath())){
						  return downloadInfo.getId();
						}
						break;
					}
					
				}
			}
			
			
			
		  // taskTypeStr must parse as a decimal integer, or Integer.valueOf throws. A null result
		  // from the service means no task was started, and the id is still returned.
		  if(downloadService.download(getAbsURL(url), filePath, AischoolParameter.getInstance(Integer.valueOf(taskTypeStr)))==null){//如果调download没有成功 下载不进行 
			  
			
			  return  downloadInfo.getId();
			  
			  
		  }
		  
		  
		  
			// High and middle requests pre-empt the others. Each running task on another file that
			// has a record is paused with the auto stop mode and no callback, and the task's own
			// file is skipped by the path check.
			if(priority==Priority.high||priority==Priority.middle){
				
				// Locks the list object returned by the service, the same kind of lock
				// resumeAutoCancelItem takes on its list.
				synchronized (downloadFileTasks) {
				
					for (Iterator iterator = downloadFileTasks.iterator(); iterator
							.hasNext();) {
						DownloadFileTask downloadFileTask = (DownloadFileTask) iterator
								.next();
						
						if(downloadFileTask.getFilePath().equals(downloadInfo.getFilePath())){
							
							ALog.i(logTag,  "downId:"+downloadInfo.getId()+" is downloading.",false);
							continue;
							
						}
						
						
						DownloadInfo downloadInfo_ = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
						
						if(downloadInfo_!=null){
							
							pause(downloadInfo_.getId(), null,DownloadStopMode.auto);
							
						}
							
					}
				}
			}
			
		  
			return  downloadInfo.getId();
			
		}else{
			
			// Reached when no record could be created or found for this url and path.
			ALog.w(logTag, "add download info to table failed, url:"+url+";filePath"+file.getPath());

			return -1;	//downloadId
		}
		
	}

	@Override
	public List<DownloadInfo> findAllFailedDownloadInfo() {
		
		// Selects every record whose status is not finished, so waiting, paused and running
		// records are returned as well as failed ones. The status value is built into the SQL
		// text, so no query arguments are passed.
		String sql = " SELECT * FROM "+downloadInfoDao.getTableName() +" where status != "+DownloadStatus.finished.getValue();
		
		List<DownloadInfo> downloadInfos = downloadInfoDao.query(sql, new String[]{}, DownloadInfo.class);
		
		return downloadInfos;
	}

	@Override
	public DownloadInfo findDownloadInfo(String url,String filePath) {
		
		return downloadInfoDao.findRecord(url, filePath);
		
	}
	
	@Override
	public List<DownloadInfo> findDownloadInfo(String url) {
		
		return downloadInfoDao.findRecord(url);
		
	}
	

	@Override
	public DownloadInfo findDownloadInfo(int downloadId) {
		
		return downloadInfoDao.findRecordById(downloadId);
		
	}

	/**
	 * The file path is the key every service event uses to find its record.
	 */
	@Override
	public DownloadInfo findDownloadInfoByLocalFilePath(String localFilePath) {
		
		return downloadInfoDao.findRecordByFilePath(localFilePath);
		
	}
	
	/**
	 * Returns downloadInfoNotExisted when there is no record. A running task counts as a match
	 * whatever its size. Otherwise the file size must equal totalLen: a missing file with totalLen
	 * 0 matches (0 == 0), and a 900-byte file with totalLen 1000 is a mismatch.
	 */
	@Override
	public DownloadMatchInfo findDownloadMatchInfo(int downloadId) {

		DownloadInfo downloadInfo = findDownloadInfo(downloadId);

		if(downloadInfo==null){
			ALog.i(logTag, "findDownloadMatchInfo downloadInfo is null.", true);
			
			return DownloadMatchInfo.downloadInfoNotExisted;
		}
		
		
		if(isDownloading(downloadId)){
			ALog.i(logTag, "findDownloadMatchInfo downloadId:"+downloadId+" is downloading. file length match.", true);

			return DownloadMatchInfo.downloadInfoMatch;
		}
			

		
		if(new File(downloadInfo.getFilePath()).length()!=downloadInfo.getTotalLen()){
			
			return DownloadMatchInfo.downloadInfoMismatch;
		}
	
				
		return DownloadMatchInfo.downloadInfoMatch;
	}
	
	@Override
	public DownloadMatchInfo findDownloadMatchInfo(String localFilePath) {

		// Goes through the single-string lookup with the path, and only the first record returned
		// is judged.
		List<DownloadInfo> infos = findDownloadInfo(localFilePath);
		if(infos.isEmpty()){
			ALog.i(logTag, "findDownloadMatchInfo downloadInfo is null. filePath = "+localFilePath, true);
			return DownloadMatchInfo.downloadInfoNotExisted;
		}
		
		DownloadMatchInfo downloadMatchInfo = findDownloadMatchInfo(infos.get(0).getId());
					
		return downloadMatchInfo;
	}



	@Override
	public String getAbsURL(String url) {
		// The scheme test ignores case and surrounding spaces, and matching urls are returned
		// unchanged.
		if(url.toLowerCase().trim().startsWith("http://")||url.toLowerCase().trim().startsWith("https://")){
			return url;
		}
		// For a relative url such as files/a.pdf, the result is the configured dls value followed
		// by /download/files/a.pdf. A url containing fileId skips the download segment.
		String dls = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.dls);
		StringBuilder sb = new StringBuilder(dls+"/");
		if(new StringBuilder(url).indexOf("fileId")!=-1){
			ALog.i(logTag, "not append any prefix . relative = "+url, true);
		}else{
			
			sb.append("download");
		}
		sb.append("/").append(url);
		ALog.i("pgq", "getAbsURL() = "+sb.toString(), true);
		return sb.toString();
	}

	/**
	 * Running state comes from the service, keyed by the record's file path; a missing record
	 * gives false.
	 */
	@Override
	public boolean isDownloading(int downloadId) {
		
		DownloadInfo downloadInfo = downloadInfoDao.findRecordById(downloadId);
		
		if(downloadInfo!=null){
		
			return downloadService.isDownloading(downloadInfo.getFilePath());

		}
		
		return false;
		
	}

	@Override
	public boolean isDownloading(String localFilePath) {
		
		if(localFilePath==null){
			
			ALog.w(logTag, "filePath is null filePath = "+localFilePath);
			
			return false;
			
		}
		
		return downloadService.isDownloading(localFilePath);
		
	}

	/**
	 * Works like cancel, but also stores the pause status before the service call. download()
	 * calls it to pre-empt tasks with the auto stop mode, and ReDownloadTask calls it with the
	 * hand stop mode.
	 */
	public void pause(final int downloadId,final ITaskPauseCallable pauseCallable,DownloadStopMode stopMode) {
		ALog.i(logTag, "pause downloadId = "+downloadId,true);
		
		if(stopMode==null){
			
			stopMode = DownloadStopMode.auto;
		}
		
		DownloadInfo downloadInfo = downloadInfoDao.findRecordById(downloadId);
		
		if(downloadInfo!=null){
			if(!isDownloading(downloadInfo.getId())){
				if(pauseCallable!=null){
					
					 try {
							pauseCallable.onPause(downloadId);
					}catch(RuntimeException e){
							
						ALog.w(logTag, e.getLocalizedMessage(),e);
					}
				}
				return;
			};
			
			if(downloadInfo!=null){
				downloadInfo.setStopMode(stopMode.getValue());
				downloadInfo.setStatus(DownloadStatus.pause.getValue());
				downloadInfoDao.updateRecord(downloadInfo);
			}
			
			SimpleDownloadInfo simpleDownloadInfo = new SimpleDownloadInfo();
			
			simpleDownloadInfo.setUrl(downloadInfo.getUrl());
			simpleDownloadInfo.setFilePath(downloadInfo.getFilePath());
			
			
			downloadService.pause(simpleDownloadInfo,new IPauseCallable() {
				
				@Override
				public void onSuccess(SimpleDownloadInfo<?> simpleDownloadInfo) {
				
					if(pauseCallable!=null){
						pauseCallable.onPauseSuccess(downloadInfo.getId());
					}
				}
				
				@Override
				public void onFailed(SimpleDownloadInfo<?> simpleDownloadInfo, int errorCode,
						String message) {
					
					if(pauseCallable!=null){
						pauseCallable.onPauseFailed(downloadInfo.getId());
					}
					
				}
			});
			
		}else{
			if(pauseCallable!=null){
				
				 try {
						pauseCallable.onPause(downloadId);
				}catch(RuntimeException e){
					
					ALog.w(logTag, e.getLocalizedMessage(),e);
				}
			}
		}
		
	}
	
	
	/**
	 * Runs on the calling thread. The file is deleted first, and only if that succeeds is the
	 * record reset to waiting, length 0, middle priority and the auto stop mode. Success is
	 * reported when the update changes at least one row, and then the download is started
	 * synchronously. If the deletion fails or no row changes, onFailed is called.
	 */
	void deleteAndRedownload(DownloadInfo info,IReDownloadCallable callable){
		
		File file = new File(info.getFilePath());
		
		if(FileUtil.deleteFile(file)){
			
			info.setCurrentLen(0L);
			info.setFinishTime(0L);
			info.setStatus(DownloadStatus.waitting.getValue());
			info.setTotalLen(0L);
			info.setPriority(Priority.middle.getValue());
			info.setStopMode(DownloadStopMode.auto.getValue());
			
			DownloadInfo updateRecord = new DownloadInfo();
			updateRecord.setId(info.getId());
			
			if(downloadInfoDao.updateRecord(info)>0){
				
				if(callable!=null){
					
					callable.onSuccess(info.getId());
					
				}
				
				// The priority was just set to middle, so Priority.getInstance always yields
				// middle here, and the display name is passed as null.
				download(info.getUrl(), file.getPath(), null, info.getHttpTaskType(), Priority.getInstance(info.getPriority()),null);
			
				return;
				
			}
			
		}

		ALog.i(logTag, "reDownload delete old file failed",true);
		if(callable!=null){
			
			callable.onFailed(info.getId());
			
		}		
		

		
	}
	
	/**
	 * Returns at once; the lookup, any pause, the deletion and the restart happen on a pool thread
	 * inside ReDownloadTask.
	 */
	@Override
	public void reDownload(final int downloadId,final IReDownloadCallable callable) {

		
		//转移到线程池中做处理
		ThreadUtil.execute(new ReDownloadTask(this, downloadId, callable));
		
		
	
		
		
	}

	

	/**
	 * Returns at once; the callback is invoked from the pool thread, or from a later cancel
	 * result.
	 */
	@Override
	public void removeDownload(final int downloadId,final IRemoveDownloadCallable removeDownloadCallable) {
		
		ThreadUtil.execute(new IRunnableExecuteWork() {

			@Override
			public void run() {
				removeDownloadById(downloadId,
						removeDownloadCallable);
				
			}
		});
	}

	@Override
	public void removeDownloadCallable(IDownloadCallable callable) {
		
		ALog.i(logTag, "remove downloadCallable.",true);
		
		callables.remove(callable);
	}

	@Override
	public void removeDownloadFileFilter(IDownloadFileFilter fileFilter) {
		
		downloadService.removeDownloadFileFilter(fileFilter);
	}
	
	
	/**
	 * Waits three seconds on a pool thread and does nothing if any running task's record is high
	 * priority. Otherwise it reloads the DAO and keeps the auto-cancel records that are not
	 * running. Scanning in list order, the first high or middle record is resumed alone and the
	 * pass ends. For [low A, middle B, high C], only B is resumed. If neither priority is present,
	 * every kept record is resumed.
	 */
	@Override
	public void resumeAutoCancelItem() {
		
		//开启新的线程进行此操作
		
		ThreadUtil.execute(new IRunnableExecuteWork() {
			
			@Override
			public void run() {
				//睡三秒 进行重新下载操作
				ThreadUtil.sleepCurrentThread(3000);
				
				List<DownloadFileTask> downloadFileTasks =	downloadService.getAllDownloading();
				
				if(downloadFileTasks==null){
					return;
				}
				
				// Same lock object as the pre-emption loop in download(), when the service returns
				// the same list.
				synchronized (downloadFileTasks) {
					
					//有高优先级任务正在下载时 不恢复
					for (Iterator iterator = downloadFileTasks.iterator(); iterator
							.hasNext();) {
						DownloadFileTask downloadFileTask = (DownloadFileTask) iterator.next();
						
						 DownloadInfo downloadInfo_ = findDownloadInfoByLocalFilePath(downloadFileTask.getFilePath());
						
						 if(downloadInfo_!=null&&downloadInfo_.getPriority()==Priority.high.getValue()){
							 
							 return;
						 }
						 
						
					}
					
				
				
					downloadInfoDao.init();
					
					List<DownloadInfo> allAutoCancelList = downloadInfoDao.findAllAutoCancelRecords();
					
					ALog.i(logTag, "allAutoCancelList = "+allAutoCancelList,false);
					
					List<DownloadInfo> copyList = new ArrayList<DownloadInfo>();
					
					for (Iterator iterator = allAutoCancelList.iterator(); iterator
							.hasNext();) {
						
						DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
						
						if(!isDownloading(downloadInfo.getId())){
							
							copyList.add(downloadInfo);
							
						}
						
					}
					
					//首条优先级高或中的记录被恢复后退出
					for (Iterator iterator = copyList.iterator(); iterator
							.hasNext();) {
						
						DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
						
						if(downloadInfo.getPriority()==Priority.high.getValue()){
							
						
							resumeItem(downloadInfo.getId(), Priority.high);
							
							return;
						}
						
						if(downloadInfo.getPriority()==Priority.middle.getValue()){
						
						
							resumeItem(downloadInfo.getId(), Priority.middle);
							
							return;
						}
						
						
						
					}
					
					resumeItems(copyList);
				}
				
			}
		});
		
	}
	
	/**
	 * Each record keeps its stored priority, and each resumeItem call schedules its own pool task.
	 */
	private void resumeItems(List<DownloadInfo> downloadInfos){
		
		if(downloadInfos!=null){
			
			for (Iterator iterator = downloadInfos.iterator(); iterator
					.hasNext();) {
				DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
				
				resumeItem(downloadInfo.getId(), Priority.getInstance(downloadInfo.getPriority()));
			}
			
		}
		
	}
	
	/**
	 * A missing record fails at once. A running task is cancelled with the hand stop mode, and the
	 * record is removed only once the cancel succeeds or the task is found not running. A task
	 * that is not running is removed directly.
	 */
	private void removeDownloadById(int downloadId,IRemoveDownloadCallable removeDownloadCallable){
		
		DownloadInfo downloadInfo = downloadInfoDao.findRecordById(downloadId);
		
		
		if(downloadInfo==null){
			
			ALog.i(logTag, "removeDownload failed,not find download record by downloadId:"+downloadId,true);
			
			if(removeDownloadCallable!=null){
				
				removeDownloadCallable.onFailed(downloadId);
				
			}
			return;
		}
		
		if(isDownloading(downloadId)){
			
			cancel(downloadId, new ITaskCancelCallable() {
				
				@Override
				public void onCancelSuccess(int downloadId) {
					
					removeDownloadRecord(downloadInfo, removeDownloadCallable);
				}
				
				@Override
				public void onCancelFailed(int downloadId) {
					
					// A failed cancel leaves the record and file in place and is reported as a
					// failed removal.
					ALog.i(logTag, "the task canceling,not cancel again.",true);
					if(removeDownloadCallable!=null){
						
						removeDownloadCallable.onFailed(downloadId);
						
					}
					
				}
				
				@Override
				public void onCanceled(int downloadId) {
					
					removeDownloadRecord(downloadInfo, removeDownloadCallable);
					
				}
			}, DownloadStopMode.hand);
			
			
		}else{
			
			removeDownloadRecord(downloadInfo, removeDownloadCallable);
			
			
		}
		
		
		
	}
	
	/**
	 * Listeners learn of the removal before the file is deleted, and the result of the file
	 * deletion does not change the success reported. A false result from removeRecord leaves the
	 * file untouched.
	 */
	@DbTransactional
	private void removeDownloadRecord(DownloadInfo downloadInfo,IRemoveDownloadCallable removeDownloadCallable){
		
		
		if(downloadInfoDao.removeRecord(downloadInfo.getId())){
			
			for (Iterator iterator = callables.iterator(); iterator.hasNext();) {
				
				IDownloadCallable downloadCallable = (IDownloadCallable) iterator.next();
				
				downloadCallable.onDownloadInfoRemove(downloadInfo.getId());
				
			}
			
			FileUtil.deleteFile(new File(downloadInfo.getFilePath()));
			
			if(removeDownloadCallable!=null){
				
				removeDownloadCallable.onSuccess(downloadInfo.getId());
				
			}
			
			
			
			
		}else{
			
			ALog.i(logTag, "removeDownload failed. downloadInfo:"+downloadInfo,true);
			
			if(removeDownloadCallable!=null){
				
				removeDownloadCallable.onFailed(downloadInfo.getId());
				
			}
			
		}
		
		
	}

	/**
	 * Returns at once; the check, the record update and the download run on a pool thread. A null
	 * priority falls back to the stored priority, or to low when the stored one is null.
	 */
	@Override
	public void resumeItem(final int downloadId,Priority priority) {
		
		ALog.i(logTag, "resumeItem downloadId = "+downloadId+" priority = "+priority,true);
		
		final Map<String,Priority> params = new HashMap<String, Priority>();
		
		params.put("priority", priority);
	
		//将耗时长的 操作  放到自己的线程中处理
		
		ThreadUtil.execute(new IRunnableExecuteWork() {
			
			@Override
			public void run() {
				
				
				// A record whose file is already running is left as it is.
				if(isDownloading(downloadId)){
					
					ALog.i(logTag, downloadId+" is downloading,not resume again.",true);
				
					
					return;
				};
				
				ALog.i(logTag, "resume downloadId="+downloadId,true);
				
				//查找是否有download item	
				//如果没有  提示查找不到此记录 返回
				//存在则更新并重新下载
				
				DownloadInfo downloadInfo = downloadInfoDao.findRecordById(downloadId);
				
				Priority priority_ = params.get("priority");
				
				if(downloadInfo==null){
					ALog.i(logTag, "resumeItem failed,because download table not find record.downloadId:"+downloadId,true);
					return;
				}
				
				
				if(priority_==null){
					
					priority_ = Priority.getInstance(downloadInfo.getPriority()==null?Priority.low.getValue():downloadInfo.getPriority());
					
					
				}
				
				
				File file = new File(downloadInfo.getFilePath());
				

				downloadInfo.setStopMode(DownloadStopMode.auto.getValue());
				downloadInfoDao.updateRecord(downloadInfo);

				// The url and task type come from the stored record, and the display name is
				// passed as null.
				download(downloadInfo.getUrl(), file.getPath(), null, downloadInfo.getHttpTaskType(), priority_,null);
			
				
				
			}
		});
	
		
	}
	
	
	/**
	 * An existing record for the same url and path is resumed asynchronously with its stored
	 * priority, ignoring the item's priority and the given name, and its id is returned at once.
	 * Otherwise the full download path runs with the item's fields.
	 */
	@Override
	public int download(final TaskItemInfo taskItemInfo,String name) {
		
		if(taskItemInfo==null||taskItemInfo.getUrl()==null||taskItemInfo.getFilePath()==null){
			
			ALog.w(logTag, "taskItemInfo illegal.taskItemInfo = "+taskItemInfo);
			
			return -1;
			
		}
		
		DownloadInfo downloadInfo = findDownloadInfo(taskItemInfo.getUrl(), taskItemInfo.getFilePath());
	
			
		if(downloadInfo!=null){
			
			resumeItem(downloadInfo.getId(), Priority.getInstance(downloadInfo.getPriority()));
			
			return downloadInfo.getId();
		}
		
		
		return download(taskItemInfo.getUrl(), taskItemInfo.getFilePath(), name, taskItemInfo.getTaskType(),taskItemInfo.getPriority(),taskItemInfo.getDownloadFileSizeKey());
		
	}
	

}
