// Stand-in for the app's backend: the campus tab (class posts with their photos, video, likes and
// comments; campus life posts; discussion groups; safe-campus attendance; classroom performance). Its data is kept
// here, in memory, seeded with two discussion groups, a week of attendance and twelve performance records of the
// first class; the school contacts are the school's staff. Uploaded files are kept too and served back at
// /campusFile?id=..&fileName=.. on the address the upload came to. Likes, comments and uploads of other areas go on to the endpoint registered before this one.
package backend;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.CampusApi.decode;
import static backend.CampusApi.time;

public class CampusLifeApi {

    /** Photos a post (class dynamic or life post) may carry. */
    static final int MAX_PHOTOS = 9;
    static final String POST = "classAdviserSay";
    static final String LIFE = "dailyDiet";

    static class Upload {
        String id, fileType, name;
        int order;
        byte[] bytes;
    }

    /** A class dynamic or a campus life post; shown once committed. */
    static class Post {
        String id, namespace, classId, createOperator, stuId, content, title, lifeType, isClassView, hasFile;
        boolean committed;
        long time;
        final List<Upload> files = new ArrayList<>();
    }

    static class Item {
        String id, objectId, createOperator, stuId, content, relationUserId, relationStuId;
        long time;
    }

    static class Group {
        String id, name, owner;
        long time;
        final Set<String> members = new LinkedHashSet<>();
    }

    final Store st;
    final List<Post> posts = new ArrayList<>();
    final List<Post> lives = new ArrayList<>();
    final List<Item> goods = new ArrayList<>();
    final List<Item> remarks = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** studentId → attendance records ("yyyy-MM-dd HH:mm 到校") */
    final Map<String, List<String>> attendance = new LinkedHashMap<>();
    /** performance records: {studentId, teacherId, content, time} */
    final List<String[]> performance = new ArrayList<>();
    private int nextId = 1;

    CampusLifeApi(Store st) {
        this.st = st;
        group("一年级1班家长群", "u4", "u1", "u3", "u6");
        group("学校教师群", "u6", "u4");
        long day = 24 * 3600 * 1000L;
        long start = System.currentTimeMillis() - 5 * day;
        for (String student : new String[]{"u1", "u2"}) {
            List<String> records = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                records.add(time(start + i * day).substring(0, 10) + " 07:4" + i + " 到校");
                records.add(time(start + i * day).substring(0, 10) + " 16:3" + i + " 离校");
            }
            attendance.put(student, records);
        }
        String[] notes = {"上课积极发言", "作业认真", "帮助同学", "课堂专注", "朗读流利", "按时到校"};
        for (int i = 0; i < 12; i++) {
            performance.add(new String[]{"u1", "u4", notes[i % notes.length], time(start + i * 3600 * 1000L)});
        }
    }

    public static void register(BackendServer server) {
        CampusLifeApi api = new CampusLifeApi(server.store());
        server.on("SchoolClassAdviserSay_insertDynamic.do", api::insertDynamic);
        server.on("SchoolClassAdviserSay_queryDynamic.do", api::queryDynamic);
        server.on("SchoolClassAdviserSay_deleteDynamicById.do", api::deleteDynamic);
        server.on("SchoolDailyDiet_insertLife.do", api::insertLife);
        server.on("SchoolDailyDiet_queryLifeList.do", api::lifeList);
        server.on("SchoolDailyDiet_delLifeById.do", api::deleteLife);
        server.on("campusFile", api::file);
        server.on("PersonContact_queryNewContactList.do", api::contactList);
        server.on("PersonContact_queryNewChatGroupInfo.do", api::groupList);
        server.on("PersonContact_quitGroup.do", req -> api.leave(req, false));
        server.on("PersonContact_dissGroup.do", req -> api.leave(req, true));
        server.on("SchoolSafe_queryStudentList.do", api::studentAttendance);
        server.on("SchoolSafe_queryRecord.do", api::teacherAttendance);
        server.on("SchoolExpression_queryListByUserId.do", api::performanceList);
        // shared names: requests about our objects are answered here, the rest by the earlier endpoint
        share(server, "uploadService", req -> api.post(req.str("objectId"), req.str("busiType")) != null, api::upload);
        share(server, "CommonCommitShare_commitShare.do", req -> api.post(req.str("id"), req.str("type")) != null, api::commit);
        share(server, "CommonGoodItem_insertGood.do", req -> POST.equals(req.str("objectType")), api::insertGood);
        share(server, "CommonRemarkItem_insertRemark.do", req -> POST.equals(req.str("objectType")), api::insertRemark);
        share(server, "CommonRemarkItem_deleteRemark.do", req -> api.remark(req.str("id")) != null, api::deleteRemark);
    }

    interface Test {
        boolean ours(Req req);
    }

    private static void share(BackendServer server, String name, Test ours, Endpoint endpoint) {
        Endpoint earlier = server.endpoint(name);
        server.on(name, req -> ours.ours(req) || earlier == null ? endpoint.handle(req) : earlier.handle(req));
    }

    private String id(String prefix) {
        return prefix + (nextId++);
    }

    private void group(String name, String owner, String... members) {
        Group g = new Group();
        g.id = id("g");
        g.name = name;
        g.owner = owner;
        g.time = System.currentTimeMillis() - 30 * 24 * 3600 * 1000L;
        g.members.add(owner);
        for (String m : members) {
            g.members.add(m);
        }
        groups.add(g);
    }

    private User user(String userId) {
        return st.users.get(userId);
    }

    /** The post of this type (classAdviserSay or dailyDiet) with this id, or null. */
    Post post(String id, String type) {
        for (Post p : POST.equals(type) ? posts : LIFE.equals(type) ? lives : new ArrayList<Post>()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Item remark(String id) {
        for (Item r : remarks) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The class a user (or, for a parent, the child stuId) belongs to, "" if none. */
    private String classOf(User u, String stuId) {
        User who = "parent".equals(u.role) && user(stuId) != null ? user(stuId) : u;
        return who.classId;
    }

    private String nameOf(String userId, String stuId) {
        User u = user(userId);
        if (u == null) {
            return "";
        }
        User child = user(stuId);
        return "parent".equals(u.role) && child != null ? child.name + "家长" : u.name;
    }

    // ---- class dynamics

    private Reply insertDynamic(Req req) {
        User u = user(req.str("createOperator"));
        if (u == null) {
            return fail("用户不存在");
        }
        Post p = new Post();
        p.id = id("d");
        p.namespace = req.str("namespace");
        p.createOperator = u.userId;
        p.stuId = req.str("stuId");
        p.classId = classOf(u, p.stuId);
        p.content = decode(req.str("sayContent"));
        p.isClassView = req.str("isClassView");
        p.hasFile = req.str("hasFile");
        p.time = System.currentTimeMillis();
        posts.add(p);
        return ok(p.id);
    }

    private Reply upload(Req req) {
        Post p = post(req.str("objectId"), req.str("busiType"));
        byte[] bytes = req.files.get("pic");
        if (p == null) {
            return fail("内容不存在");
        }
        if (bytes == null || bytes.length == 0) {
            return fail("没有收到文件");
        }
        if (!p.createOperator.equals(req.str("userId"))) {
            return fail("无权上传");
        }
        if (p.committed || p.files.size() >= MAX_PHOTOS) {
            return fail("最多上传" + MAX_PHOTOS + "个文件");
        }
        Upload f = new Upload();
        f.id = id("f");
        f.fileType = req.str("fileType");
        f.order = Integer.parseInt(req.str("imgOrderNum").isEmpty() ? "0" : req.str("imgOrderNum"));
        String name = req.str("pic");
        f.name = f.id + name.substring(Math.max(0, name.lastIndexOf('.')));
        f.bytes = bytes;
        p.files.add(f);
        p.files.sort((a, b) -> a.order - b.order);
        uploads.put(f.id, f);
        return ok(f.id);
    }

    private Reply commit(Req req) {
        Post p = post(req.str("id"), req.str("type"));
        if (p == null) {
            return fail("内容不存在");
        }
        p.committed = true;
        return ok(p.id, "发布成功");
    }

    private Reply file(Req req) {
        Upload f = uploads.get(req.str("id"));
        if (f == null) {
            return fail("文件不存在");
        }
        return BackendServer.file(f.bytes, "video".equals(f.fileType) ? "video/mp4" : "image/jpeg");
    }

    private String url(Req req, Upload f) {
        return "http://" + req.host + "/campusFile?id=" + f.id + "&fileName=" + f.name;
    }

    /** Whether the viewer sees this post: the school's posts, class-only ones for that class (admins see all). */
    private boolean visible(Post p, User viewer, String stuId, String namespace) {
        if (!p.committed || !p.namespace.equals(namespace)) {
            return false;
        }
        return !"1".equals(p.isClassView) || "admin".equals(viewer.role) || p.createOperator.equals(viewer.userId)
                || p.classId.equals(classOf(viewer, stuId));
    }

    private Reply queryDynamic(Req req) {
        User u = user(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Post> seen = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (visible(posts.get(i), u, req.str("stuId"), req.str("namespace"))) {
                seen.add(posts.get(i));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Post p : page(seen, req)) {
            List<Object> files = new ArrayList<>();
            for (Upload f : p.files) {
                String link = url(req, f);
                files.add(map("fileType", f.fileType, "fileMinLocation", link, "fileMaxLocation", link,
                        "filePrivewImg", link, "fileMinUrl", link, "fileMaxUrl", link));
            }
            List<Object> goodList = new ArrayList<>();
            boolean liked = false;
            for (Item g : on(goods, p.id)) {
                liked |= g.createOperator.equals(u.userId) && g.stuId.equals(req.str("stuId"));
                goodList.add(map("createOperator", g.createOperator, "namespace", p.namespace,
                        "createOperatorName", nameOf(g.createOperator, g.stuId)));
            }
            List<Object> remarkList = new ArrayList<>();
            for (Item r : on(remarks, p.id)) {
                remarkList.add(map("id", r.id, "name", nameOf(r.createOperator, r.stuId),
                        "relationName", r.relationUserId.isEmpty() ? "" : nameOf(r.relationUserId, r.relationStuId),
                        "relationUserId", r.relationUserId, "createOperator", r.createOperator, "namespace", p.namespace,
                        "content", r.content, "objectId", p.id, "stuId", r.stuId, "createTimeString", time(r.time)));
            }
            User creator = user(p.createOperator);
            list.add(map("id", p.id, "createOperator", p.createOperator, "createOperatorName", nameOf(p.createOperator, p.stuId),
                    "createOperatorPersonMinPhoto", "", "isClassView", p.isClassView, "sayContent", p.content,
                    "createTimeString", time(p.time), "namespace", p.namespace, "isBeGood", liked,
                    "goodList", goodList, "remarkList", remarkList, "fileList", files,
                    "role", creator == null ? "" : creator.role));
        }
        return ok(list);
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int start = Math.max(0, Integer.parseInt(req.str("pageStart").isEmpty() ? "0" : req.str("pageStart")));
        int size = Integer.parseInt(req.str("pageSize").isEmpty() ? "10" : req.str("pageSize"));
        return all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()));
    }

    private static List<Item> on(List<Item> items, String objectId) {
        List<Item> found = new ArrayList<>();
        for (Item i : items) {
            if (i.objectId.equals(objectId)) {
                found.add(i);
            }
        }
        return found;
    }

    private Reply deleteDynamic(Req req) {
        User u = user(req.str("userId"));
        Post p = post(req.str("id"), POST);
        if (p == null) {
            return fail("动态不存在");
        }
        if (u == null || !(p.createOperator.equals(u.userId) || "admin".equals(u.role))) {
            return fail("只能删除自己的动态");
        }
        posts.remove(p);
        goods.removeAll(on(goods, p.id));
        remarks.removeAll(on(remarks, p.id));
        return ok(null, "删除成功");
    }

    private Item item(Req req) {
        Item i = new Item();
        i.id = id("r");
        i.objectId = req.str("objectId");
        i.createOperator = req.str("createOperator");
        i.stuId = req.str("stuId");
        i.relationUserId = req.str("relationUserId");
        i.relationStuId = req.str("relationStuId");
        i.time = System.currentTimeMillis();
        return i;
    }

    private Reply insertGood(Req req) {
        if (user(req.str("createOperator")) == null || post(req.str("objectId"), POST) == null) {
            return fail("参数错误");
        }
        for (Item g : on(goods, req.str("objectId"))) {
            if (g.createOperator.equals(req.str("createOperator")) && g.stuId.equals(req.str("stuId"))) {
                return fail("您已经赞过了");
            }
        }
        Item g = item(req);
        goods.add(g);
        return ok(g.id);
    }

    private Reply insertRemark(Req req) {
        String content = decode(req.str("content")).trim();
        if (user(req.str("createOperator")) == null || post(req.str("objectId"), POST) == null) {
            return fail("参数错误");
        }
        if (content.isEmpty()) {
            return fail("请输入评论内容");
        }
        Item r = item(req);
        r.content = content;
        remarks.add(r);
        return ok(r.id);
    }

    private Reply deleteRemark(Req req) {
        User u = user(req.str("userId"));
        Item r = remark(req.str("id"));
        if (r == null) {
            return fail("评论不存在");
        }
        if (u == null || !(r.createOperator.equals(u.userId) || "admin".equals(u.role))) {
            return fail("只能删除自己的评论");
        }
        remarks.remove(r);
        return ok(null, "删除成功");
    }

    // ---- campus life

    private Reply insertLife(Req req) {
        User u = user(req.str("createOperator"));
        if (u == null || !"admin".equals(u.role)) {
            return fail("只有管理员可以发布校园生活");
        }
        Post p = new Post();
        p.id = id("l");
        p.namespace = req.str("namespace");
        p.createOperator = u.userId;
        p.title = decode(req.str("title"));
        p.content = decode(req.str("content"));
        p.lifeType = req.str("lifeType").isEmpty() ? "1" : req.str("lifeType");
        p.hasFile = req.str("hasFile");
        p.classId = "";
        p.isClassView = "0";
        p.time = System.currentTimeMillis();
        lives.add(p);
        return ok(p.id);
    }

    private Reply lifeList(Req req) {
        List<Post> seen = new ArrayList<>();
        for (int i = lives.size() - 1; i >= 0; i--) {
            Post p = lives.get(i);
            if (p.committed && p.namespace.equals(req.str("namespace"))) {
                seen.add(p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Post p : page(seen, req)) {
            List<Object> files = new ArrayList<>();
            for (Upload f : p.files) {
                files.add(map("imgMinPath", url(req, f), "imgMaxPath", url(req, f)));
            }
            list.add(map("id", p.id, "lifeType", p.lifeType, "title", p.title, "content", p.content,
                    "createTimeString", time(p.time), "createOperator", p.createOperator,
                    "createOperatorPersonMinPhoto", "", "fileList", files));
        }
        return ok(list);
    }

    private Reply deleteLife(Req req) {
        User u = user(req.str("lastOperator"));
        Post p = post(req.str("id"), LIFE);
        if (p == null) {
            return fail("内容不存在");
        }
        if (u == null || !(p.createOperator.equals(u.userId) || "admin".equals(u.role))) {
            return fail("无权删除");
        }
        lives.remove(p);
        return ok(null, "删除成功");
    }

    // ---- discussion groups

    /** The school's staff (the school contacts page): name and post, the one asking left out. */
    private Reply contactList(Req req) {
        Map<String, String> posts = Map.of("teacher", "老师", "classAdviser", "班主任", "admin", "管理员");
        List<Object> list = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u.orgId.equals(req.str("namespace")) && posts.containsKey(u.role) && !u.userId.equals(req.str("userId"))) {
                list.add(map("userId", u.userId, "username", u.name, "position", posts.get(u.role)));
            }
        }
        return ok(list);
    }

    private Reply groupList(Req req) {
        List<Object> list = new ArrayList<>();
        for (Group g : groups) {
            if (g.members.contains(req.str("userId"))) {
                list.add(map("isOwner", g.owner.equals(req.str("userId")) ? "y" : "n", "groupId", g.id, "name", g.name,
                        "totalNum", String.valueOf(g.members.size()), "createTime", time(g.time).replace(' ', 'T') + ":00"));
            }
        }
        return ok(list);
    }

    private Reply leave(Req req, boolean dismiss) {
        Group found = null;
        for (Group g : groups) {
            if (g.id.equals(req.str("groupId"))) {
                found = g;
            }
        }
        if (found == null || !found.members.contains(req.str("userId"))) {
            return fail("您不在这个讨论组里");
        }
        if (dismiss != found.owner.equals(req.str("userId"))) {
            return fail(dismiss ? "只有群主可以解散讨论组" : "群主不能退出，请解散讨论组");
        }
        if (dismiss) {
            groups.remove(found);
        } else {
            found.members.remove(req.str("userId"));
        }
        return ok(null, dismiss ? "解散成功" : "退出成功");
    }

    // ---- attendance and performance

    private Map<String, Object> studentRecords(User student) {
        List<Object> records = new ArrayList<>();
        for (String r : attendance.getOrDefault(student.userId, new ArrayList<>())) {
            records.add(map("status", r));
        }
        return map("studentName", student.name, "recordList", records);
    }

    /** A class's students (classId given, staff only), or the one student: the child of a parent, a student self. */
    private Reply studentAttendance(Req req) {
        User u = user(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        if (!req.str("classId").isEmpty() && CampusApi.isStaff(u)) {
            for (User s : st.users.values()) {
                if ("student".equals(s.role) && s.classId.equals(req.str("classId"))) {
                    list.add(studentRecords(s));
                }
            }
        } else {
            User student = "student".equals(u.role) ? u : u.childIds.contains(req.str("stuId")) ? user(req.str("stuId")) : null;
            if (student != null) {
                list.add(studentRecords(student));
            }
        }
        return ok(list);
    }

    /** A teacher's classes (an admin: every class of the school). */
    private Reply teacherAttendance(Req req) {
        User u = user(req.str("userId"));
        if (!CampusApi.isStaff(u)) {
            return fail("只有教师可以查看");
        }
        List<Object> classes = new ArrayList<>();
        for (Store.SchoolClass c : st.classes.values()) {
            if ("admin".equals(u.role) ? c.schoolId.equals(u.orgId) : c.id.equals(u.classId)) {
                classes.add(map("classId", c.id, "className", Store.gradeName(c.grade) + c.name));
            }
        }
        return ok(List.of(map("classList", classes)));
    }

    /** A student's (or parent's child's) records; a teacher's: those written in its class; an admin's: the school's. */
    private Reply performanceList(Req req) {
        User u = user(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> all = new ArrayList<>();
        for (int i = performance.size() - 1; i >= 0; i--) {
            String[] p = performance.get(i);
            User student = user(p[0]);
            boolean mine = "student".equals(u.role) ? p[0].equals(u.userId)
                    : "parent".equals(u.role) ? p[0].equals(req.str("stuId"))
                    : "admin".equals(u.role) ? student.orgId.equals(u.orgId)
                    : p[1].equals(u.userId) || student.classId.equals(u.classId);
            if (mine) {
                all.add(map("studentName", student.name, "content", p[2], "createTimeString", p[3]));
            }
        }
        return ok(page(all, req));
    }
}
