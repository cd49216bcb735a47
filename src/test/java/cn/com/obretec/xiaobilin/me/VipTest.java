/*
 * Drives the VIP screens under Robolectric against the server and store set up by AccountTestBase,
 * and checks each outcome both on screen and in the store through VipApi. The screens covered are
 * the VIP center and its full order list, charge by card, the online purchase page, WeChat package
 * choice and payment result, and an outside app's VIP order from the web container. paidOrder
 * seeds orders through the server's notify URL and then marks them paid. openVipCenter logs in
 * before the activity starts. payResults only fills while a test has registered this instance on
 * the global EventBus.
 */
package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import backend.VipApi;
import cn.com.obretec.smartedu.jx.wxapi.WXPayEntryActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.events.Event_AppInfo;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.web.ChargeOnline_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_ChargeList_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_ChargeOnline_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Charge_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_Weixin_Select_Activity;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** The VIP center, card charge, online and WeChat purchase, an outside app's VIP; payments stay unpaid. */
public class VipTest extends AccountTestBase {

    /**
     * Pay events collected by onPay; only onlinePayPageBackIsNotPaid registers, so the list stays
     * empty in the other tests.
     */
    public final List<Event_WeixinPay> payResults = new ArrayList<>();

    /**
     * EventBus finds this public method by its annotation once register(this) has run; without
     * registering, nothing is added.
     */
    @Subscribe
    public void onPay(Event_WeixinPay event) {
        payResults.add(event);
    }

    /**
     * Built from the shared store on every call, so the test keeps no order state of its own.
     */
    private VipApi vip() {
        return VipApi.of(store);
    }

    /** A WeChat order for the package, made paid by the test's own call (as the payment service would). */
    private void paidOrder(String userId, String packageId) throws Exception {
        // The body is read to the end so that the server has handled the request before ordersOf
        // is asked for the order.
        try (InputStream in = new URL(base + "/weixin/NotifyResult_weixinPay.do?userId=" + userId + "&id=" + packageId).openStream()) {
            in.readAllBytes();
        }
        // Marks the order at index 0 of the user's list.
        vip().markPaid(vip().ordersOf(userId).get(0).id);
    }

    /**
     * Logs in before start, so the center loads with that account from its first screen.
     */
    private Wode_VIP_Activity openVipCenter(String userId) throws Exception {
        storeLogin(userId);
        return start(Wode_VIP_Activity.class);
    }

    @Test
    public void vipCenterShowsStatusOrdersAndFullList() throws Exception {
        // Three paid orders for u1, two of p1 and one of p12, so the full list below must reach
        // three rows.
        paidOrder("u1", "p1");
        paidOrder("u1", "p12");
        paidOrder("u1", "p1");
        // Logged in as u3, while the name, packages and orders shown belong to u1, as the asserts
        // show.
        Wode_VIP_Activity center = openVipCenter("u3");
        // The "more" link turns visible only after the load, so the text views are read after it
        // shows.
        waitUntil(() -> view(center, R.id.wodevip_more_tv).getVisibility() == View.VISIBLE);
        assertEquals("张小明", ((TextView) view(center, R.id.wodevip_name_tv)).getText().toString());
        // The time range stays empty even with paid orders seeded.
        assertEquals("", ((TextView) view(center, R.id.wodevip_timerange_tv)).getText().toString());
        assertEquals("VIP会员1个月", ((TextView) view(center, R.id.wodevip_title1_tv)).getText().toString());
        assertEquals("VIP会员12个月", ((TextView) view(center, R.id.wodevip_title2_tv)).getText().toString());
        assertEquals("￥298", ((TextView) view(center, R.id.wodevip_price2_tv)).getText().toString());

        click(center, R.id.wodevip_more_tv);
        Wode_ChargeList_Activity list = next(Wode_ChargeList_Activity.class);
        RecyclerView rows = ((WrapperRecyclerView) view(list, R.id.recycler_view)).getRecyclerView();
        // Waits for at least the three seeded orders before looking for the 12-month row.
        waitUntil(() -> rows.getAdapter().getItemCount() >= 3);
        waitForText(list, "VIP会员12个月");
    }

    @Test
    public void notVipWithoutPaidOrderAndWeixinNeedsTheApp() throws Exception {
        // No order is seeded, so u3's center shows the not-VIP text and hides the first package
        // row.
        Wode_VIP_Activity center = openVipCenter("u3");
        waitForText(center, "您还不是VIP会员");
        waitUntil(() -> view(center, R.id.wodevip_1_ll).getVisibility() == View.GONE);
        click(center, R.id.btn_weixin);
        // The WeChat button only shows this message, and the next line proves that no activity was
        // started.
        assertTrue(seen(string(R.string.xtwjcwxkhd)));
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }

    @Test
    public void chargeWithCard() throws Exception {
        Wode_VIP_Activity center = openVipCenter("u3");
        click(center, R.id.btn_card);
        Wode_VIP_Charge_Activity charge = next(Wode_VIP_Charge_Activity.class);
        type(charge, R.id.content, "VIP2026B");
        // Submitting before checkBox2 is ticked only shows the qxgxxblhyfwxy message; the second
        // submit, after the tick, charges.
        click(charge, R.id.select_btn);
        assertTrue(seen(string(R.string.qxgxxblhyfwxy)));
        click(charge, R.id.checkBox2);
        click(charge, R.id.select_btn);
        // A successful charge finishes the screen, sets u1's VIP end date and leaves exactly one
        // order.
        waitForText("充值成功");
        assertTrue(charge.isFinishing());
        Store.User child = store.users.get("u1");
        assertFalse(child.vipEndDate.isEmpty());
        assertEquals(1, vip().ordersOf("u1").size());
    }

    @Test
    public void cardChecksEmptyWrongAndUsed() throws Exception {
        // The charge screen takes its child and namespace from the extras, here u1 in s1.
        Wode_VIP_Charge_Activity charge = start(Wode_VIP_Charge_Activity.class,
                new Intent(app, Wode_VIP_Charge_Activity.class).putExtra("uid", "u1").putExtra("namespace", "s1"));
        storeLogin("u3");
        click(charge, R.id.checkBox2);
        click(charge, R.id.select_btn);
        // With no password typed, the submit gives the empty-password message.
        waitForText("密码不能为空");
        // First pass: the unknown card fails on the u1 screen. Second pass: VIP2026A charges u1,
        // then a new screen for u2 gets the same card and fails. So both passes end on the failure
        // text.
        for (String password : new String[]{"NOSUCHCARD", "VIP2026A"}) {
            type(charge, R.id.content, password);
            click(charge, R.id.select_btn);
            if (password.equals("VIP2026A")) {
                waitForText("充值成功");
                charge = start(Wode_VIP_Charge_Activity.class,
                        new Intent(app, Wode_VIP_Charge_Activity.class).putExtra("uid", "u2").putExtra("namespace", "s1"));
                click(charge, R.id.checkBox2);
                type(charge, R.id.content, password);
                click(charge, R.id.select_btn);
            }
            waitForText("充值失败");
        }
        // The used card gave u2 nothing, and u1 still has one order.
        assertTrue(store.users.get("u2").vipEndDate.isEmpty());
        assertEquals(1, vip().ordersOf("u1").size());
    }

    @Test
    public void onlinePayPageBackIsNotPaid() throws Exception {
        // Unregistered in finally because EventBus.getDefault() is global, and a left registration
        // would keep this object receiving later posts.
        EventBus.getDefault().register(this);
        try {
            Wode_VIP_Activity center = openVipCenter("u3");
            click(center, R.id.btn_online);
            Wode_VIP_ChargeOnline_Activity online = next(Wode_VIP_ChargeOnline_Activity.class);
            WebView web = view(online, R.id.maincontent_webview);
            // The page is loaded with u1's namespace and user id.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/webM/member/purchaseVipJX.html?namespace=s1&userId=u1"));
            // Going back from the title bar closes the page and posts one pay event that is not a
            // success, and no VIP is granted.
            click(online, R.id.title_label_leftview);
            assertTrue(online.isFinishing());
            assertEquals(1, payResults.size());
            assertFalse(payResults.get(0).isSuccess());
            assertTrue(store.users.get("u1").vipEndDate.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void weixinPayCancelledStaysUnpaid() throws Exception {
        storeLogin("u3");
        // The extras give an empty VIP end date, so the screen shows the non-member label.
        Wode_Weixin_Select_Activity select = start(Wode_Weixin_Select_Activity.class, new Intent(app, Wode_Weixin_Select_Activity.class)
                .putExtra("uid", "u1").putExtra("namespace", "s1").putExtra("name", "张小明").putExtra("vipEndDate", ""));
        waitForText(select, "VIP会员12个月 ￥298");
        assertTrue(find(select.getWindow().getDecorView(), "非会员") != null);
        click(select, R.id.checkBox2);
        // With no package row ticked yet, pay shows the qxztc message.
        click(select, R.id.btn_pay);
        assertTrue(seen(string(R.string.qxztc)));
        ListView packages = view(select, R.id.listView);
        // Ticks the check view in row 1 of the package list.
        click(packages.getChildAt(1).findViewById(R.id.outpatient_check_hospital));
        click(select, R.id.btn_pay);
        // The order is stored before the no-WeChat-app message appears.
        waitUntil(() -> vip().ordersOf("u1").size() == 1);
        waitForText(string(R.string.xtwjcwxkhd));

        // The WeChat result is handed to onResp directly, the way the SDK would deliver it.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        // Runs the looper so that whatever onResp posts reaches the select screen.
        idle();
        // After a cancel the select screen stays open, the order stays unpaid and no VIP date is
        // set.
        assertFalse(select.isFinishing());
        assertFalse(vip().ordersOf("u1").get(0).paid);
        assertTrue(store.users.get("u1").vipEndDate.isEmpty());

        // The order is marked paid before the OK reply, so the reply finds a paid order; the
        // screen then finishes and the end date is set.
        vip().markPaid(vip().ordersOf("u1").get(0).id);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        start(WXPayEntryActivity.class).onResp(paid);
        idle();
        assertTrue(select.isFinishing());
        assertFalse(store.users.get("u1").vipEndDate.isEmpty());
    }

    @Test
    public void outsideAppVipOrderFromWebContainer() throws Exception {
        storeLogin("u3");
        // Posted sticky before the web activity starts, so the activity finds the app (id a7, one
        // price) when it subscribes.
        EventBus.getDefault().postSticky(new Event_AppInfo(new Gson().fromJson(
                "{\"id\":\"a7\",\"appName\":\"精品课\",\"priceOutVipList\":[{\"id\":\"pr1\",\"price\":\"30\",\"priceDesc\":\"月\"}]}",
                Model_FX_App.class)));
        X5WebView_Activity web = start(X5WebView_Activity.class, new Intent(app, X5WebView_Activity.class)
                .putExtra("URL", base + "/course.html").putExtra("NAME", "精品课").putExtra("isOutVip", "y"));
        click(web, R.id.fab);
        // The fab opens a popup, and tapping this entry in it starts the online charge screen.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.faxian_appinfo_zfb_ll));
        Intent pay = nextIntent(ChargeOnline_Activity.class);
        assertEquals(1, vip().ordersOf("u3").size());
        VipApi.Order order = vip().ordersOf("u3").get(0);
        // The charge URL carries the new order's id; the order belongs to a7 and stays unpaid.
        assertTrue(pay.getStringExtra("url").contains("purchaseOutApp.html?orderId=" + order.id));
        assertEquals("a7", order.appId);
        assertFalse(order.paid);
    }
}
