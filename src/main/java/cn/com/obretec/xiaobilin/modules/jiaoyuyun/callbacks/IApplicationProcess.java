/*
 * Contract for process and screen bookkeeping. Activities are held as plain Object references that
 * callers add and remove themselves. The other methods look up, kill, or bring forward processes
 * and services by name, and several of them take a maxNum bound along with the name.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;

import java.util.List;

/**
 * 应用进程与界面登记管理
 */
public interface IApplicationProcess {
    void addActivityObject(Object obj);

    ActivityManager getActivityManager();

    List<Object> getActivityObject();

    long getMemorySize();

    int getPidByProcessName(String processName);

    List<Integer> getPidListByProcessName(String processName);

    RunningServiceInfo getRunningServiceInfo(String serivceName, int maxNum);

    boolean isRunningTasks(int maxNum, String processName);

    void killProcess(String processName);

    void killProcessList(String[] processNameList);

    boolean moveTaskToFront(int maxNum, String processName);

    void realExitProcess();

    void finishLoaddingActivity();

    void removeActivityObject(Object activityObject);
}
