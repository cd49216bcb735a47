// Stand-in for the app's backend: the "me" tab's account, settings and service endpoints (change or bind a phone
// with an SMS code, a user's base info and its family accounts, the likes others gave to a user's items, the app
// versions for the update check, the about page's links, feedback with one photo, avatars). Its data is kept here:
// avatars, feedback, likes and the published versions (seeded with one newer than the app's 110).
package backend;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.School;
import backend.Store.SchoolClass;
import backend.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

/**
 * Runs one MeApi per Store, created by register and kept in a weak map that of(store) reads.
 * register wraps the commitShare, uploadService and insertGood handlers that are already on the
 * server, and adds the "ygdj" setting only if MainApi was registered first, so the order of
 * registration decides what is shared. A feedback goes through three calls: insertFeedback gives
 * it an id (fb1, fb2, …); an uploadService call with busiType feedBack, by its author, attaches at
 * most one photo; commitShare with type feedBack marks it committed, but refuses while hasFile is
 * "y" and no photo has arrived. Likes are recorded only when the earlier insertGood handler
 * succeeds and noticeObject is set, and likesOf lists them newest first in pages.
 */
public class MeApi {

    private static final Map<Store, MeApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Feedback {
        public String id, namespace, createOperator, content, hasFile;
        public boolean committed;
        public byte[] photo;
    }

    /** A like: who gave it, whose item it is, the item. */
    public static class Like {
        public String liker, owner, objectId, objectType;
        public long time;
    }

    /** A published version: {serialNumber, url, remark}. */
    public final List<String[]> versions = new ArrayList<>();
    /** userId → its uploaded avatar */
    public final Map<String, byte[]> avatars = new LinkedHashMap<>();
    public final Map<String, Feedback> feedback = new LinkedHashMap<>();
    public final List<Like> likes = new ArrayList<>();
    private final Store st;

    private MeApi(Store st) {
        this.st = st;
        versions.add(new String[]{"120", "http://127.0.0.1/app-1.5.0.apk", "1.5.0：修复已知问题"});
    }

    public static MeApi of(Store st) {
        return BY_STORE.get(st);
    }

    public static void register(BackendServer server) {
        Store st = server.store();
        MeApi me = new MeApi(st);
        BY_STORE.put(st, me);
        MainApi main = MainApi.of(server);
        if (main != null) {
            main.config.put("ygdj", map("showReport", "1", "showComment", "1",
                    "reportUrlAndroid", "https://www.campus.example/webM/report.html?from=android",
                    "commonUrlAndroid", "https://www.campus.example/webM/comment.html?from=android"));
        }
        server.on("StartRegisterUser_updateUserPhone.do", me::updatePhone);
        server.on("StartRegisterUser_updateUserBaseInfo.do", me::updateBaseInfo);
        server.on("StartRegisterUser_queryUserInfoById.do", req -> {
            User u = st.users.get(req.str("userId"));
            return u == null ? fail("用户不存在") : ok(map("userId", u.userId, "username", u.name, "phone", u.phone,
                    "sex", u.sex, "role", u.role, "grade", "", "className", "", "parentName", "", "position", ""));
        });
        server.on("SchoolStudentInfo_queryFamilyUserList.do", me::family);
        server.on("CommonGoodItem_queryGoodMine.do", me::likesOf);
        server.on("CommonVersionInfo_queryListByTeacher.do", req -> {
            String[] newest = null;
            for (String[] v : me.versions) {
                if (Integer.parseInt(v[0]) > number(req.get("serialNumber"))
                        && (newest == null || Integer.parseInt(v[0]) > Integer.parseInt(newest[0]))) {
                    newest = v;
                }
            }
            return ok(newest == null ? null : map("versionId", newest[0], "url", newest[1], "remark", newest[2]));
        });
        server.on("CommonFeedback_insertFeedback.do", req -> {
            if (st.users.get(req.str("createOperator")) == null) {
                return fail("用户不存在");
            }
            if (req.str("content").trim().isEmpty()) {
                return fail("请输入意见反馈内容");
            }
            Feedback f = new Feedback();
            f.id = "fb" + (me.feedback.size() + 1);
            f.namespace = req.str("namespace");
            f.createOperator = req.str("createOperator");
            f.content = req.str("content");
            f.hasFile = req.str("hasFile");
            me.feedback.put(f.id, f);
            return ok(f.id);
        });
        share(server, "CommonCommitShare_commitShare.do", req -> "feedBack".equals(req.str("type")), req -> {
            Feedback f = me.feedback.get(req.str("id"));
            if (f == null) {
                return fail("反馈不存在");
            }
            if ("y".equals(f.hasFile) && f.photo == null) {
                return fail("图片未上传");
            }
            f.committed = true;
            return ok(f.id, "提交成功");
        });
        share(server, "uploadService", req -> "feedBack".equals(req.str("busiType")) || "personPhoto".equals(req.str("busiType")),
                me::upload);
        Endpoint insertGood = server.endpoint("CommonGoodItem_insertGood.do");
        if (insertGood != null) {
            server.on("CommonGoodItem_insertGood.do", req -> {
                Reply reply = insertGood.handle(req);
                if (reply.success && !req.str("noticeObject").isEmpty()) {
                    Like like = new Like();
                    like.liker = req.str("createOperator");
                    like.owner = req.str("noticeObject");
                    like.objectId = req.str("objectId");
                    like.objectType = req.str("objectType");
                    like.time = System.currentTimeMillis();
                    me.likes.add(like);
                }
                return reply;
            });
        }
    }

    /** Answers with ours for the requests it takes, else hands on to the endpoint registered before. */
    private static void share(BackendServer server, String name, java.util.function.Predicate<Req> ours, Endpoint endpoint) {
        Endpoint earlier = server.endpoint(name);
        if (endpoint != null) {
            server.on(name, req -> ours.test(req) || earlier == null ? endpoint.handle(req) : earlier.handle(req));
        }
    }

    private Reply updatePhone(Req req) {
        User u = st.users.get(req.str("userId"));
        String phone = req.str("newPhone");
        if (u == null) {
            return fail("用户不存在");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (!st.codeMatches(phone, req.get("verifyCode"))) {
            return fail("验证码错误");
        }
        st.codes.remove(phone);
        if (u.regUserName.equals(u.phone)) {
            u.regUserName = phone;
        }
        u.phone = phone;
        return ok(phone, "修改成功");
    }

    private Reply updateBaseInfo(Req req) {
        User u = st.users.get(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (req.get("name") != null) {
            if (req.str("name").trim().isEmpty()) {
                return fail("姓名不能为空");
            }
            u.name = req.str("name").trim();
        }
        if (req.get("sex") != null) {
            if (!req.str("sex").matches("[MF]")) {
                return fail("性别不正确");
            }
            u.sex = req.str("sex");
        }
        if (req.get("birthday") != null) {
            if (!req.str("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                return fail("生日不正确");
            }
            u.birthday = req.str("birthday");
        }
        if (req.get("phone") != null) {
            if (!req.str("phone").matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            u.phone = req.str("phone");
        }
        return ok(u.userId, "修改成功");
    }

    /** The family accounts of a user: a parent's children. */
    private Reply family(Req req) {
        User u = st.users.get(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (String id : u.childIds) {
            User child = st.users.get(id);
            School s = st.schools.get(child.orgId);
            SchoolClass c = st.classes.get(child.classId);
            list.add(map("userId", child.userId, "userName", child.name, "regUserName", child.regUserName,
                    "phone", child.phone, "role", child.role, "sex", child.sex, "orgId", child.orgId,
                    "organizationName", s == null ? "" : s.name, "className", c == null ? "" : c.name,
                    "personalPhotoMin", ""));
        }
        return ok(list);
    }

    private Reply likesOf(Req req) {
        String owner = req.str("stuId").isEmpty() ? req.str("userId") : req.str("stuId");
        List<Object> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like like = likes.get(i);
            User liker = st.users.get(like.liker);
            if (like.owner.equals(owner) && liker != null) {
                list.add(map("pic", "", "content", "", "createOperatorName", liker.name,
                        "createOperatorPersonMinPhoto", "", "objectType", like.objectType,
                        "createTimeString", format.format(new Date(like.time))));
            }
        }
        int start = Math.min(list.size(), number(req.get("pageStart")));
        int size = number(req.get("pageSize"));
        return ok(list.subList(start, Math.min(list.size(), start + (size <= 0 ? 10 : size))));
    }

    private Reply upload(Req req) {
        byte[] bytes = req.files.get("pic");
        if (bytes == null || bytes.length == 0) {
            return fail("没有收到文件");
        }
        if ("personPhoto".equals(req.str("busiType"))) {
            if (st.users.get(req.str("userId")) == null) {
                return fail("用户不存在");
            }
            avatars.put(req.str("userId"), bytes);
            return ok("avatar/" + req.str("userId"), "上传成功");
        }
        Feedback f = feedback.get(req.str("objectId"));
        if (f == null || !f.createOperator.equals(req.str("userId"))) {
            return fail("反馈不存在");
        }
        if (f.photo != null) {
            return fail("最多上传1张图片");
        }
        f.photo = bytes;
        return ok(f.id, "上传成功");
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
