/*
 * Pool-thread job behind reDownload. It reads the record through the manager's DAO and deletes and
 * restarts it directly when the file is not running.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IReDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadStopMode;

import com.blankj.ALog;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

class ReDownloadTask implements IRunnableExecuteWork{
	
	final DownloadManagerImpl manager;
	final int downloadId;
	final IReDownloadCallable callable;

	public ReDownloadTask(DownloadManagerImpl manager,int downloadId, IReDownloadCallable callable) {
		super();
		this.manager = manager;
		this.downloadId = downloadId;
		this.callable = callable;
	}


	@Override
	public void run() {
		
		DownloadInfo info = manager.downloadInfoDao.findRecordById(downloadId);
		
		// A missing record is only logged, and the callable is never called.
		if(info==null){
			
			ALog.i(DownloadManagerImpl.logTag, "reDownload failed,not find record from download table,downloadId="+downloadId,true);
			return;
		}
		
		// A running task is first paused with the hand stop mode, and ReDownloadPauseCallback then
		// performs the deletion, so the file is removed only after the pause result arrives.
		if(manager.isDownloading(downloadId)){
			
			
			manager.pause(downloadId,new ReDownloadPauseCallback(this, info)	,DownloadStopMode.hand);
			
			
		}else{
			
			
			manager.deleteAndRedownload(info, callable);
			
		
		}
		
	}
	
}
