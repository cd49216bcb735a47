/*
 * Exercises the download manager against the test backend, which serves a generated 8 MiB video. A
 * callable registered on the manager records events into a synchronized list, and its progress
 * callback drives the scenario. In the first test it stops the download by hand; in the second it
 * starts a failing high-priority download. The backend handler logs each request's Range header,
 * so a resumed request can be checked to start at the bytes already on disk. After each test the
 * callable is removed and the thread sleeps, so the manager's delayed resume checks finish before
 * the next test begins.
 */
package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;
import cn.com.obretec.xiaobilin.discover.DiscoverTestBase;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.DownloadManagerFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IDownloadManager;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IRemoveDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadStopMode;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.Priority;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;

import com.zalbera.service.download.entity.DownloadStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

/** J17: the download manager: download, stop by hand (a pause), resume from where it stopped, remove. */
public class DownloadManagerTest extends DiscoverTestBase {

    /**
     * Callables added to this manager are removed again in forgetCallable after every test.
     */
    private final IDownloadManager downloads = DownloadManagerFactory.getDownloadManager();
    /**
     * Synchronized because the manager's callbacks arrive on its own threads while the test thread
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by each test, so that the after-step can unregister it.
     */
    private IDownloadCallable callable;

    @After
    public void forgetCallable() throws InterruptedException {
        downloads.removeDownloadCallable(callable);
        // the manager looks for stopped downloads to resume 3 s after each end, on its own threads: let this test's
        // looks run before the next test starts downloads
        Thread.sleep(3500);
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        // 8 << 20 = 8,388,608 bytes. This is large enough that the first progress report comes
        // while the file is still incomplete, which the partial-length assertion relies on.
        byte[] video = new byte[8 << 20];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(video);
        List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        server.on("lesson.mp4", req -> {
            // String.valueOf turns a missing Range header into "null", so the first full request
            // is logged too.
            ranges.add(String.valueOf(req.headers.getFirst("Range")));
            return BackendServer.file(video, "video/mp4");
        });
        // nanoTime in the name gives every run its own target file, so nothing left from earlier
        // runs sits at that path.
        File file = new File(InternalStorageFileDirectory.download_attachment.getValue() + "lesson" + System.nanoTime() + ".mp4");
        // Held in an array because the lambdas passed to waitUntil need an effectively final
        // reference, while the id is only known after download() returns.
        int[] id = {-1};
        callable = new IDownloadCallable() {
            public void onDownloadInfoAdd(int downloadId) {
            }

            public void onTotalLengthReceived(int downloadId, long totalLength) {
            }

            // Only the first progress report stops the download. The "paused" marker keeps later
            // reports, including those after the resume, from cancelling again.
            public void onCurrentSizeChanged(int downloadId, double percent, long speed) {
                if (!events.contains("paused")) {
                    events.add("paused");
                    downloads.cancel(downloadId, null, DownloadStopMode.hand);
                }
            }

            public void onDownloadError(int downloadId, int errorCode, String errorMessage) {
                events.add("error " + errorMessage);
            }

            public void onDownloadStatusChanged(int downloadId, DownloadStatus status) {
            }

            public void onDownloadSuccess(int downloadId) {
                events.add("success");
            }

            public void onDownloadInfoRemove(int downloadId) {
                events.add("removed");
            }
        };
        downloads.addDownloadCallable(callable);
        // Starts at high priority. The returned id is used for every later lookup, resume and
        // removal.
        id[0] = downloads.download(base + "/files/lesson.mp4", file.getPath(), "lesson.mp4", "5", Priority.high, "lesson");
        // stopped by hand: kept, not resumed on its own
        waitUntil(() -> downloads.findDownloadInfo(id[0]).getStatus() == DownloadStatus.cancel.getValue());
        // Advances the main looper 5 s, past the manager's 3 s look for stopped downloads. The
        // status check after it shows that a hand-stopped download stays cancelled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(DownloadStatus.cancel.getValue(), downloads.findDownloadInfo(id[0]).getStatus());
        // Bytes written before the stop. They must lie strictly between 0 and 8,388,608 for the
        // resume check to mean anything.
        long partial = file.length();
        assertTrue(partial + " of " + video.length, partial > 0 && partial < video.length);
        assertFalse(events.contains("success"));

        // Resumes the same id at middle priority, continuing into the same file.
        downloads.resumeItem(id[0], Priority.middle);
        waitUntil(() -> events.contains("success"));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // The last request must ask for the rest of the file. For example, with 1,048,576 bytes on
        // disk it must send "bytes=1048576-". Spaces are stripped before comparing.
        assertEquals("bytes=" + partial + "-", ranges.get(ranges.size() - 1).replace(" ", ""));
        assertEquals(DownloadStatus.finished.getValue(), downloads.findDownloadInfo(id[0]).getStatus());

        boolean[] removed = {false};
        // Removal is reported through the callback; once it has fired, findDownloadInfo returns
        // null for the id.
        downloads.removeDownload(id[0], new IRemoveDownloadCallable() {
            public void onSuccess(int downloadId) {
                removed[0] = true;
            }

            public void onFailed(int downloadId) {
            }
        });
        waitUntil(() -> removed[0]);
        assertNull(downloads.findDownloadInfo(id[0]));
    }

    /** A high-priority download pauses a running low one; when it fails, the paused one resumes where it stopped. */
    @Test
    public void highPriorityPausesOthersWhichResumeAfterItsError() throws Exception {
        // Same size as in the first test, with another seed, so the contents differ.
        byte[] video = new byte[8 << 20];
        new Random(9).nextBytes(video);
        List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        server.on("notes.mp4", req -> {
            ranges.add(String.valueOf(req.headers.getFirst("Range")));
            return BackendServer.file(video, "video/mp4");
        });
        // The high-priority file always answers 500, so that download ends in an error.
        server.on("exam.mp4", req -> BackendServer.raw(500, "down"));
        String dir = InternalStorageFileDirectory.download_attachment.getValue();
        File low = new File(dir + "notes" + System.nanoTime() + ".mp4");
        File high = new File(dir + "exam" + System.nanoTime() + ".mp4");
        callable = new IDownloadCallable() {
            public void onDownloadInfoAdd(int downloadId) {
            }

            public void onTotalLengthReceived(int downloadId, long totalLength) {
            }

            // The first progress report of the low download starts the high one. The "high" marker
            // keeps later reports from starting it again.
            public void onCurrentSizeChanged(int downloadId, double percent, long speed) {
                if (!events.contains("high")) {
                    events.add("high");
                    downloads.download(base + "/files/exam.mp4", high.getPath(), "exam.mp4", "5", Priority.high, "exam");
                }
            }

            public void onDownloadError(int downloadId, int errorCode, String errorMessage) {
                // Records the id so it can be matched against the high download's id looked up
                // after the loop.
                events.add("error " + downloadId);
            }

            public void onDownloadStatusChanged(int downloadId, DownloadStatus status) {
                // Only pauses are recorded, which keeps the event list small enough to order.
                if (status == DownloadStatus.pause) {
                    events.add("paused " + downloadId);
                }
            }

            public void onDownloadSuccess(int downloadId) {
                events.add("success " + downloadId);
            }

            public void onDownloadInfoRemove(int downloadId) {
            }
        };
        downloads.addDownloadCallable(callable);
        // Low priority, so the later high-priority download pauses it.
        int id = downloads.download(base + "/files/notes.mp4", low.getPath(), "notes.mp4", "5", Priority.low, "notes");
        // the paused one comes back 3 s after the error, on the manager's shared pool: allow it more time
        for (long end = System.currentTimeMillis() + 30000; !events.contains("success " + id) && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        // The high download's id comes from a lookup by its file path, because download() was
        // called inside the callback and its return value was not kept.
        int highId = downloads.findDownloadInfo(high.getPath()).get(0).getId();
        // the low one reports its pause when its thread next reads, which may be after the high one's quick error
        assertTrue(events.toString(), events.indexOf("paused " + id) >= 0 && events.indexOf("error " + highId) >= 0
                && events.indexOf("paused " + id) < events.indexOf("success " + id)
                && events.indexOf("error " + highId) < events.indexOf("success " + id));
        assertArrayEquals(video, Files.readAllBytes(low.toPath()));
        // Exactly two requests reached the low file: the first full one and one resumed request
        // carrying a byte range.
        assertEquals(2, ranges.size());
        assertTrue(ranges.get(1), ranges.get(1).startsWith("bytes="));
    }
}
