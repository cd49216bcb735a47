// Stand-in for the app's backend: the VIP endpoints (a user's orders, VIP packages, charging VIP with a card,
// WeChat Pay orders for VIP and for an outside app's VIP). Orders start unpaid: no payment service can be reached
// here, so nothing the app does makes one paid; only a test's own call of markPaid does. A paid VIP order, like a
// card charge, moves the user's VIP end date (Store.User.vipEndDate) on by the package's months.
package backend;

import backend.Store.User;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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

public class VipApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Map<Store, VipApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    /** A VIP package: id → {model, price, months}. */
    final Map<String, String[]> packages = new LinkedHashMap<>();
    /** A charge card: password → {months, price, userId that used it or null}. */
    final Map<String, String[]> cards = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Store st;

    public static class Order {
        public String id, userId, appName, price, createTime, packageId = "", appId = "";
        public int months;
        public boolean paid;
    }

    private VipApi(Store st) {
        this.st = st;
        packages.put("p1", new String[]{"VIP会员1个月", "30", "1"});
        packages.put("p12", new String[]{"VIP会员12个月", "298", "12"});
        cards.put("VIP2026A", new String[]{"12", "298", null});
        cards.put("VIP2026B", new String[]{"1", "30", null});
    }

    /** The VIP data of the server that owns this store. */
    public static VipApi of(Store st) {
        return BY_STORE.get(st);
    }

    public static void register(BackendServer server) {
        VipApi vip = new VipApi(server.store());
        BY_STORE.put(server.store(), vip);
        server.on("CommonFind_queryUserOrderList.do", vip::orderList);
        server.on("MemberVipInfo_queryList.do", req -> {
            List<Object> list = new ArrayList<>();
            vip.packages.forEach((id, p) -> list.add(map("id", id, "model", p[0], "price", p[1])));
            return ok(list);
        });
        server.on("CommonCardInfo_chargeVip.do", vip::chargeCard);
        server.on("NotifyResult_weixinPay.do", req -> {
            User u = vip.st.users.get(req.str("userId"));
            String[] p = vip.packages.get(req.str("id"));
            if (u == null || p == null) {
                return fail("获取订单异常");
            }
            Order o = vip.order(u.userId, p[0], p[1], Integer.parseInt(p[2]));
            o.packageId = req.str("id");
            return ok(prepay(req.str("appId"), o));
        });
        server.on("CommonFind_handOutAppOrder.do", req -> {
            if (vip.st.users.get(req.str("userId")) == null || req.str("appId").isEmpty() || req.str("priceId").isEmpty()) {
                return fail("数据异常");
            }
            Order o = vip.order(req.str("userId"), "应用会员(" + req.str("appId") + ")", req.str("priceId"), 0);
            o.appId = req.str("appId");
            return ok(o.id);
        });
        server.on("NotifyResult_weixinFindOutAppPay.do", req -> {
            Order o = vip.orders.get(req.str("orderId"));
            if (o == null || o.paid) {
                return fail("订单不存在或已支付");
            }
            return ok(prepay("", o));
        });
    }

    /** A test's own call: the payment service reports this order paid. */
    public void markPaid(String orderId) {
        synchronized (st) {
            Order o = orders.get(orderId);
            if (o != null && !o.paid) {
                o.paid = true;
                extend(st.users.get(o.userId), o.months);
            }
        }
    }

    /** The orders of a user, newest first (paid or not). */
    public List<Order> ordersOf(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId)) {
                list.add(0, o);
            }
        }
        return list;
    }

    private BackendServer.Reply orderList(BackendServer.Req req) {
        List<Object> paid = new ArrayList<>();
        for (Order o : ordersOf(req.str("userId"))) {
            if (o.paid) {
                paid.add(map("appName", o.appName, "create_time", o.createTime, "price", o.price));
            }
        }
        int start = Math.min(paid.size(), parseInt(req.get("pageStart"), 0));
        int end = Math.min(paid.size(), start + parseInt(req.get("pageSize"), 10));
        return ok(paid.subList(start, end));
    }

    private BackendServer.Reply chargeCard(BackendServer.Req req) {
        User u = st.users.get(req.str("userId"));
        String[] card = cards.get(req.str("password").trim());
        if (u == null) {
            return fail("用户不存在");
        }
        if (card == null) {
            return fail("充值卡密码错误");
        }
        if (card[2] != null) {
            return fail("此卡已经被使用");
        }
        card[2] = u.userId;
        Order o = order(u.userId, "VIP会员充值卡(" + card[0] + "个月)", card[1], Integer.parseInt(card[0]));
        o.paid = true;
        extend(u, o.months);
        return ok(u.vipEndDate, "充值成功");
    }

    private Order order(String userId, String appName, String price, int months) {
        Order o = new Order();
        o.id = "o" + (orders.size() + 1);
        o.userId = userId;
        o.appName = appName;
        o.price = price;
        o.months = months;
        o.createTime = LocalDateTime.now().withNano(0).format(TIME);
        orders.put(o.id, o);
        return o;
    }

    private static void extend(User u, int months) {
        if (u == null || months <= 0) {
            return;
        }
        LocalDateTime from = LocalDateTime.now().withNano(0);
        if (!u.vipEndDate.isEmpty() && LocalDateTime.parse(u.vipEndDate, TIME).isAfter(from)) {
            from = LocalDateTime.parse(u.vipEndDate, TIME);
        }
        u.vipEndDate = from.plusMonths(months).format(TIME);
    }

    /** Whether the user's VIP end date is still ahead. */
    static boolean isVip(User u) {
        return !u.vipEndDate.isEmpty() && LocalDateTime.parse(u.vipEndDate, TIME).isAfter(LocalDateTime.now());
    }

    /** The WeChat Pay request data of an unpaid order. */
    private static Map<String, Object> prepay(String appId, Order o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return map("appid", appId, "partnerid", "1900000000", "prepayid", "wx" + o.id + nonce.substring(0, 8),
                "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", Integer.toHexString((o.id + nonce).hashCode()));
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
