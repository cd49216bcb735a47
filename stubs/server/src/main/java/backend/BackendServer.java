// Stand-in for the app's backend (the https://www.*.example/... endpoints), which can't be had here: a small
// HTTP server on the JDK's com.sun.net.httpserver with its data in memory (Store). Each endpoint is found by the
// last segment of the request path (e.g. StartRegisterUser_loginNewRole.do), since the app rewrites every request's
// host to the base stored under pref SERVERS; absolute-URI (proxy form) requests are answered the same way.
// Replies use the envelope the app's AbstractJsonCallback reads: {"success": true|false, "msg": "...", "data": ...}.
// Each area adds its endpoints in its own class (AccountApi, ...).
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One endpoint: computes the reply from the request and the store. */
    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    /** A request: its method, the query and form parameters, and the token header. */
    public static class Req {
        public final String method;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final String token;
        /** The files of a multipart request by part name (the part's file name is its parameter value). */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The Host header the request came with (address for links back to this server). */
        public String host = "";
        /** The request headers (case-insensitive getFirst) and the raw body (e.g. a JSON request). */
        public Headers headers = new Headers();
        public String body = "";

        Req(String method, String token) {
            this.method = method;
            this.token = token;
        }

        /** The first value of a parameter, or null. */
        public String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The first value of a parameter, or "" when absent. */
        public String str(String name) {
            String value = get(name);
            return value == null ? "" : value;
        }
    }

    /** The envelope of a reply. */
    public static class Reply {
        final boolean success;
        final String msg;
        final Object data;
        int status = 200;

        Reply(boolean success, String msg, Object data) {
            this.success = success;
            this.msg = msg;
            this.data = data;
        }
    }

    public static Reply ok(Object data) {
        return new Reply(true, "", data);
    }

    public static Reply ok(Object data, String msg) {
        return new Reply(true, msg, data);
    }

    /** A file download: the bytes themselves with their content type, no envelope. */
    public static Reply file(byte[] bytes, String type) {
        return new Reply(true, type, bytes);
    }

    /** A reply without the envelope (for callers that parse the whole body): the body as JSON, with this HTTP status. */
    public static Reply raw(int status, Object body) {
        Reply reply = file(toJson(body).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        reply.status = status;
        return reply;
    }

    public static Reply fail(String msg) {
        return new Reply(false, msg, null);
    }

    public static Reply fail(String msg, Object data) {
        return new Reply(false, msg, data);
    }

    private final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendServer() {
        AccountApi.register(this);
        ClassManageApi.register(this);
        VipApi.register(this);
        CampusApi.register(this);
        MainApi.register(this);
        ReadingApi.register(this);
        CampusLifeApi.register(this);
        MeApi.register(this);
        DiscoverApi.register(this);
        CloudApi.register(this);
    }

    public Store store() {
        return store;
    }

    /** Adds an endpoint under the last segment of its path. */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint added under this name, or null (an area that shares a name hands other requests to it). */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Req req = new Req(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("xbl-access-token"));
        parse(exchange.getRequestURI().getRawQuery(), req.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), body, req);
        }
        req.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        req.headers = exchange.getRequestHeaders();
        req.body = new String(body, StandardCharsets.UTF_8);
        Endpoint endpoint = endpoints.get(name);
        int status = 200;
        Reply reply;
        if (endpoint == null) {
            status = 404;
            reply = fail("没有这个接口: " + name);
        } else {
            try {
                synchronized (store) {
                    reply = endpoint.handle(req);
                }
            } catch (Exception e) {
                status = 500;
                reply = fail(String.valueOf(e));
            }
        }
        if (reply.data instanceof byte[]) {
            byte[] bytes = (byte[]) reply.data;
            exchange.getResponseHeaders().set("Content-Type", reply.msg);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (status == 200 && reply.status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
                // a part of the file (a resumed download: from an offset to the end)
                String[] fromTo = range.substring(6).split("-", -1);
                int from = Math.min(Integer.parseInt(fromTo[0]), bytes.length);
                int to = fromTo[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(fromTo[1]), bytes.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                bytes = java.util.Arrays.copyOfRange(bytes, from, Math.max(from, to + 1));
                reply.status = 206;
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                exchange.sendResponseHeaders(status == 200 ? reply.status : status, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(status == 200 ? reply.status : status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("success", reply.success);
        envelope.put("msg", reply.msg);
        envelope.put("data", reply.data);
        byte[] out = toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, List<String>> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** The parts of a multipart/form-data body: text parts as parameters, file parts into files. */
    private static void multipart(String boundary, byte[] body, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""), -1)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                content = fileName;
            } else {
                content = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        return at < 0 ? null : head.substring(at + key.length() + 4, head.indexOf('"', at + key.length() + 4));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON of null, strings, numbers, booleans, maps, lists and arrays. */
    public static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    private static void write(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                write(String.valueOf(entry.getKey()), sb);
                sb.append(':');
                write(entry.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof Iterable || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Iterable) {
                ((Iterable<?>) value).forEach(items::add);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            }
            sb.append('[');
            for (int i = 0; i < items.size(); i++) {
                sb.append(i == 0 ? "" : ",");
                write(items.get(i), sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** Runs the server on its own: java -cp DIR backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on http://127.0.0.1:" + port);
    }
}
