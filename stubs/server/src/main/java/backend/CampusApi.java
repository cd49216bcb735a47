// Stand-in for the app's backend: the campus tab (my apps and the to-do list, notices, homework with its
// comments, likes and parents' signatures, score reports). Its data is kept here, in memory, seeded with the campus
// apps, a notice, a homework and twelve exams of the first school. Homework photos are served back at
// /taskFile?id=..&n=.. on the address the request came to.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.SchoolClass;
import backend.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class CampusApi {

    static final String[] SUBJECTS = {"语文", "数学", "英语", "科学", "体育", "美术"};

    static class App {
        String id, appName, modelKey, type = "native", needPay = "n", xblVip = "n", url = "";
    }

    static class Notice {
        String id, namespace, createOperator, title, content, needSign;
        long time;
        final Set<String> readers = new LinkedHashSet<>();
        final Set<String> signers = new LinkedHashSet<>();
    }

    static class Task {
        String id, namespace, createOperator, subject, content, needSign;
        long time;
        final List<String> classIds = new ArrayList<>();
        final Set<String> readers = new LinkedHashSet<>();
        final Set<String> signers = new LinkedHashSet<>();
        final List<byte[]> photos = new ArrayList<>();
    }

    /** A like or a comment on an object (a homework, ...). */
    static class Item {
        String id, objectId, objectType, createOperator, stuId, content, relationUserId;
        long time;
    }

    /** One exam: per class and course, the rows of its students. */
    static class Report {
        String id, namespace, name, grade, createOperator, showNo = "1";
        long time;
        final List<String> classIds = new ArrayList<>();
        /** classId → course → studentId → {score, classNo, gradeNo} */
        final Map<String, Map<String, Map<String, String[]>>> rows = new LinkedHashMap<>();
    }

    final Store st;
    final List<App> apps = new ArrayList<>();
    /** userId|stuId → the ids of my apps, in order */
    final Map<String, List<String>> myApps = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Item> goods = new ArrayList<>();
    final List<Item> remarks = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    /** teacher userId → the classes it teaches (as ClassManageApi seeds them) */
    final Map<String, List<String>> teaches = new LinkedHashMap<>();
    private int nextId = 1;

    CampusApi(Store st) {
        this.st = st;
        app("task", "课后作业");
        app("notice", "校园通知");
        app("score", "考试成绩");
        app("schoolNews", "校园动态");
        app("performance", "课堂表现");
        app("schoolLife", "校园生活");
        app("safe", "平安校园");
        app("addressBook", "通讯录");
        App pay = app("oral", "口语测评");
        pay.needPay = "y";
        pay.xblVip = "y";
        pay.url = "https://www.campus-app.example/webM/oral.html";
        teaches.put("u4", List.of("c1"));
        teaches.put("u5", List.of("c4"));
        teaches.put("u20", List.of("c1"));
        long now = System.currentTimeMillis();
        Notice n = new Notice();
        n.id = id();
        n.namespace = "s1";
        n.createOperator = "u6";
        n.title = "期末考试安排";
        n.content = "下周一开始期末考试，请做好准备。";
        n.needSign = "n";
        n.time = now - 86400000L;
        notices.add(n);
        Task t = new Task();
        t.id = id();
        t.namespace = "s1";
        t.createOperator = "u4";
        t.subject = "语文";
        t.content = "背诵课文第三段";
        t.needSign = "n";
        t.time = now - 3600000L;
        t.classIds.add("c1");
        tasks.add(t);
        for (int k = 1; k <= 12; k++) {
            Report r = new Report();
            r.id = id();
            r.namespace = "s1";
            r.name = "第" + k + "次月考";
            r.grade = "1";
            r.createOperator = k % 2 == 0 ? "u6" : "u4";
            r.time = now - (13 - k) * 20L * 86400000L;
            r.classIds.add("c1");
            r.classIds.add("c2");
            for (int s = 0; s < 3; s++) {
                r.rows.computeIfAbsent("c1", c -> new LinkedHashMap<>()).computeIfAbsent(SUBJECTS[s], c -> new LinkedHashMap<>())
                        .put("u1", new String[]{String.valueOf(60 + (k * 7 + s * 11) % 40), "1", String.valueOf(k)});
            }
            reports.add(0, r);
        }
    }

    public static void register(BackendServer server) {
        CampusApi api = new CampusApi(server.store());
        server.on("SchoolApp_queryMyAppList.do", api::myAppList);
        server.on("SchoolApp_queryAppList.do", req -> ok(api.allApps()));
        server.on("SchoolApp_addToMyApp.do", api::addToMyApp);
        server.on("SchoolApp_queryMyToDo.do", api::toDo);
        server.on("SchoolNotice_queryNoticeListByRole.do", api::noticeList);
        server.on("SchoolNotice_updateNoticeSign.do", api::noticeSign);
        server.on("SchoolNotice_insertNotice.do", api::insertNotice);
        server.on("SchoolTask_queryTaskListNew.do", api::taskList);
        server.on("SchoolTask_queryTaskDetail.do", api::taskDetail);
        server.on("SchoolTask_insertHomework.do", api::insertHomework);
        server.on("SchoolTask_updateSign.do", api::taskSign);
        server.on("taskFile", api::taskFile);
        share(server, "CommonGoodItem_insertGood.do", req -> "task".equals(req.str("objectType")), api::insertGood);
        share(server, "CommonRemarkItem_insertRemark.do", req -> "task".equals(req.str("objectType")), api::insertRemark);
        share(server, "CommonRemarkItem_deleteRemark.do", req -> req.str("id").startsWith("task"), api::deleteRemark);
        share(server, "uploadService", req -> "task".equals(req.str("busiType")), api::uploadPhoto);
        share(server, "CommonCommitShare_commitShare.do", req -> "task".equals(req.str("type")), req -> {
            Task t = api.task(req.str("id"));
            return t == null ? fail("作业不存在") : ok(t.id, "发布成功");
        });
        server.on("SchoolReport_queryNewReportList.do", api::reportList);
        server.on("SchoolReport_queryReportSubject.do", api::reportSubjects);
        server.on("SchoolReport_queryReportPage.do", api::reportPage);
        server.on("SchoolReport_updateReportByList.do", api::updateReport);
        server.on("SchoolReport_deleteReportList.do", api::deleteReport);
        server.on("SchoolReport_queryReportDisList.do", api::distribution);
        server.on("SchoolReport_queryReportLineList.do", api::trend);
    }

    /** An endpoint other areas answer too: the requests this area takes, the others to the earlier one. */
    private static void share(BackendServer server, String name, java.util.function.Predicate<Req> ours, BackendServer.Endpoint endpoint) {
        BackendServer.Endpoint earlier = server.endpoint(name);
        server.on(name, req -> ours.test(req) || earlier == null ? endpoint.handle(req) : earlier.handle(req));
    }

    private App app(String modelKey, String name) {
        App a = new App();
        a.id = "a" + (apps.size() + 1);
        a.modelKey = modelKey;
        a.appName = name;
        apps.add(a);
        return a;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    User user(String userId) {
        return st.users.get(userId);
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    static boolean isStaff(User u) {
        return u != null && ("teacher".equals(u.role) || "classAdviser".equals(u.role) || "admin".equals(u.role));
    }

    /** The student a request is about: the stuId sent, the user if a student, or a parent's child in the school. */
    User student(User u, String stuId, String namespace) {
        if (stuId != null && !stuId.isEmpty() && st.users.containsKey(stuId)) {
            return st.users.get(stuId);
        }
        if (u == null) {
            return null;
        }
        if ("student".equals(u.role)) {
            return u;
        }
        for (String id : u.childIds) {
            User child = st.users.get(id);
            if (child != null && (namespace == null || namespace.isEmpty() || namespace.equals(child.orgId))) {
                return child;
            }
        }
        return null;
    }

    /** Who reads: the child a parent reads for, or the user. */
    private static String reader(Req req) {
        return req.str("stuId").isEmpty() ? req.str("userId") : req.str("stuId");
    }

    // ---- my apps and the to-do list

    private List<Object> allApps() {
        List<Object> list = new ArrayList<>();
        for (App a : apps) {
            list.add(appJson(a));
        }
        return list;
    }

    private static Map<String, Object> appJson(App a) {
        return map("id", a.id, "appName", a.appName, "appImg", "", "type", a.type, "modelKey", a.modelKey,
                "needPay", a.needPay, "xblVip", a.xblVip, "url", a.url, "isUc", "0");
    }

    private List<String> myAppIds(Req req) {
        return myApps.computeIfAbsent(req.str("userId") + "|" + req.str("stuId"),
                k -> new ArrayList<>(List.of("a1", "a2", "a3", "a4", "a9")));
    }

    private Reply myAppList(Req req) {
        if (user(req.str("userId")) == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (String id : myAppIds(req)) {
            for (App a : apps) {
                if (a.id.equals(id)) {
                    list.add(appJson(a));
                }
            }
        }
        return ok(list);
    }

    private Reply addToMyApp(Req req) {
        if (user(req.str("userId")) == null) {
            return fail("用户不存在");
        }
        TreeMap<Integer, String> sorted = new TreeMap<>();
        for (JsonElement e : JsonParser.parseString(req.str("data")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String appId = o.get("appId").getAsString();
            if (apps.stream().noneMatch(a -> a.id.equals(appId))) {
                return fail("没有这个应用: " + appId);
            }
            sorted.put(Integer.parseInt(o.get("sortNum").getAsString()), appId);
        }
        List<String> ids = myAppIds(req);
        ids.clear();
        ids.addAll(sorted.values());
        return ok(null, "保存成功");
    }

    private Reply toDo(Req req) {
        User u = user(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Task t : visibleTasks(req, u)) {
            if (!t.readers.contains(reader(req))) {
                list.add(map("title", t.subject + "：" + t.content, "type", "task"));
            }
        }
        for (Notice n : notices) {
            if (n.namespace.equals(req.str("namespace")) && !n.readers.contains(reader(req))) {
                list.add(map("title", n.title, "type", "notice"));
            }
        }
        return ok(list);
    }

    // ---- notices

    private int studentsIn(String namespace) {
        int count = 0;
        for (User u : st.users.values()) {
            count += "student".equals(u.role) && "1".equals(u.status) && namespace.equals(u.orgId) ? 1 : 0;
        }
        return count;
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int start = Math.max(0, Integer.parseInt(req.str("pageStart").isEmpty() ? "0" : req.str("pageStart")));
        int size = Integer.parseInt(req.str("pageSize").isEmpty() ? "10" : req.str("pageSize"));
        return all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()));
    }

    private Reply noticeList(Req req) {
        String ns = req.str("namespace");
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) {
            if (n.namespace.equals(ns)) {
                mine.add(n);
            }
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> list = new ArrayList<>();
        for (Notice n : page(mine, req)) {
            User creator = user(n.createOperator);
            list.add(map("id", n.id, "noticeTitle", n.title, "noticeContent", n.content, "createOperator", n.createOperator,
                    "createOperatorName", creator == null ? "" : creator.name, "createOperatorPersonMinPhoto", "",
                    "createTimeString", time(n.time), "hasFile", "n", "needCount", "y", "needSign", n.needSign,
                    "isRead", n.readers.contains(reader(req)) ? "y" : "n", "isSign", n.signers.contains(reader(req)) ? "y" : "n",
                    "hasRead", String.valueOf(n.readers.size()), "hasSign", String.valueOf(n.signers.size()),
                    "totalNum", String.valueOf(studentsIn(ns))));
        }
        return ok(list);
    }

    private Reply noticeSign(Req req) {
        for (Notice n : notices) {
            if (n.id.equals(req.str("id"))) {
                return sign(req, n.readers, n.signers);
            }
        }
        return fail("通知不存在");
    }

    /** Read (a notice or a homework); with isSign=y also signed, by a parent for the child. */
    private static Reply sign(Req req, Set<String> readers, Set<String> signers) {
        readers.add(reader(req));
        if ("y".equals(req.str("isSign"))) {
            if (req.str("stuId").isEmpty()) {
                return fail("只有家长可以签字");
            }
            signers.add(reader(req));
        }
        return ok(null, "ok");
    }

    private Reply insertNotice(Req req) {
        User u = user(req.str("createOperator"));
        if (!isStaff(u)) {
            return fail("没有发布通知的权限");
        }
        String title = decode(req.str("noticeTitle")).trim();
        String content = decode(req.str("noticeContent")).trim();
        if (title.isEmpty() || content.isEmpty()) {
            return fail("请输入标题和内容");
        }
        Notice n = new Notice();
        n.id = id();
        n.namespace = req.str("namespace");
        n.createOperator = u.userId;
        n.title = title;
        n.content = content;
        n.needSign = "y".equals(req.get("needSign")) ? "y" : "n";
        n.time = System.currentTimeMillis();
        notices.add(n);
        return ok(n.id);
    }

    // ---- homework

    private List<Task> visibleTasks(Req req, User u) {
        String ns = req.str("namespace");
        User student = "student".equals(u.role) || "parent".equals(u.role) ? student(u, req.str("stuId"), ns) : null;
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) {
            boolean visible = t.namespace.equals(ns) && ("admin".equals(u.role)
                    || (isStaff(u) && (t.createOperator.equals(u.userId) || !java.util.Collections.disjoint(t.classIds, teaches.getOrDefault(u.userId, List.of()))))
                    || (student != null && t.classIds.contains(student.classId)));
            if (visible) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private List<Item> on(List<Item> items, String objectId) {
        List<Item> list = new ArrayList<>();
        for (Item i : items) {
            if (i.objectId.equals(objectId)) {
                list.add(i);
            }
        }
        return list;
    }

    private boolean liked(String objectId, String userId, String stuId) {
        for (Item g : on(goods, objectId)) {
            if (g.createOperator.equals(userId) && g.stuId.equals(stuId)) {
                return true;
            }
        }
        return false;
    }

    private int studentsOf(Task t) {
        int count = 0;
        for (User u : st.users.values()) {
            count += "student".equals(u.role) && "1".equals(u.status) && t.classIds.contains(u.classId) ? 1 : 0;
        }
        return count;
    }

    private Reply taskList(Req req) {
        User u = user(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Task t : page(visibleTasks(req, u), req)) {
            // isNew (是否有更新): each row's read and sign state is sent as it is now, so every row shows it
            list.add(map("id", t.id, "createOperator", t.createOperator, "createOperatorPersonMinPhoto", "",
                    "createTimeString", time(t.time), "taskSubject", t.subject, "taskContent", t.content,
                    "hasFile", t.photos.isEmpty() ? "n" : "y", "isNew", "y",
                    "isBeGood", liked(t.id, u.userId, req.str("stuId")),
                    "goodCount", String.valueOf(on(goods, t.id).size()), "remarkCount", String.valueOf(on(remarks, t.id).size()),
                    "needSign", t.needSign, "isSign", t.signers.contains(reader(req)) ? "y" : "n", "hasSign", String.valueOf(t.signers.size()),
                    "isRead", t.readers.contains(reader(req)) ? "y" : "n", "hasRead", String.valueOf(t.readers.size()),
                    "totalNum", String.valueOf(studentsOf(t))));
        }
        return ok(list);
    }

    private Task task(String id) {
        for (Task t : tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Reply taskDetail(Req req) {
        Task t = task(req.str("id"));
        User u = user(req.str("userId"));
        if (t == null || u == null) {
            return fail("作业不存在");
        }
        if (!isStaff(u)) {
            t.readers.add(reader(req));
        }
        List<Object> goodList = new ArrayList<>();
        for (Item g : on(goods, t.id)) {
            User liker = user(g.createOperator);
            goodList.add(map("user", liker == null ? "" : liker.name, "personalPhotoMin", ""));
        }
        List<Object> remarkList = new ArrayList<>();
        for (Item r : on(remarks, t.id)) {
            User by = user(r.createOperator);
            User to = r.relationUserId.isEmpty() ? null : user(r.relationUserId);
            remarkList.add(map("id", r.id, "name", by == null ? "" : by.name, "createOperator", r.createOperator,
                    "relationUserId", r.relationUserId, "relationName", to == null ? "" : to.name, "namespace", t.namespace,
                    "content", r.content, "objectId", t.id, "stuId", r.stuId, "createTimeString", time(r.time)));
        }
        List<Object> fileList = new ArrayList<>();
        for (int i = 0; i < t.photos.size(); i++) {
            String link = "http://" + req.host + "/taskFile?id=" + t.id + "&n=" + i;
            fileList.add(map("fileType", "img", "fileMinLocation", link, "fileMaxLocation", link));
        }
        User creator = user(t.createOperator);
        return ok(map("taskSubject", t.subject, "taskContent", t.content, "createOperator", t.createOperator,
                "createOperatorName", creator == null ? "" : creator.name, "createTimeString", time(t.time),
                "needSign", t.needSign, "isSign", t.signers.contains(reader(req)) ? "y" : "n",
                "isBeGood", liked(t.id, u.userId, req.str("stuId")), "goodList", goodList, "remarkList", remarkList,
                "fileList", fileList));
    }

    private Reply taskSign(Req req) {
        Task t = task(req.str("id"));
        return t == null ? fail("作业不存在") : sign(req, t.readers, t.signers);
    }

    private Reply taskFile(Req req) {
        Task t = task(req.str("id"));
        int n = Integer.parseInt(req.str("n").isEmpty() ? "0" : req.str("n"));
        return t == null || n >= t.photos.size() ? fail("文件不存在") : BackendServer.file(t.photos.get(n), "image/jpeg");
    }

    private Reply insertHomework(Req req) {
        User u = user(req.str("createOperator"));
        if (!isStaff(u)) {
            return fail("没有布置作业的权限");
        }
        String subject = decode(req.str("taskSubject")).trim();
        String content = decode(req.str("taskContent")).trim();
        if (subject.isEmpty() || content.isEmpty() || req.str("classId").isEmpty()) {
            return fail("请选择班级、科目并填写内容");
        }
        Task t = new Task();
        for (String classId : req.str("classId").split(",")) {
            SchoolClass c = st.classes.get(classId);
            if (c == null || !c.schoolId.equals(req.str("namespace"))
                    || (!"admin".equals(u.role) && !teaches.getOrDefault(u.userId, List.of()).contains(classId))) {
                return fail("不能给这个班级布置作业");
            }
            t.classIds.add(classId);
        }
        t.id = id();
        t.namespace = req.str("namespace");
        t.createOperator = u.userId;
        t.subject = subject;
        t.content = content;
        t.needSign = "y".equals(req.str("needSign")) ? "y" : "n";
        t.time = System.currentTimeMillis();
        tasks.add(t);
        return ok(t.id);
    }

    private Reply uploadPhoto(Req req) {
        Task t = task(req.str("objectId"));
        byte[] bytes = req.files.get("pic");
        if (t == null || !t.createOperator.equals(req.str("userId"))) {
            return fail("无权上传");
        }
        if (bytes == null || bytes.length == 0) {
            return fail("没有收到文件");
        }
        t.photos.add(bytes);
        return ok(t.id + "-" + t.photos.size());
    }

    // ---- likes and comments

    private Reply insertGood(Req req) {
        if (user(req.str("createOperator")) == null || req.str("objectId").isEmpty()) {
            return fail("参数错误");
        }
        if (liked(req.str("objectId"), req.str("createOperator"), req.str("stuId"))) {
            return fail("您已经赞过了");
        }
        Item g = item(req);
        goods.add(g);
        return ok(g.id);
    }

    private Item item(Req req) {
        Item i = new Item();
        i.id = "task" + id();
        i.objectId = req.str("objectId");
        i.objectType = req.str("objectType");
        i.createOperator = req.str("createOperator");
        i.stuId = req.str("stuId");
        i.relationUserId = req.str("relationUserId");
        i.time = System.currentTimeMillis();
        return i;
    }

    private Reply insertRemark(Req req) {
        String content = decode(req.str("content")).trim();
        if (user(req.str("createOperator")) == null || content.isEmpty()) {
            return fail("请输入评论内容");
        }
        Item r = item(req);
        r.content = content;
        remarks.add(r);
        return ok(r.id);
    }

    private Reply deleteRemark(Req req) {
        User u = user(req.str("userId"));
        for (Item r : remarks) {
            if (r.id.equals(req.str("id"))) {
                if (u == null || !(r.createOperator.equals(u.userId) || "admin".equals(u.role))) {
                    return fail("只能删除自己的评论");
                }
                remarks.remove(r);
                return ok(null, "删除成功");
            }
        }
        return fail("评论不存在");
    }

    // ---- score reports

    private Report report(String id) {
        for (Report r : reports) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private String className(String classId) {
        SchoolClass c = st.classes.get(classId);
        return c == null ? "" : Store.gradeName(c.grade) + c.name;
    }

    private Map<String, Object> reportHead(Report r, String classId, List<Object> rows) {
        User creator = user(r.createOperator);
        return map("name", r.name, "classId", classId, "className", className(classId), "grade", r.grade,
                "report", r.id, "createOperator", creator == null ? "" : creator.name,
                "createTime", time(r.time).substring(0, 10), "showNo", r.showNo, "userId", r.createOperator, "reportList", rows);
    }

    private Reply reportList(Req req) {
        User u = user(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        String course = req.str("course");
        List<Object> heads = new ArrayList<>();
        if (isStaff(u)) {
            for (Report r : reports) {
                if (!r.namespace.equals(req.str("namespace"))) {
                    continue;
                }
                for (String classId : r.classIds) {
                    if (!"admin".equals(u.role) && !teaches.getOrDefault(u.userId, List.of()).contains(classId)) {
                        continue;
                    }
                    List<Object> rows = new ArrayList<>();
                    for (Map.Entry<String, Map<String, String[]>> e : r.rows.getOrDefault(classId, Map.of()).entrySet()) {
                        double sum = 0;
                        int n = 0;
                        for (String[] row : e.getValue().values()) {
                            try {
                                sum += Double.parseDouble(row[0]);
                                n++;
                            } catch (NumberFormatException ignored) {
                                // absent (缺考)
                            }
                        }
                        rows.add(map("course", e.getKey(), "score", n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n),
                                "classNo", "", "gradeNo", "", "classId", classId, "report", r.id));
                    }
                    heads.add(reportHead(r, classId, rows));
                }
            }
        } else {
            User s = student(u, req.str("stuId"), req.str("namespace"));
            if (s == null) {
                return fail("没有找到学生");
            }
            for (Report r : reports) {
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, Map<String, String[]>> e : r.rows.getOrDefault(s.classId, Map.of()).entrySet()) {
                    String[] row = e.getValue().get(s.userId);
                    if (row != null && (course.isEmpty() || course.equals(e.getKey()))) {
                        rows.add(map("course", e.getKey(), "score", row[0], "classNo", row[1], "gradeNo", row[2],
                                "classId", s.classId, "report", r.id));
                    }
                }
                if (!rows.isEmpty()) {
                    heads.add(reportHead(r, s.classId, rows));
                }
            }
        }
        return ok(map("reportList", page(heads, req)));
    }

    private Reply reportSubjects(Req req) {
        Set<String> courses = new LinkedHashSet<>();
        for (Report r : reports) {
            if (r.namespace.equals(req.str("namespace"))) {
                for (Map<String, Map<String, String[]>> byCourse : r.rows.values()) {
                    courses.addAll(byCourse.keySet());
                }
            }
        }
        return ok(new ArrayList<>(courses));
    }

    private Reply reportPage(Req req) {
        Report r = report(req.str("report"));
        if (r == null) {
            return fail("成绩单不存在");
        }
        List<Object> classes = new ArrayList<>();
        for (String classId : r.classIds) {
            classes.add(map("className", className(classId), "id", classId));
        }
        List<Object> students = new ArrayList<>();
        Map<String, String[]> rows = r.rows.getOrDefault(req.str("classId"), Map.of()).getOrDefault(req.str("course"), Map.of());
        for (User s : st.users.values()) {
            if ("student".equals(s.role) && "1".equals(s.status) && s.classId.equals(req.str("classId"))) {
                String[] row = rows.getOrDefault(s.userId, new String[]{"", "", ""});
                students.add(map("studentName", s.name, "score", row[0], "classNo", row[1], "gradeNo", row[2]));
            }
        }
        return ok(map("classInfoList", classes, "studentList", students));
    }

    private Reply updateReport(Req req) {
        User u = user(req.str("userId"));
        Report r = report(req.str("report"));
        if (!isStaff(u)) {
            return fail("没有录入成绩的权限");
        }
        if (r == null) {
            return fail("成绩单不存在");
        }
        JsonObject list = JsonParser.parseString(req.str("reportClassList")).getAsJsonObject();
        String classId = list.get("classId").getAsString();
        String course = list.get("course").getAsString().trim();
        if (!r.classIds.contains(classId)
                || (!"admin".equals(u.role) && !teaches.getOrDefault(u.userId, List.of()).contains(classId))) {
            return fail("不能录入这个班级的成绩");
        }
        Map<String, String[]> rows = new LinkedHashMap<>();
        for (JsonElement e : list.getAsJsonArray("reportList")) {
            JsonObject o = e.getAsJsonObject();
            String name = o.get("studentName").getAsString();
            String score = o.has("score") && !o.get("score").isJsonNull() ? o.get("score").getAsString().trim() : "";
            if (!score.isEmpty() && !score.equals("缺考")) {
                try {
                    double value = Double.parseDouble(score);
                    if (value < 0 || value > 150) {
                        return fail(name + "的成绩不正确");
                    }
                } catch (NumberFormatException ex) {
                    return fail(name + "的成绩不正确");
                }
            }
            for (User s : st.users.values()) {
                if ("student".equals(s.role) && classId.equals(s.classId) && s.name.equals(name)) {
                    rows.put(s.userId, new String[]{score, text(o, "classNo"), text(o, "gradeNo")});
                }
            }
        }
        r.rows.computeIfAbsent(classId, c -> new LinkedHashMap<>()).put(course, rows);
        return ok(null, "保存成功");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private Reply deleteReport(Req req) {
        User u = user(req.str("userId"));
        Report r = report(req.str("report"));
        if (r == null) {
            return fail("成绩单不存在");
        }
        if (u == null || !("admin".equals(u.role) || r.createOperator.equals(u.userId))) {
            return fail("只能删除自己创建的成绩单");
        }
        reports.remove(r);
        return ok(null, "删除成功");
    }

    /** The student's scores in the period, oldest first: {exam name, score}. */
    private List<String[]> scoresOf(Req req) {
        User s = student(user(req.str("userId")), null, req.str("namespace"));
        List<String[]> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        String from = req.str("startTime");
        String to = req.str("endTime");
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            String day = time(r.time).substring(0, 10);
            if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            double sum = 0;
            int n = 0;
            for (Map.Entry<String, Map<String, String[]>> e : r.rows.getOrDefault(s.classId, Map.of()).entrySet()) {
                String[] row = e.getValue().get(s.userId);
                if (row != null && (req.str("course").isEmpty() || req.str("course").equals(e.getKey()))) {
                    try {
                        sum += Double.parseDouble(row[0]);
                        n++;
                    } catch (NumberFormatException ignored) {
                        // absent (缺考)
                    }
                }
            }
            if (n > 0) {
                list.add(new String[]{r.name, String.format(Locale.ROOT, "%.1f", sum / n)});
            }
        }
        return list;
    }

    /** How many of the student's scores fall in each band. */
    private Reply distribution(Req req) {
        String[] bands = {"60以下", "60-69", "70-79", "80-89", "90以上"};
        int[] counts = new int[bands.length];
        List<String[]> scores = scoresOf(req);
        for (String[] s : scores) {
            double value = Double.parseDouble(s[1]);
            counts[value < 60 ? 0 : Math.min(4, (int) (value / 10) - 5)]++;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; !scores.isEmpty() && i < bands.length; i++) {
            list.add(map("name", bands[i], "score", String.valueOf(counts[i])));
        }
        return ok(list);
    }

    private Reply trend(Req req) {
        List<Object> list = new ArrayList<>();
        for (String[] s : scoresOf(req)) {
            list.add(map("name", s[0], "score", s[1]));
        }
        return ok(list);
    }
}
