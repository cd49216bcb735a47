// Stand-in for the app's backend: the main screen's endpoints (system settings such as the IM servers and the
// eye-protection times, the chat token, the pop-ups and their log, the partner-app checks, files to download).
// Pop-ups and files are added by whoever runs the server (pop-up(...), file(...)); the partner apps and the
// users' partner-platform accounts are seeded here.
package backend;

import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class MainApi {

    /** The reply's msg when the user has no account on the partner platform (the app then opens its binding screen). */
    public static final String NOT_BOUND = "用户未绑定";

    private static final Map<BackendServer, MainApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final BackendServer server;
    /** configKey → value (a value that is a map goes out as valueObject too) */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** userId → the chat token last issued */
    public final Map<String, String> chatTokens = Collections.synchronizedMap(new LinkedHashMap<>());
    /** pop-ups as the app reads them, plus "roles" (comma separated, empty = all) and "namespace" (empty = all) */
    public final List<Map<String, Object>> popUps = new ArrayList<>();
    /** the userId of each pop-up query, in order */
    public final List<String> popUpQueries = Collections.synchronizedList(new ArrayList<>());
    /** each pop-up log: {popup, status, userId, namespace} */
    public final List<Map<String, String>> popLog = new ArrayList<>();
    /** appId → partner app (Model_FX_App fields plus "roles") */
    public final Map<String, Map<String, Object>> apps = new LinkedHashMap<>();
    /** model (cce, smart, educloud) → its web address */
    public final Map<String, String> platforms = new LinkedHashMap<>();
    /** userId + "/" + model → the user's login name on that partner platform */
    public final Map<String, String> bindings = new LinkedHashMap<>();

    private MainApi(BackendServer server) {
        this.server = server;
        config.put("showProtectEye", "1");
        config.put("eyeStopTime", "180");
        config.put("eyeUseTime", "900");
        config.put("eyeTipTime", "3600");
        config.put("imParameters", map("imHttpHost", "im.school-platform.example", "imHttpPort", "8080",
                "imServerHost", "im.school-platform.example", "imServerPort", "1883",
                "ecoFSUpload", "https://fs.school-platform.example/upload", "ecoFSMedia", "https://fs.school-platform.example/media/"));
        config.put("shield_s1", "student");
        platforms.put("cce", "https://cce.school-platform.example/index.html");
        platforms.put("smart", "https://smart.school-platform.example/index.html");
        platforms.put("educloud", "https://sc.school-platform.example/portal/index.html");
        app("a1", "综合素质评价", "cce", "", "n", "");
        app("a2", "智慧课堂", "smart", "", "n", "");
        app("a3", "教育云", "educloud", "", "n", "");
        app("a4", "用户中心", "", "1", "n", "https://uc.school-platform.example/home.html");
        app("a5", "成长课堂", "", "", "y", "https://class.school-platform.example/index.html");
        app("a6", "班级图书角", "", "", "n", "https://books.school-platform.example/index.html").put("roles", "teacher,admin");
        app("a7", "快乐作业", "", "", "n", "https://www.school-platform.example/homework/index.html");
        bindings.put("u6/cce", "wq_cce");
        bindings.put("u6/educloud", "wq_edu");
    }

    private Map<String, Object> app(String id, String name, String type, String isUc, String needPay, String url) {
        Map<String, Object> app = map("id", id, "appName", name, "type", type, "isUc", isUc, "isEncrypt", "0",
                "direction", "1", "hasNav", "y", "needPay", needPay, "url", url, "isOutVip", "n", "roles", "");
        apps.put(id, app);
        return app;
    }

    /** The MainApi of this server. */
    public static MainApi of(BackendServer server) {
        return APIS.get(server);
    }

    public static void register(BackendServer server) {
        MainApi api = new MainApi(server);
        APIS.put(server, api);
        Store st = server.store();
        server.on("StartRegisterUser_querySystemConfig.do", req -> {
            Object value = api.config.get(req.str("configKey"));
            Map<String, Object> data = map("configKey", req.str("configKey"),
                    "value", value instanceof Map ? BackendServer.toJson(value) : value);
            if (value instanceof Map) {
                data.put("valueObject", value);
            }
            return ok(data);
        });
        server.on("CommonChat_getChatToken.do", req -> {
            if (st.users.get(req.str("userId")) == null) {
                return fail("用户不存在");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            api.chatTokens.put(req.str("userId"), token);
            return ok(token);
        });
        server.on("PopUp_queryPopUpInfo.do", req -> {
            api.popUpQueries.add(req.str("userId"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : api.popUps) {
                if (within(p.get("roles"), req.str("role")) && within(p.get("namespace"), req.str("namespace"))) {
                    list.add(p);
                }
            }
            return ok(list);
        });
        server.on("PopUp_insertPopLog.do", req -> {
            if (req.str("popup").isEmpty() || st.users.get(req.str("userId")) == null) {
                return fail("参数错误");
            }
            api.popLog.add(Map.of("popup", req.str("popup"), "status", req.str("status"),
                    "userId", req.str("userId"), "namespace", req.str("namespace")));
            return ok(String.valueOf(api.popLog.size()));
        });
        server.on("PersonContact_queryChatGroupInfoById.do", req -> {
            Store.SchoolClass c = st.classes.get(req.str("groupId"));
            return c == null ? fail("群不存在") : ok(map("groupId", c.id,
                    "groupName", Store.gradeName(c.grade) + c.name, "portraitUri", ""));
        });
        server.on("CommonFind_checkUser.do", req -> {
            User u = st.users.get(req.str("userId"));
            String url = api.platforms.get(req.str("model"));
            if (u == null || url == null) {
                return fail("参数错误");
            }
            String loginName = api.bindings.get(u.userId + "/" + req.str("model"));
            if (loginName == null) {
                return ok(map("msg", NOT_BOUND, "url", url.replace("index.html", "bind.html")));
            }
            return ok(map("msg", "", "url", url, "loginName", loginName, "schoolId", req.str("namespace"),
                    "portUrl", url.substring(0, url.indexOf('/', 8))));
        });
        server.on("CommonFind_checkUcUser.do", req -> {
            User u = st.users.get(req.str("userId"));
            Map<String, Object> app = api.apps.get(req.str("id"));
            if (u == null || app == null || !"1".equals(app.get("isUc"))) {
                return fail("参数错误");
            }
            Map<String, Object> copy = new LinkedHashMap<>(app);
            copy.put("token", st.newToken(u));
            return ok(copy);
        });
        server.on("CommonFind_queryFindAppInfo.do", req -> {
            Map<String, Object> app = api.apps.get(req.str("appId"));
            return ok(app == null || !within(app.get("roles"), req.str("role")) ? null : app);
        });
    }

    /** Adds a pop-up; fields the app reads that are not given get the values of an always-shown notice. */
    public Map<String, Object> popUp(Object... keysAndValues) {
        Map<String, Object> p = map("id", "p" + (popUps.size() + 1), "level", "1", "type", "3", "title", "", "content", "",
                "url", "", "pic", "", "app", "", "androidVersion", "", "androidNumber", "0",
                "endTime", "2099-12-31T23:59:59", "max", "99", "frequency", "0", "roles", "", "namespace", "");
        p.putAll(map(keysAndValues));
        popUps.add(p);
        return p;
    }

    /** Serves these bytes under the path's last segment (e.g. /files/update.apk). */
    public void file(String name, byte[] bytes, String type) {
        server.on(name, req -> BackendServer.file(bytes, type));
    }

    /** The pop-up log entries of one pop-up, as "status" values in order. */
    public List<String> logOf(String popUpId) {
        List<String> statuses = new ArrayList<>();
        synchronized (server.store()) {
            for (Map<String, String> entry : popLog) {
                if (entry.get("popup").equals(popUpId)) {
                    statuses.add(entry.get("status"));
                }
            }
        }
        return statuses;
    }

    private static boolean within(Object list, String value) {
        String s = list == null ? "" : list.toString();
        return s.isEmpty() || List.of(s.split(",")).contains(value)
                || ("classAdviser".equals(value) && List.of(s.split(",")).contains("teacher"));
    }
}
