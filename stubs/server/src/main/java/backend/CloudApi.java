// Stand-in for the education-cloud client API (/ClientApi/...), which can't be had here. Replies use that
// platform's envelope: {"serverResult":{"resultCode":"0"|error,"resultMessage":...}, ...fields}. The user is
// the one named by the X-User-Account header; its platform accounts and the published app version are here.
// The speech licence server (getSpeechAuthorization) is a plain stand-in that always refuses.
package backend;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.AccountApi.map;

public class CloudApi {

    private static final Map<BackendServer, CloudApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** platform account → its user info (userName, classId, className, schoolId, schoolName, portraitUrl, gender) */
    public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    /** the latest version of the app (appId 10036000): versionNo, packagePath, packageSize */
    public final Map<String, Object> latest = map("versionNo", "2.1.0", "packagePath", "apk/webaischool-2.1.0.apk", "packageSize", "20480");

    private CloudApi() {
        accounts.put("wq_edu", map("userName", "王强", "classId", "", "className", "", "schoolId", "s1",
                "schoolName", "长沙市实验小学", "portraitUrl", "", "gender", "1"));
    }

    public static CloudApi of(BackendServer server) {
        return APIS.get(server);
    }

    public static void register(BackendServer server) {
        CloudApi api = new CloudApi();
        APIS.put(server, api);
        server.on("getCurrentTime", req -> reply("0", "", map("currentTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))));
        server.on("getUserInfo", req -> {
            Map<String, Object> user = api.accounts.get(String.valueOf(req.headers.getFirst("X-User-Account")));
            return user == null ? reply("1001", "用户不存在", map()) : reply("0", "", map("userInfo", user));
        });
        server.on("getUpgradeInfo", req -> {
            Matcher m = Pattern.compile("\"versionNo\"\\s*:\\s*\"([^\"]*)\"").matcher(req.body);
            if (!req.body.contains("\"10036000\"") || !m.find()) {
                return reply("1002", "参数错误", map());
            }
            return reply("0", "", newer(String.valueOf(api.latest.get("versionNo")), m.group(1)) ? api.latest : map());
        });
        // the speech-engine licence server: it grants no licence to any device
        server.on("getSpeechAuthorization", req -> reply("2001", "设备未授权", map()));
    }

    private static BackendServer.Reply reply(String code, String message, Map<String, Object> fields) {
        Map<String, Object> body = map("serverResult", map("resultCode", code, "resultMessage", message));
        body.putAll(fields);
        return BackendServer.raw(200, body);
    }

    /** Whether version a (dotted numbers) is newer than b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
