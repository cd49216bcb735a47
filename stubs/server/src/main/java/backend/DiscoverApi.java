// Stand-in for the app's backend: the discover tab (banners, app categories, apps by category, direct-jump
// tickets, binding a partner-platform account), the web apps' function list (getAppFunc) and the file storage
// the web containers upload to (FileStorage/httpUploadFile, reply {"succFiles":{id:url}}) and download from.
// The apps themselves are MainApi's; each gets a category here.
package backend;

import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class DiscoverApi {

    private static final Map<BackendServer, DiscoverApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** category id → name, in order */
    public final Map<String, String> types = new LinkedHashMap<>();
    /** appId → category id */
    public final Map<String, String> categories = new LinkedHashMap<>();
    /** banners as the app reads them, plus "model" and "namespace" (empty = all) */
    public final List<Map<String, Object>> ads = new ArrayList<>();
    /** partner-platform login name → password as the app sends it (3DES) */
    public final Map<String, String> platformAccounts = new LinkedHashMap<>();
    /** model → the functions of its web app: {appAddress, appFunc} */
    public final Map<String, List<Map<String, Object>>> appFuncs = new LinkedHashMap<>();
    /** stored files: id → bytes (uploads and whatever a test puts) */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** the form values of each upload, in order */
    public final List<Map<String, String>> uploads = new ArrayList<>();

    private DiscoverApi() {
        types.put("1", "推荐应用");
        types.put("2", "学习工具");
        for (String id : new String[]{"a4", "a5", "a6", "a7"}) {
            categories.put(id, "1");
        }
        for (String id : new String[]{"a1", "a2", "a3"}) {
            categories.put(id, "2");
        }
        appFuncs.put("educloud", new ArrayList<>(List.of(map("appAddress", "/maischool/homework", "appFunc", "EDU_HOMEWORK"))));
    }

    public static DiscoverApi of(BackendServer server) {
        return APIS.get(server);
    }

    /** Adds an app (MainApi's fields) to a category; returns it for more fields. */
    public Map<String, Object> app(BackendServer server, String category, Object... keysAndValues) {
        Map<String, Object> app = map("id", "", "appName", "", "type", "", "isUc", "", "isEncrypt", "0", "direction", "1",
                "hasNav", "y", "needPay", "n", "xblVip", "n", "url", "", "isOutVip", "n", "roles", "");
        app.putAll(map(keysAndValues));
        MainApi.of(server).apps.put(app.get("id").toString(), app);
        categories.put(app.get("id").toString(), category);
        return app;
    }

    public static void register(BackendServer server) {
        DiscoverApi api = new DiscoverApi();
        APIS.put(server, api);
        Store st = server.store();
        server.on("CommonAdInfo_queryNewAd.do", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> ad : api.ads) {
                if (req.str("model").equals(ad.get("model")) && List.of("", req.str("namespace")).contains(ad.get("namespace"))) {
                    list.add(ad);
                }
            }
            return ok(list);
        });
        server.on("CommonFind_queryFindAppTypeList.do", req -> {
            List<Object> list = new ArrayList<>();
            api.types.forEach((id, name) -> list.add(map("id", id, "name", name)));
            return ok(list);
        });
        server.on("CommonFind_queryFindAppList.do", req -> {
            User u = st.users.get(req.str("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> app : MainApi.of(server).apps.values()) {
                String roles = String.valueOf(app.get("roles"));
                if (req.str("type").equals(api.categories.get(app.get("id").toString()))
                        && (roles.isEmpty() || List.of(roles.split(",")).contains(u.role))) {
                    list.add(app);
                }
            }
            return ok(list);
        });
        server.on("CommonFind_checkDirectJump.do", req -> {
            User u = st.users.get(req.str("userId"));
            Map<String, Object> app = MainApi.of(server).apps.get(req.str("id"));
            if (u == null || app == null || !"directjump".equals(app.get("type"))) {
                return fail("参数错误");
            }
            return ok(map("id", req.str("id"), "url", app.get("url") + "?ticket=" + st.newToken(u)));
        });
        BackendServer.Endpoint bind = req -> {
            User u = st.users.get(req.str("userId"));
            String password = api.platformAccounts.get(req.str("loginName"));
            if (u == null || req.str("model").isEmpty()) {
                return fail("参数错误");
            }
            if (password == null || !password.equals(req.str("password"))) {
                return fail("账号或密码错误");
            }
            MainApi.of(server).bindings.put(u.userId + "/" + req.str("model"), req.str("loginName"));
            return ok("1");
        };
        server.on("CommonApp_bindUser.do", bind);
        server.on("CommonApp_bindCCEUser.do", bind);
        server.on("CommonApp_getAppFunc.do", req -> {
            if (st.users.get(req.str("userId")) == null) {
                return fail("用户不存在");
            }
            List<Map<String, Object>> funcs = api.appFuncs.get(req.str("model"));
            return ok(funcs == null ? List.of() : funcs);
        });
        server.on("httpUploadFile", req -> {
            Map<String, String> succ = new LinkedHashMap<>();
            synchronized (api) {
                for (Map.Entry<String, byte[]> part : req.files.entrySet()) {
                    String id = "f" + (api.files.size() + 1);
                    api.files.put(id, part.getValue());
                    byte[] bytes = part.getValue();
                    server.on(id, r -> BackendServer.file(bytes, "application/octet-stream"));
                    succ.put(id, "http://" + req.host + "/download/" + id);
                }
                Map<String, String> form = new LinkedHashMap<>();
                req.params.forEach((k, v) -> form.put(k, v.get(0)));
                api.uploads.add(form);
            }
            return succ.isEmpty() ? BackendServer.raw(400, map("succFiles", succ)) : BackendServer.raw(200, map("succFiles", succ));
        });
    }
}
