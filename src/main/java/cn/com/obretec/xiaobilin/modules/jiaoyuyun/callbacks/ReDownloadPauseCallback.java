/*
 * Finishes a re-download after the pause request settles: on a successful pause, or when the task
 * turns out not to be running, it deletes the file and restarts the record; a failed pause is
 * reported as a failed re-download.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.ITaskPauseCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;

class ReDownloadPauseCallback  implements ITaskPauseCallable{
	
	final ReDownloadTask task;
	final DownloadInfo info;

	public ReDownloadPauseCallback(ReDownloadTask task, DownloadInfo info) {

		this.task = task;
		this.info = info;
	}

	@Override
	public void onPause(int downloadId) {

		task.manager.deleteAndRedownload(info, task.callable);
	}

	@Override
	public void onPauseFailed(int downloadId) {
		task.callable.onFailed(downloadId);

	}

	@Override
	public void onPauseSuccess(int downloadId) {
		task.manager.deleteAndRedownload(info, task.callable);

	}
	
}
