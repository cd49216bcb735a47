/*
 * Runs a single download on a background thread. startDownload builds a DownloadTask for
 * dir/fileName and starts it. The task resumes from the bytes already on disk with an HTTP range
 * request, and sends results to the WebDownloadListener through a Handler on the main looper.
 * pauseDownload only raises a flag that the worker checks between reads. downloadTask is the one
 * shared slot, and once it is filled, further starts are ignored until setDownloadTask replaces
 * it.
 */
package cn.com.obretec.xiaobilin.modules.web;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time into a directory, resuming a partial file, and reports progress
 * (percent) and the outcome to a WebDownloadListener on the main thread. The web screens use it
 * directly; it can also be bound as a service.
 */
public class DownloadService extends Service {

    private DownloadTask downloadTask;

    public void startDownload(String url, String fileName, String dir, WebDownloadListener listener) {
        // A finished, failed or paused task stays in the slot, so later calls return here until
        // setDownloadTask changes it.
        if (downloadTask != null) {
            return;
        }
        downloadTask = new DownloadTask(url, new File(dir, fileName), listener);
        downloadTask.start();
    }

    public void pauseDownload() {
        if (downloadTask != null) {
            // The worker reads this volatile flag after each read, so the pause takes effect
            // within one buffer, and the partial file stays on disk for a later resume.
            downloadTask.paused = true;
        }
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public static class DownloadTask extends Thread {
        private static final int SUCCESS = 0, FAILED = 1, PAUSED = 2;

        private final String url;
        private final File file;
        private final WebDownloadListener listener;
        /**
         * Bound to the main looper, so progress and outcome callbacks run on the main thread in
         * the order they were posted, with all progress calls before the outcome.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean paused;
        /**
         * Starts at -1 so that even a first value of 0 percent is reported.
         */
        private int lastProgress = -1;

        DownloadTask(String url, File file, WebDownloadListener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            final int result = download();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == SUCCESS) {
                        listener.onSuccess();
                    } else if (result == PAUSED) {
                        listener.onPaused();
                    } else {
                        listener.onFailed();
                    }
                }
            });
        }

        private int download() {
            HttpURLConnection connection = null;
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // The resume point is the length of any file already there, or 0 when there is
                // none.
                long downloaded = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                if (downloaded > 0) {
                    connection.setRequestProperty("RANGE", "bytes=" + downloaded + "-");
                }
                int code = connection.getResponseCode();
                if (code == 416) {
                    // The partial file is already complete.
                    return SUCCESS;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    return FAILED;
                }
                // A 200 means the server ignored the range and is sending the whole file, so
                // writing restarts from byte 0 and setLength below truncates the old data.
                if (code == HttpURLConnection.HTTP_OK) {
                    downloaded = 0;
                }
                // For a 206 the content length counts only the remaining bytes, so the total adds
                // the resume point: 400 bytes on disk plus 600 remaining gives 1000.
                long total = connection.getContentLength() < 0 ? -1 : downloaded + connection.getContentLength();
                InputStream in = connection.getInputStream();
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                try {
                    out.setLength(downloaded);
                    out.seek(downloaded);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // The chunk just read is dropped rather than written, so the file length
                        // stays a correct resume point.
                        if (paused) {
                            return PAUSED;
                        }
                        out.write(buffer, 0, len);
                        downloaded += len;
                        // This check skips progress when the length is unknown (-1) and avoids
                        // dividing by zero. downloaded is a long, so downloaded * 100 cannot
                        // overflow; 500 of 1000 bytes gives 50.
                        if (total > 0) {
                            publishProgress((int) (downloaded * 100 / total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                return FAILED;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void publishProgress(final int progress) {
            // Repeated percentages are skipped, so at most one post per distinct percent value
            // reaches the main thread.
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }
    }
}
