/*
 * Uploads the 12-byte file note.txt to a local server and returns the path the server reports. It
 * runs once from offset 0 with HttpUploadFileServiceImpl and once from offset 6 with
 * HttpUploadResumeFileServiceImpl. The server checks the request is multipart/form-data and
 * carries dirType 2 both as a header and as a form part. It then cuts out the file part's content
 * and answers with a path that holds that content's length, so /files/12 and /files/6 show how
 * many bytes arrived. Results reach the test thread through a one-element array and a latch.
 */
package com.zalbera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalbera.service.net.http.upload.core.HttpUploadFileServiceImpl;
import com.zalbera.service.net.http.upload.core.HttpUploadResumeFileServiceImpl;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A multipart upload the way the education cloud uploads (HttpUtil.upload: file part "file",
 * params as parts and headers, JSON reply with the stored files).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUploadTest {

    public static class UploadRsp {
        private Map<String, String> succFiles;
        public Map<String, String> getSuccFiles() { return succFiles; }
        public void setSuccFiles(Map<String, String> succFiles) { this.succFiles = succFiles; }
    }

    @Test
    public void uploadsFileAsMultipart() throws Exception {
        // From offset 0 the whole of "hello upload" is sent, 12 bytes.
        assertEquals("/files/12/note.txt", upload(0));
    }

    /** A resumed upload sends the file from the offset on, and a plain callback hears the reply. */
    @Test
    public void resumeSendsTheRestOfTheFileToAnOrdinaryCallback() throws Exception {
        // "hello " is 6 bytes, so from offset 6 only "upload" remains, 6 bytes.
        assertEquals("/files/6/note.txt", upload(6));
    }

    /** Uploads note.txt ("hello upload") from this offset; the stored path names the bytes received. */
    private String upload(long offset) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/FileStorage/httpUploadFile", exchange -> {
            String body = HttpJsonPipelineTest.readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // dirType must appear both as a request header and as a form part named dirType, and
            // the file part must be named note.txt.
            boolean ok = type.startsWith("multipart/form-data")
                    && "2".equals(exchange.getRequestHeaders().getFirst("dirType"))
                    && body.contains("name=\"dirType\"") && body.contains("filename=\"note.txt\"");
            // The file content starts after the blank line (\r\n\r\n) that ends its part headers.
            // The search starts at the filename so an earlier part's blank line is not used, and
            // +4 skips those four characters.
            int start = body.indexOf("\r\n\r\n", body.indexOf("filename=\"note.txt\"")) + 4;
            // The content ends before the next boundary line, which begins with \r\n--. For the
            // full upload this yields "hello upload".
            String stored = ok ? body.substring(start, body.indexOf("\r\n--", start)) : "";
            // Gives e.g. {"succFiles":{"g1":"/files/12/note.txt"}}. On a request that fails the
            // checks, stored is empty and the path becomes /files/0/note.txt.
            byte[] reply = ("{\"succFiles\":{\"g1\":\"/files/" + stored.length() + "/note.txt\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            // createTempFile reserves a unique name, which is then turned into a directory. The
            // file inside can then be named exactly note.txt, the name the server looks for.
            File file = File.createTempFile("upload", ".dir");
            file.delete();
            file.mkdirs();
            file = new File(file, "note.txt");
            FileOutputStream fo = new FileOutputStream(file);
            fo.write("hello upload".getBytes("UTF-8"));
            fo.close();
            Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
            params.put("dirType", "2");
            final String[] result = new String[1];
            final CountDownLatch done = new CountDownLatch(1);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/FileStorage/httpUploadFile";
            IUploadCallable<UploadRsp> callable = new IUploadCallable<UploadRsp>() {
                @Override
                public void onSuccess(UploadRsp rsp, String path) {
                    // The callable is typed with UploadRsp, so the reply's succFiles map is read
                    // here by its key g1.
                    result[0] = rsp.getSuccFiles().get("g1");
                    done.countDown();
                }

                @Override
                public void onFailed(int code, String msg, String path) {
                    result[0] = "failed " + code + " " + msg;
                    done.countDown();
                }
            };
            (offset == 0 ? new HttpUploadFileServiceImpl<UploadRsp>(url, file, UploadRsp.class, params, callable)
                    : new HttpUploadResumeFileServiceImpl<UploadRsp>(url, file, UploadRsp.class, params, callable, offset)).execute();

            assertTrue(done.await(10, TimeUnit.SECONDS));
            return result[0];
        } finally {
            server.stop(0);
        }
    }
}
