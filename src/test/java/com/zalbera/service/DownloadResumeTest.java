/*
 * Runs a local HTTP server that serves 200000 bytes slowly, in 4096-byte chunks 20 ms apart, and
 * records the start offset asked for by each request. A DownloadServiceImpl downloads the file to
 * a temp path. Once progress passes 0.1 the test pauses it, checks a partial file is on disk, and
 * downloads again to the same path. Callbacks reach the test thread only through latches. The test
 * passes if exactly two requests were made, the second starting at the partial file's length, and
 * the finished file equals the served bytes.
 */
package com.zalbera.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalbera.service.download.core.DownloadServiceImpl;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.net.http.core.entity.HttpPoolParameter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A download (as DownloadManagerImpl starts one) paused half-way, then started again: the second
 * request asks for the rest with a Range header and the file ends up whole.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        // Values run 0..250 and repeat every 251 bytes, so a resumed part written at a shifted
        // offset that is not a multiple of 251 no longer matches the content.
        final byte[] content = new byte[200000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 251);
        }
        // Filled on the server's handler thread and read on the test thread, so a thread-safe list
        // is used.
        final List<Integer> rangeStarts = new CopyOnWriteArrayList<Integer>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download/book.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The regex turns a header such as bytes=81920- into 81920. With no header, the
            // request counts as a fresh download from 0.
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
            rangeStarts.add(start);
            // 206 for a resumed request, 200 otherwise. The declared length is what remains after
            // start, e.g. 200000 - 81920 = 118080.
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, content.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                // About 49 flushed chunks at 20 ms each make the full transfer last roughly one
                // second, which leaves time to pause mid-way.
                for (int off = start; off < content.length; off += 4096) {
                    out.write(content, off, Math.min(4096, content.length - off));
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception stoppedByClient) {
                // the paused client closed the connection
            }
        });
        server.start();
        try {
            // A new temp directory means no earlier file exists at this path before the first
            // download.
            File file = new File(Files.createTempDirectory("dl").toFile(), "book.bin");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/book.bin";
            final CountDownLatch started = new CountDownLatch(1);
            final CountDownLatch finished = new CountDownLatch(1);
            DownloadServiceImpl service = new DownloadServiceImpl(new IDownloadServiceCallable() {
                public void onCurrentSizeChanged(DownloadItemInfo info, double percent, long speed) {
                    // Progress above 0.1 shows data is arriving, so the pause hits a running
                    // download. countDown on a latch already at zero does nothing, so later
                    // progress calls are harmless.
                    if (percent > 0.1) {
                        started.countDown();
                    }
                }
                public void onDownloadError(DownloadItemInfo info, int code, String msg) { }
                public void onDownloadPause(DownloadItemInfo info) { }
                public void onDownloadStatusChanged(DownloadItemInfo info) { }
                public void onDownloadSuccess(DownloadItemInfo info) {
                    finished.countDown();
                }
                public void onTotalLengthReceived(DownloadItemInfo info) { }
            });

            service.download(url, file.getPath(), HttpPoolParameter.getInstance());
            assertTrue(started.await(10, TimeUnit.SECONDS));
            final CountDownLatch paused = new CountDownLatch(1);
            // The pause names the download by the same url and path that started it.
            service.pause(new SimpleDownloadInfo<Object>(url, file.getPath()), new IPauseCallable() {
                public void onSuccess(SimpleDownloadInfo<?> info) {
                    paused.countDown();
                }
                public void onFailed(SimpleDownloadInfo<?> info, int code, String msg) { }
            });
            assertTrue(paused.await(10, TimeUnit.SECONDS));
            // The size on disk after the pause is what the resumed request is expected to ask for,
            // as checked against the second recorded start below.
            long partLength = file.length();
            assertTrue(partLength > 0 && partLength < content.length);

            // Same url and path as the first call, which the test expects to continue from the
            // partial file rather than restart.
            service.download(url, file.getPath(), HttpPoolParameter.getInstance());
            assertTrue(finished.await(20, TimeUnit.SECONDS));
            // Two requests exactly: the first from 0, the second from partLength, e.g. 81920 if
            // that many bytes were written before the pause.
            assertEquals(2, rangeStarts.size());
            assertEquals(0, (int) rangeStarts.get(0));
            assertEquals(partLength, (long) rangeStarts.get(1));
            // Comparing every byte also proves the resumed part landed at the right offset, thanks
            // to the 251-byte pattern.
            assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        } finally {
            // stop(0) shuts the server down at once, and the finally makes this happen even when
            // an assertion failed.
            server.stop(0);
        }
    }
}
