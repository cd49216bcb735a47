/*
 * Single shared download service built on OkDownload. download rejects empty inputs, then records
 * the URL in a static list so a second request for a URL already in progress fails. Otherwise it
 * enqueues a task whose listener tracks byte counts in that entry and reports start, progress,
 * success or failure to the caller. taskEnd removes the entry so the URL can be downloaded again.
 * cancel finds the live entry by URL and cancels its task.
 */
package cn.com.obretec.xiaobilin.base.net.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.obretec.xiaobilin.utils.StringUtils;

import com.blankj.ALog;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载实现
 */

public class DownloadServiceImpl implements IDownloadService {

    private DownloadServiceImpl() {

    }

    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance the only way
     * to reach it.
     */
    private static DownloadServiceImpl instance = new DownloadServiceImpl();

    public static IDownloadService getInstance() {
        return instance;
    }

    /**
     * Holds in-progress downloads, matched by URL only. Copy-on-write lets callbacks remove
     * entries while other threads read the list.
     */
    private static List<DownloadTaskInfo> tasks = new CopyOnWriteArrayList<DownloadTaskInfo>();

    @Override
    public DownloadTask download(String url, String fileDir, String fileName, IDownloadListener downloadListener) {
        // Invalid input is reported through the listener as EndCause.ERROR and gives a null
        // return, so callers must handle null.
        if (StringUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onFailed(EndCause.ERROR, new NullPointerException("url is empty."));
            }
            return null;
        }
        if (StringUtils.isEmpty(fileDir)) {
            if (downloadListener != null) {
                downloadListener.onFailed(EndCause.ERROR, new NullPointerException("fileDir is empty."));
            }
            return null;
        }
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setUrl(url);
        // The contains check and the add run under one lock, so two concurrent calls for the same
        // URL cannot both start a download.
        synchronized (this) {
            if (tasks.contains(taskInfo)) {
                if (downloadListener != null) {
                    downloadListener.onFailed(EndCause.SAME_TASK_BUSY, new RuntimeException("task is existed"));
                }
                return null;
            } else {
                tasks.add(taskInfo);
            }
        }
        // Callbacks are delivered on the UI thread, and progress callbacks come at most every 30
        // ms.
        DownloadTask task = new DownloadTask.Builder(url, fileDir, fileName)
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(30)
                // skip the download if the task has already been completed in the past.
                .setPassIfAlreadyCompleted(true)
                .setAutoCallbackToUIThread(true)
                .build();
        // Links the task to its entry so cancel can reach it by URL.
        taskInfo.setTask(task);
        task.enqueue(new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                ALog.d("taskStart");
                if (downloadListener != null) {
                    downloadListener.onStart();
                }
            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
                ALog.d("downloadService connectTrialStart");
            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                ALog.d("downloadService connectTrialEnd");
            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
                ALog.d("downloadService downloadFromBeginning");
                // Seeds the counters from the breakpoint record, so a resumed download reports
                // progress from the bytes already saved.
                taskInfo.setCurrentLength(info.getTotalOffset());
                taskInfo.setTotalLength(info.getTotalLength());
            }

            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
                ALog.d("downloadService downloadFromBreakpoint");
                taskInfo.setCurrentLength(info.getTotalOffset());
                taskInfo.setTotalLength(info.getTotalLength());
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                ALog.d("downloadService connectStart");
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                ALog.d("downloadService connectEnd");
            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                ALog.d("downloadService fetchStart blockIndex = " + blockIndex + ",contentLength = " + contentLength);
                if (downloadListener != null) {
                    // Progress is a fraction, e.g. 250 of 1000 bytes gives 0.25. Because the
                    // division is floating point, a total of 0 yields NaN or Infinity instead of
                    // an exception.
                    downloadListener.onProgress(taskInfo.getCurrentLength() * 1.0 / taskInfo.getTotalLength());
                }
            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
                ALog.d("downloadService fetchProgress blockIndex = " + blockIndex + ",increaseBytes = " + increaseBytes);
                // Adds each increment to the running count, e.g. 400 plus 100 of 1000 gives 0.5.
                taskInfo.setCurrentLength(taskInfo.getCurrentLength() + increaseBytes);
                if (downloadListener != null) {
                    downloadListener.onProgress(taskInfo.getCurrentLength() * 1.0 / taskInfo.getTotalLength());
                }
            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                ALog.d("downloadService fetchEnd blockIndex = " + blockIndex + ",contentLength = " + contentLength);
                if (downloadListener != null) {
                    downloadListener.onProgress(taskInfo.getCurrentLength() * 1.0 / taskInfo.getTotalLength());
                }

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                ALog.d("downloadService taskEnd cause = " + cause + ",realCause = " + realCause);
                // Removed before the listener runs, so a callback may start the same URL again.
                tasks.remove(taskInfo);
                if (cause == EndCause.COMPLETED) {
                    if (downloadListener != null) {
                        downloadListener.onSucceed(task.getUrl(), task.getFile().getPath());
                    }
                } else {
                    // broken
                    OkDownload.with().breakpointStore().remove(task.getId());
                    task.getFile().delete();
                    if (downloadListener != null) {
                        downloadListener.onFailed(cause, realCause);
                    }
                }
            }
        });
        // The returned task is already enqueued.
        return task;
    }

    @Override
    public void cancel(String url) {
        // A probe holding only the URL is enough for indexOf, because entries compare by URL.
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setUrl(url);
        int index = tasks.indexOf(taskInfo);
        if (index != -1) {
            try {
                // The entry can be removed between indexOf and get. An index error is caught, and
                // the equals check makes sure the slot still holds this URL.
                DownloadTaskInfo downloadTaskInfo = tasks.get(index);
                if (taskInfo.equals(downloadTaskInfo)) {
                    downloadTaskInfo.getTask().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
