// Stand-in for the app's backend: the reading portal (the tw-portal "/service/*.do" endpoints: portal login,
// carousel, channels, news, special topics, talk topics, comments, likes, votes, daily slogan and notice, their
// images) and the local activities (activityM: list, dates, sign-up detail, orders; their WeChat Pay order).
// The portal's callers parse the whole body, so its replies carry no envelope; its actions answer
// {"code": "200"} when done, "2000" when the text has a sensitive word, other codes when refused.
// Activity orders start unpaid: a free price signs up at once; no payment service can be reached here, so a
// paid order only becomes paid through a test's own call of markPaid.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.file;
import static backend.BackendServer.ok;
import static backend.BackendServer.raw;

public class ReadingApi {

    static final String PORTAL = "http://www.schoolapp.example:6091/tw-portal/";
    private static final Map<Store, ReadingApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Reader {
        public String uid, userId, nickname, province, city, area;
    }

    public static class News {
        public String id, channelId, topicId, title, banner, author, source, body;
        public long date;
        public int rCount;
        public boolean carousel;
    }

    public static class Topic {
        public String id, title, thumb;
        public int rCount;
    }

    public static class Talk {
        public String id, title, content, createBy, createName, createDate;
        public final List<String> thumbs = new ArrayList<>();
        /** option id → name, in order */
        public final Map<String, String> options = new LinkedHashMap<>();
        /** reader uid → the option it voted for */
        public final Map<String, String> votes = new LinkedHashMap<>();
        public int rCount;
    }

    public static class Comment {
        public String id, targetId, parentId, uid, nickname, content;
        public long date;
        public final Set<String> likers = new LinkedHashSet<>();
    }

    public static class Activity {
        public String id, title, description, advertImg, city, position, sTime;
        public boolean open;
        /** date id → name; price id → {name, price} */
        public final Map<String, String> dates = new LinkedHashMap<>();
        public final Map<String, String[]> prices = new LinkedHashMap<>();
    }

    public static class SignUp {
        public String orderId, actId, userId, dateId, priceId, name, cellphone, school, grade, clazz;
        public boolean paid;
    }

    public final Map<String, Reader> readers = new LinkedHashMap<>();
    public final Map<String, String> channels = new LinkedHashMap<>();
    public final Map<String, News> news = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final Map<String, Talk> talks = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Activity> activities = new LinkedHashMap<>();
    public final Map<String, SignUp> signUps = new LinkedHashMap<>();
    public final List<String> sensitiveWords = new ArrayList<>(List.of("暴力", "赌博"));
    public String notice = "文明发言，理性讨论，请勿发布广告。";
    private final Store st;
    private int nextId = 1000;

    private ReadingApi(Store st) {
        this.st = st;
        channels.put("ch1", "要闻");
        channels.put("ch2", "教育");
        channels.put("ch3", "科技");
        channels.put("ch4", "健康");
        topic("t1", "开学季专题");
        topic("t2", "安全教育专题");
        long day = 86400000L;
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 25; i++) {
            news("n" + i, "ch1", i <= 3 ? "t1" : null, "要闻第" + i + "条", now - i * day).carousel = i <= 2;
        }
        news("e1", "ch2", "t2", "寒假安全须知", now - day);
        news("e2", "ch2", null, "家校共育的五个建议", now - 2 * day);
        Reader editor = reader("yd-editor", "", "阅读编辑部");
        Talk books = talk("tk1", editor, "你最喜欢的课外读物是什么？", "说说你的理由。");
        books.options.put("o1", "童话");
        books.options.put("o2", "科普");
        books.options.put("o3", "历史");
        Talk weekend = talk("tk2", editor, "晒晒你的周末", "周末去了哪里？");
        weekend.thumbs.add(PORTAL + "upload/weekend1.png");
        weekend.thumbs.add(PORTAL + "upload/weekend2.png");
        Comment c = comment(editor, "n1", "0", "欢迎留言讨论");
        comment(editor, "n1", c.id, "谢谢大家");
        Activity science = activity("a1", "长沙科技馆亲子研学", "长沙市", true);
        science.dates.put("d1", "2027-01-09");
        science.dates.put("d2", "2027-01-16");
        science.prices.put("p1", new String[]{"学生票", "0"});
        science.prices.put("p2", new String[]{"亲子票", "98"});
        activity("a2", "岳麓山秋季研学", "长沙市", false).dates.put("d3", "2026-10-01");
        activity("a3", "故宫研学", "北京市", true).dates.put("d4", "2027-02-01");
    }

    private void topic(String id, String title) {
        Topic t = new Topic();
        t.id = id;
        t.title = title;
        t.thumb = "";
        topics.put(id, t);
    }

    private News news(String id, String channelId, String topicId, String title, long date) {
        News n = new News();
        n.id = id;
        n.channelId = channelId;
        n.topicId = topicId;
        n.title = title;
        n.banner = "";
        n.author = "阅读编辑部";
        n.source = "本站";
        n.body = "<p>" + title + "</p>";
        n.date = date;
        news.put(id, n);
        return n;
    }

    private Reader reader(String uid, String userId, String nickname) {
        Reader r = new Reader();
        r.uid = uid;
        r.userId = userId;
        r.nickname = nickname;
        readers.put(uid, r);
        return r;
    }

    private Talk talk(String id, Reader by, String title, String content) {
        Talk t = new Talk();
        t.id = id;
        t.createBy = by.uid;
        t.createName = by.nickname;
        t.createDate = LocalDate.now().toString();
        t.title = title;
        t.content = content;
        talks.put(id, t);
        return t;
    }

    private Comment comment(Reader by, String targetId, String parentId, String content) {
        Comment c = new Comment();
        c.id = "c" + (nextId++);
        c.uid = by.uid;
        c.nickname = by.nickname;
        c.targetId = targetId;
        c.parentId = parentId;
        c.content = content;
        c.date = System.currentTimeMillis();
        comments.put(c.id, c);
        return c;
    }

    private Activity activity(String id, String title, String city, boolean open) {
        Activity a = new Activity();
        a.id = id;
        a.title = title;
        a.description = title + "，欢迎报名。";
        a.advertImg = PORTAL + "upload/act-" + id + ".png";
        a.city = city;
        a.position = city;
        a.sTime = "2027-01-09";
        a.open = open;
        activities.put(id, a);
        return a;
    }

    /** The reading data of the server that owns this store. */
    public static ReadingApi of(Store st) {
        return BY_STORE.get(st);
    }

    /** A test's own call: the order was paid (no payment service can be reached here). */
    public void markPaid(String orderId) {
        signUps.get(orderId).paid = true;
    }

    public static void register(BackendServer server) {
        ReadingApi api = new ReadingApi(server.store());
        BY_STORE.put(server.store(), api);
        server.on("doUserLogin.do", api::login);
        server.on("findCarouselNewsAction.do", req -> api.portal(req, r -> {
            List<Object> list = new ArrayList<>();
            api.news.values().stream().filter(n -> n.carousel)
                    .forEach(n -> list.add(map("id", n.id, "title", n.title, "banner", n.banner)));
            return map("newsList", list);
        }));
        server.on("findRecommendTopicAction.do", req -> api.portal(req, r -> map("topicList", api.topicRows(1, 1))));
        server.on("findTopicAction.do", req -> api.portal(req, r -> map("topicList", api.topicRows(page(req), size(req)))));
        server.on("findRecommendTalkTopicAction.do", req -> api.portal(req, r -> map("topicTalk",
                api.talkRows(t -> true, 1, 1))));
        server.on("findChannelAction.do", req -> api.portal(req, r -> {
            List<Object> list = new ArrayList<>();
            api.channels.forEach((id, name) -> list.add(map("id", id, "name", name, "status", "0")));
            return map("channelList", slice(list, page(req), size(req)));
        }));
        server.on("findChannelNewsAction.do", req -> api.portal(req, r ->
                map("newsList", api.newsRows(n -> n.channelId.equals(req.get("channelId")), req))));
        server.on("findTopicNewsAction.do", req -> api.portal(req, r ->
                map("newsList", api.newsRows(n -> req.str("topicId").equals(n.topicId), req))));
        server.on("findNewsDetails.do", req -> api.portal(req, r -> {
            News n = api.news.get(req.str("newsId"));
            if (n == null) {
                return null;
            }
            n.rCount++;
            return map("news", map("title", n.title, "banner", n.banner, "shareUrl", PORTAL + "share/news.html?id=" + n.id,
                    "date", n.date, "author", n.author, "source", n.source, "body", n.body, "cCount", api.count(n.id)));
        }));
        server.on("findTalkTopicDetails.do", req -> api.portal(req, r -> {
            Talk t = api.talks.get(req.str("talkTopicId"));
            return t == null ? null : map("topicTalk", api.talkDetails(t, r));
        }));
        server.on("findCommentAction.do", req -> api.portal(req, r -> {
            String child = "news".equals(req.get("type")) ? "childNewsCommentList" : "childTopicTalkCommentList";
            List<Object> list = new ArrayList<>();
            List<Comment> all = new ArrayList<>(api.comments.values());
            Collections.reverse(all);
            for (Comment c : all) {
                if (c.targetId.equals(req.get("id")) && "0".equals(c.parentId)) {
                    List<Object> replies = new ArrayList<>();
                    api.comments.values().stream().filter(x -> x.parentId.equals(c.id))
                            .forEach(x -> replies.add(map("content", x.content, "createByName", x.nickname)));
                    list.add(map("id", c.id, "content", c.content, "date", c.date, "nickname", c.nickname,
                            "likeNum", c.likers.size(), "isCollect", c.likers.contains(r.uid) ? "1" : "0", child, replies));
                }
            }
            return map("commentList", slice(list, page(req), size(req)));
        }));
        server.on("newsCommentAction.do", req -> api.action(req, r -> api.addComment(r, api.news.containsKey(req.str("newsId")), req.str("newsId"), req)));
        server.on("talkTopicCommentAction.do", req -> api.action(req, r -> api.addComment(r, api.talks.containsKey(req.str("talkTopicId")), req.str("talkTopicId"), req)));
        server.on("newsCommentFavourAction.do", req -> api.action(req, r -> api.like(r, req.str("commentId"))));
        server.on("talkTopicCommentFavourAction.do", req -> api.action(req, r -> api.like(r, req.str("commentId"))));
        server.on("talkTopicVoteAction.do", req -> api.action(req, r -> {
            for (Talk t : api.talks.values()) {
                if (t.options.containsKey(req.str("voteOptionId"))) {
                    if (t.votes.containsKey(r.uid)) {
                        return new String[]{"400", "您已投过票"};
                    }
                    t.votes.put(r.uid, req.str("voteOptionId"));
                    return new String[]{"200", "投票成功"};
                }
            }
            return new String[]{"404", "没有这个选项"};
        }));
        server.on("findTalkTopicDailyAction.do", req -> api.portal(req, r -> {
            LocalDate today = LocalDate.now();
            String[] slogans = {"读一本好书，交一位良友。", "书山有路勤为径。", "今天你读书了吗？"};
            return map("topicTalkDaily", map("content", slogans[today.getDayOfYear() % slogans.length],
                    "noticeSign", "每日一句", "week", "星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1),
                    "today", today.format(DateTimeFormatter.ofPattern("MM月dd日"))));
        }));
        server.on("findTalkTopicNoticeAction.do", req -> api.portal(req, r -> map("topicTalkNotice", map("content", api.notice))));
        server.on("findTalkTopicAction.do", req -> api.portal(req, r -> map("topicTalkList",
                api.talkRows(t -> !"me".equals(req.get("type")) || t.createBy.equals(r.uid), page(req), size(req)))));
        server.on("publishTalkTopicAction.do", req -> api.action(req, r -> {
            if (req.str("talkTitle").trim().isEmpty() || req.str("talkContent").trim().isEmpty()) {
                return new String[]{"400", "标题和内容不能为空"};
            }
            if (api.sensitive(req.str("talkTitle") + req.str("talkContent"))) {
                return new String[]{"2000", "含有敏感词"};
            }
            api.talk("tk" + (api.nextId++), r, req.str("talkTitle"), req.str("talkContent"));
            return new String[]{"200", "发表成功"};
        }));
        server.on("deleteTalkTopicAction.do", req -> api.action(req, r -> {
            Talk t = api.talks.get(req.str("talkTopicId"));
            if (t == null || !t.createBy.equals(r.uid)) {
                return new String[]{"403", "只能删除自己的话题"};
            }
            api.talks.remove(t.id);
            return new String[]{"200", "删除成功"};
        }));
        for (String image : new String[]{"weekend1.png", "weekend2.png", "act-a1.png", "act-a2.png", "act-a3.png"}) {
            server.on(image, req -> file(png(image.hashCode()), "image/png"));
        }
        server.on("Activity_queryActivityList.do", req -> {
            List<Object> list = new ArrayList<>();
            for (Activity a : api.activities.values()) {
                if (a.city.equals(req.get("city"))) {
                    list.add(map("id", a.id, "title", a.title, "description", a.description, "advertImg", a.advertImg,
                            "disImg", a.advertImg, "status", a.open ? "报名中" : "已截止", "sTime", a.sTime,
                            "position", a.position, "lat", "", "lng", "", "tagStr", ""));
                }
            }
            return ok(slice(list, page(req), size(req)));
        });
        server.on("Activity_chooseActivityDates.do", req -> {
            Activity a = api.activities.get(req.str("actId"));
            if (a == null) {
                return fail("没有这个活动");
            }
            List<Object> list = new ArrayList<>();
            a.dates.forEach((id, name) -> list.add(map("id", id, "name", name)));
            return ok(list);
        });
        server.on("Activity_querySignUpDetail.do", req -> {
            Activity a = api.activities.get(req.str("actId"));
            if (a == null) {
                return fail("没有这个活动");
            }
            List<Object> prices = new ArrayList<>();
            a.prices.forEach((id, p) -> prices.add(map("id", id, "name", p[0], "price", p[1])));
            Map<String, Object> people = new LinkedHashMap<>();
            for (SignUp s : api.signUps.values()) {
                if (s.userId.equals(req.get("userId"))) {
                    people.put(s.name + s.cellphone, map("name", s.name, "cellphone", s.cellphone,
                            "school", s.school, "grade", s.grade, "clazz", s.clazz, "status", 0));
                }
            }
            return ok(map("priceList", prices, "infoList", new ArrayList<>(people.values())));
        });
        server.on("Activity_handUpOrder.do", req -> {
            Activity a = api.activities.get(req.str("actId"));
            User u = server.store().users.get(req.str("userId"));
            if (a == null || u == null) {
                return fail("没有这个活动");
            }
            if (!a.open) {
                return fail("报名已截止");
            }
            String[] price = a.prices.get(req.str("priceId"));
            if (price == null || !a.dates.containsKey(req.str("dateId"))) {
                return fail("请选择活动日期和价格");
            }
            if (req.str("name").isEmpty() || !req.str("cellphone").matches("1\\d{10}")) {
                return fail("请填写报名人姓名和手机号");
            }
            for (SignUp s : api.signUps.values()) {
                if (s.actId.equals(a.id) && s.dateId.equals(req.get("dateId")) && s.cellphone.equals(req.get("cellphone")) && s.paid) {
                    return fail("已报名该场次");
                }
            }
            SignUp s = new SignUp();
            s.orderId = "AO" + (api.nextId++);
            s.actId = a.id;
            s.userId = u.userId;
            s.dateId = req.str("dateId");
            s.priceId = req.str("priceId");
            s.name = req.str("name");
            s.cellphone = req.str("cellphone");
            s.school = req.str("school");
            s.grade = req.str("grade");
            s.clazz = req.str("clazz");
            s.paid = Double.parseDouble(price[1]) <= 0;
            api.signUps.put(s.orderId, s);
            return ok(s.orderId);
        });
        server.on("NotifyResult_weixinActPay.do", req -> {
            SignUp s = api.signUps.get(req.str("orderId"));
            if (s == null || s.paid) {
                return fail(s == null ? "没有这个订单" : "订单已支付");
            }
            // The reply carries WeChat Pay's app-payment fields, but in this stub appid, partnerid
            // and prepayid are fixed or built from the order id, and sign is only the hex of the
            // order id's hash code. With the real service, the prepay id is issued by WeChat Pay
            // and sign is a signature over the other fields, so the WeChat SDK would not start a
            // payment with these values.
            return ok(map("appid", "wx-standin", "partnerid", "standin", "prepayid", "prepay-" + s.orderId,
                    "noncestr", s.orderId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", Integer.toHexString(s.orderId.hashCode())));
        });
    }

    /** Portal login of an app user (type XBL): the reader with its location; a new reader the first time. */
    private Reply login(Req req) {
        User u = st.users.get(req.str("id"));
        if (u == null || !u.name.equals(req.get("loginName"))) {
            return raw(403, map("code", "403", "msg", "用户名或密码错误"));
        }
        Reader r = readers.get("yd" + u.userId);
        if (r == null) {
            r = reader("yd" + u.userId, u.userId, u.name);
        }
        r.province = req.get("province");
        r.city = req.get("city");
        r.area = req.get("area");
        return raw(200, map("clientUser", map("uid", r.uid, "nickname", r.nickname)));
    }

    interface PortalQuery {
        Object answer(Reader reader);
    }

    interface PortalAction {
        String[] act(Reader reader);
    }

    /** A query of a logged-in reader; 403 for an unknown reader, 404 when the answer is null. */
    private Reply portal(Req req, PortalQuery query) {
        Reader r = readers.get(req.str("userId"));
        if (r == null) {
            return raw(403, map("code", "403", "msg", "请先登录"));
        }
        Object answer = query.answer(r);
        return answer == null ? raw(404, map("code", "404", "msg", "内容不存在")) : raw(200, answer);
    }

    private Reply action(Req req, PortalAction action) {
        Reader r = readers.get(req.str("userId"));
        String[] result = r == null ? new String[]{"403", "请先登录"} : action.act(r);
        return raw(200, map("code", result[0], "msg", result[1]));
    }

    private String[] addComment(Reader r, boolean exists, String targetId, Req req) {
        String parentId = req.get("parentId") == null || req.str("parentId").isEmpty() ? "0" : req.str("parentId");
        Comment parent = comments.get(parentId);
        if (!exists || !"0".equals(parentId) && (parent == null || !parent.targetId.equals(targetId))) {
            return new String[]{"404", "内容不存在"};
        }
        if (req.str("content").trim().isEmpty()) {
            return new String[]{"400", "评论内容不能为空"};
        }
        if (sensitive(req.str("content"))) {
            return new String[]{"2000", "含有敏感词"};
        }
        comment(r, targetId, parentId, req.str("content").trim());
        return new String[]{"200", "发表成功"};
    }

    private String[] like(Reader r, String commentId) {
        Comment c = comments.get(commentId);
        if (c == null) {
            return new String[]{"404", "评论不存在"};
        }
        return c.likers.add(r.uid) ? new String[]{"200", "点赞成功"} : new String[]{"400", "已赞过"};
    }

    private boolean sensitive(String text) {
        return sensitiveWords.stream().anyMatch(text::contains);
    }

    private int count(String targetId) {
        return (int) comments.values().stream().filter(c -> c.targetId.equals(targetId)).count();
    }

    private List<Object> topicRows(int page, int size) {
        List<Object> list = new ArrayList<>();
        for (Topic t : topics.values()) {
            int comments = 0;
            for (News n : news.values()) {
                comments += t.id.equals(n.topicId) ? count(n.id) : 0;
            }
            list.add(map("id", t.id, "title", t.title, "thumb", t.thumb, "rCount", t.rCount, "cCount", comments));
        }
        return slice(list, page, size);
    }

    /** Talks, newest first. */
    private List<Object> talkRows(Predicate<Talk> which, int page, int size) {
        List<Object> list = new ArrayList<>();
        List<Talk> all = new ArrayList<>(talks.values());
        Collections.reverse(all);
        for (Talk t : all) {
            if (which.test(t)) {
                list.add(map("id", t.id, "talkTitle", t.title, "isIMG", t.thumbs.isEmpty() ? 0 : 1,
                        "thumb", t.thumbs.isEmpty() ? "" : t.thumbs.get(0), "rCount", count(t.id)));
            }
        }
        return slice(list, page, size);
    }

    private Map<String, Object> talkDetails(Talk t, Reader r) {
        t.rCount++;
        List<Object> options = new ArrayList<>();
        t.options.forEach((id, name) -> options.add(map("id", id, "optionName", name,
                "voteCount", (int) t.votes.values().stream().filter(id::equals).count(),
                "isOptionSel", id.equals(t.votes.get(r.uid)) ? 1 : 0)));
        return map("talkTitle", t.title, "talkContent", t.content, "createName", t.createName, "createDate", t.createDate,
                "cCount", count(t.id), "isIMG", t.thumbs.isEmpty() ? 0 : 1, "thumb", t.thumbs.isEmpty() ? "" : t.thumbs.get(0),
                "thumbs", t.thumbs, "shareUrl", PORTAL + "share/talk.html?id=" + t.id, "isVote", t.options.isEmpty() ? 0 : 1,
                "voteNum", t.votes.size(), "isOptionSel", t.votes.containsKey(r.uid) ? 1 : 0, "topicTalkVoteList", options);
    }

    /** News, newest first. */
    private List<Object> newsRows(Predicate<News> which, Req req) {
        List<Object> list = new ArrayList<>();
        news.values().stream().filter(which).sorted((a, b) -> Long.compare(b.date, a.date))
                .forEach(n -> list.add(map("id", n.id, "title", n.title, "thumb", n.banner, "thumbs", List.of(),
                        "rCount", n.rCount, "cCount", count(n.id))));
        return slice(list, page(req), size(req));
    }

    private static int page(Req req) {
        return Math.max(1, Integer.parseInt(req.get("cpage") == null ? "1" : req.get("cpage")));
    }

    private static int size(Req req) {
        return Math.max(1, Integer.parseInt(req.get("pageSize") == null ? "20" : req.get("pageSize")));
    }

    private static List<Object> slice(List<Object> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static byte[] png(int seed) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(seed & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
