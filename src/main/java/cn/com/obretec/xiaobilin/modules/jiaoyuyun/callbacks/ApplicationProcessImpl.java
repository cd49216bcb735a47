/*
 * Wraps the system ActivityManager for process and task queries. It also keeps a list of
 * registered Activity and Dialog objects, which realExitProcess closes before ending the process.
 * Process lookups match names from getRunningAppProcesses: exactly when one pid is wanted, and by
 * prefix for a pid list. killProcess sends kill -9 through CommandUtil to every prefix match. Task
 * checks use getRunningTasks and compare the top activity's package name by prefix.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.command.CommandUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationProcessImpl implements IApplicationProcess {
	
	private static final String TAG = "ApplicationProcessImpl";

	private ActivityManager activityManager = null;
	
	public static final int MAX_SERVICE_NUM = 10000;
	
	/**
	 * Copy-on-write, so adds and removes made elsewhere do not disturb the index walk in
	 * realExitProcess.
	 */
	private List<Object> activityObjects = null;

	public ApplicationProcessImpl() {
		// Needs the ApplicationServiceInfo singleton to hold a context already, since
		// getSystemService is called on it here.
		activityManager = (ActivityManager) SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityObjects = new CopyOnWriteArrayList<Object>();
	}

	@Override
	public void addActivityObject(Object obj) {
		activityObjects.add(obj);
	}

	@Override
	public ActivityManager getActivityManager() {
		return activityManager;
	}

	@Override
	public List<Object> getActivityObject() {
		return activityObjects;
	}

	@Override
	public long getMemorySize() {
		MemoryInfo out = new MemoryInfo();
		activityManager.getMemoryInfo(out);
		long availMem = out.availMem;
		ALog.i(TAG, " memory size : " + availMem, false);
		return availMem;
	}

	@Override
	public int getPidByProcessName(String processName) {
		List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (procList != null && !procList.isEmpty()) {
			for (RunningAppProcessInfo item : procList) {
				if(processName.equals(item.processName)){
					return item.pid;
				}
			}			
		}
		return -1;
	}

	@Override
	public List<Integer> getPidListByProcessName(String processName) {
		List<Integer> pidList = new ArrayList<Integer>();
		List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (procList != null && !procList.isEmpty()) {
			for (RunningAppProcessInfo item : procList) {
				// Prefix match: "com.a" also picks up "com.a:remote" and "com.ab".
				if(item.processName.startsWith(processName)){
					pidList.add(item.pid);
				}
			}			
		}
		return pidList;
	}

	@Override
	public RunningServiceInfo getRunningServiceInfo(String serivceName, int maxNum) {
		// A maxNum of zero or less asks for up to MAX_SERVICE_NUM services.
		int maxNum2 = maxNum <= 0 ? MAX_SERVICE_NUM : maxNum;
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(maxNum2);
		for (RunningServiceInfo runningServiceInfo : serviceList) {
			// getShortClassName drops the package when the class sits inside it, e.g. ".Foo" for
			// com.a.Foo in package com.a. serivceName must be given in that same form.
			String itemSeriviceName = runningServiceInfo.service.getShortClassName();
			ALog.i(TAG, "itemSeriviceName = " + itemSeriviceName, true);
			if (itemSeriviceName.equals(serivceName)) {
				return runningServiceInfo;
			}
		}
		return null;
	}

	@Override
	public boolean isRunningTasks(int maxNum, String processName) {
		List<RunningTaskInfo> list = activityManager.getRunningTasks(maxNum);
		if(list!=null && !list.isEmpty()){
			// Only the first task in the returned list is checked.
			RunningTaskInfo info = list.get(0);
			if (info.topActivity.getPackageName().startsWith(processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void killProcess(String processName) {
		// Because of the prefix match, every process whose name starts with processName is killed.
		List<Integer> pids = getPidListByProcessName(processName);
		if(pids!=null && !pids.isEmpty()){
			for (Integer pid : pids) {
				CommandUtil.command("kill -9 " + pid);
				ALog.i(TAG, " kill -9  pid = " + pid + " , processName = " + processName, false);
			}		
		}
	}
	
	@Override
	public void killProcessList(String[] processNameList) {
		if(processNameList!=null && processNameList.length>0){
			for (String processName : processNameList) {
				killProcess(processName);
			}
		}
	}

	@Override
	public boolean moveTaskToFront(int maxNum, String processName) {
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(maxNum);
		if (tasks != null && !tasks.isEmpty()) {
			for (RunningTaskInfo task : tasks) {
				if (task.topActivity.getPackageName().startsWith(processName)) {
					// Only the first matching task is moved, with flags 0.
					activityManager.moveTaskToFront(task.id, 0);
					ALog.i(TAG, "Move Task To Front : taskid = " + task.id + " , processName = " + processName, false);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void realExitProcess() {
		if (activityObjects != null && !activityObjects.isEmpty()) {
			// Walks from the last registered object back to the first. An exception from one
			// object is ignored, so the rest are still closed before the process is killed.
			for (int i = activityObjects.size()-1; i >= 0; --i) {
				try {
					Object obj = activityObjects.get(i);
					if(obj instanceof Activity){
						if (!((Activity)obj).isFinishing()) {
							((Activity)obj).finish();
						}
					}else if(obj instanceof Dialog){
						if(((Dialog)obj).isShowing()){
							((Dialog)obj).dismiss();
						}				
					}
				} catch (Exception e) {
				}
			}
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	@Override
	public void finishLoaddingActivity() {
	}

	@Override
	public void removeActivityObject(Object activityObject) {
		activityObjects.remove(activityObject);
	}
}
