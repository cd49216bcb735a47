/*
 * Sends a JSON request through RequestHolder, DefaultJsonHttpCallable and an HttpTask run on the
 * shared thread pool, and checks the JSON reply is parsed into UserInfoRsp. A local server parses
 * the body with FastJsonUtil and answers with name-of- plus the userId only when the method is
 * POST and X-Api-Version is 1.0.0. Otherwise it answers with the name bad, so a wrong method or a
 * lost header shows up in the final assertion. The callbacks store their result in a one-element
 * array and release a latch the test thread waits on. readAll is shared with HttpUploadTest.
 */
package com.zalbera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.net.http.core.entity.HttpPoolParameter;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.net.http.expand.json.BaseJsonHttpCallable;
import com.zalbera.service.net.http.expand.json.DefaultJsonHttpCallable;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A JSON request sent the way the education-cloud code sends one (AischoolHttpUtil.sendRequest:
 * RequestHolder + DefaultJsonHttpCallable + HttpTask on the shared pool), with its own headers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpJsonPipelineTest {

    /**
     * The server parses the request body back into this class, so the JSON sent must carry the
     * userId field.
     */
    public static class UserInfoReq implements Serializable {
        private String userId;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
    }

    /**
     * The reply {"userName":...} is expected to fill this class through setUserName.
     */
    public static class UserInfoRsp {
        private String userName;
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
    }

    @Test
    public void postsJsonAndParsesReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ClientApi/getUserInfo", exchange -> {
            UserInfoReq req = FastJsonUtil.fromJson(readAll(exchange.getRequestBody()), UserInfoReq.class);
            // Both conditions must hold for a real name in the reply; either one failing gives
            // bad.
            boolean ok = "POST".equals(exchange.getRequestMethod())
                    && "1.0.0".equals(exchange.getRequestHeaders().getFirst("X-Api-Version"));
            // For userId u42 and a correct request the body is {"userName":"name-of-u42"}. The
            // length given to sendResponseHeaders is its byte count in UTF-8.
            byte[] body = ("{\"userName\":\"" + (ok ? "name-of-" + req.getUserId() : "bad") + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            UserInfoReq req = new UserInfoReq();
            req.setUserId("u42");
            // The callbacks run on a pool thread. A write made before countDown is visible to the
            // test thread once await returns true.
            final String[] result = new String[1];
            final CountDownLatch done = new CountDownLatch(1);
            RequestHolder<UserInfoReq, UserInfoRsp> holder = new RequestHolder<UserInfoReq, UserInfoRsp>();
            holder.setRequestInfo(req);
            holder.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ClientApi/getUserInfo");
            holder.setHttpCallable(new DefaultJsonHttpCallable<UserInfoRsp>(UserInfoRsp.class,
                    new BaseJsonHttpCallable<UserInfoRsp>() {
                        @Override
                        public void addHttpHeader(Map<String, String> params) {
                            // Only X-Api-Version is checked by the server. The Content-Type header
                            // describes the JSON body.
                            params.put("X-Api-Version", "1.0.0");
                            params.put("Content-Type", "application/json;charset=UTF-8");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // A failure stores failed plus the code, so the final assertEquals
                            // shows the code instead of only timing out.
                            result[0] = "failed " + code;
                            done.countDown();
                        }

                        @Override
                        public void onSuccess(UserInfoRsp rsp) {
                            result[0] = rsp.getUserName();
                            done.countDown();
                        }
                    }));
            HttpTask<UserInfoReq, UserInfoRsp> task = new HttpTask<UserInfoReq, UserInfoRsp>(HttpPoolParameter.getInstance(), holder);
            // The task runs on the pool given by ThreadPoolFactory, not on the test thread, so the
            // result has to be awaited.
            ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<UserInfoRsp>(task));

            // The 10-second bound makes a callback that never comes fail the test instead of
            // hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("name-of-u42", result[0]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Reads the stream to its end in 4096-byte steps and decodes all the bytes at once as UTF-8. A
     * multibyte character split across two reads therefore still decodes whole.
     */
    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
