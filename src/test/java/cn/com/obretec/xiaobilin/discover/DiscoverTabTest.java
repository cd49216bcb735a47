/*
 * Drives the main screen's discover tab under Robolectric and checks which screen each tap starts,
 * and with which extras. Each test first puts ads, apps, platform addresses or accounts into the
 * server data through discover() and api(). It then calls openDiscover, which waits for a named
 * app in the first category. inTab and tapApp lay the tab out and find rows by their text, and
 * nextIntent reads the screen started next. Category changes go through the title's right view and
 * the pop-up that pickCategory clicks in.
 */
package cn.com.obretec.xiaobilin.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianAppInfoActivity;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianFragment;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.kouyu.view.KouyuActivity;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

import org.junit.Test;

/** J8: the discover tab: banner, category pop-up, apps by category, each opening route, account binding. */
public class DiscoverTabTest extends DiscoverTestBase {

    @Test
    public void bannerOpensItsPageAndCategoryPopupListsItsApps() throws Exception {
        // Added before openDiscover so the tab's first load holds this one banner ad; its httpUrl
        // and sharePage come back below as the URL and SHARE_URL extras.
        discover().ads.add(java.util.Map.of("id", "ad1", "adType", "h5",
                "httpUrl", "https://events.school-platform.example/fair.html", "title", "科技节", "hasNav", "y",
                "imgUrl", servePicture("ad.png"), "sharePage", "https://events.school-platform.example/share.html",
                "appId", "", "model", "find", "namespace", "s1"));
        FaxianFragment discoverTab = openDiscover("u6", "用户中心");
        // 智慧课堂 is only expected once 学习工具 is picked below, so it must be absent from the first
        // category.
        assertNull(find(discoverTab.getView(), "智慧课堂"));
        // The banner's pages sit in ConvenientBanner's first child, a ViewPager, which the test
        // reads directly.
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) discoverTab.getView().findViewById(R.id.mConvenientBanner)).getChildAt(0);
        // Clicking earlier could hit an empty pager: the adapter must hold the one ad and a page
        // view must be attached.
        waitUntil(() -> banner.getAdapter().getCount() == 1 && banner.getChildCount() > 0);
        click(banner.getChildAt(0));
        Intent page = nextIntent(X5WebView_Activity.class);
        assertEquals("https://events.school-platform.example/fair.html", page.getStringExtra("URL"));
        assertEquals("https://events.school-platform.example/share.html", page.getStringExtra("SHARE_URL"));

        click(discoverTab.getView().findViewById(R.id.title_label_rightview));
        pickCategory("学习工具");
        inTab("智慧课堂");
        // 用户中心 from the first category is gone, so picking a category replaces the listed apps
        // rather than adding to them.
        assertNull(find(discoverTab.getView(), "用户中心"));
    }

    @Test
    public void eachKindOfAppOpensItsScreen() throws Exception {
        // The added apps differ in their type field (none, directjump, native) or id and name, one
        // per opening route; 成长课堂, 用户中心 and 班级图书角 are not added here and are expected for u6
        // already.
        discover().app(server, "1", "id", "6", "appName", "家庭作业", "url", "https://hw.school-platform.example/index.html");
        discover().app(server, "1", "id", "d1", "appName", "天闻口语", "url", "https://oral.school-platform.example/index.html");
        discover().app(server, "1", "id", "d2", "appName", "在线图书馆", "type", "directjump", "url", "https://lib.school-platform.example/index.html");
        discover().app(server, "1", "id", "d3", "appName", "校园缴费", "type", "native", "url", "paybusiness");
        FaxianFragment discoverTab = openDiscover("u6", "用户中心");
        tapApp("成长课堂");
        assertEquals("a5", nextIntent(FaxianAppInfoActivity.class).getStringExtra("uid"));
        tapApp("用户中心");
        // The TOKEN extra must be one of the keys in store.tokens, not just any non-empty string.
        assertTrue(store.tokens.containsKey(nextIntent(X5WebView_Activity.class).getStringExtra("TOKEN")));
        tapApp("班级图书角");
        Intent h5 = nextIntent(X5WebView_Activity.class);
        assertEquals("https://books.school-platform.example/index.html", h5.getStringExtra("URL"));
        assertEquals("y", h5.getStringExtra("HEADER"));
        tapApp("家庭作业");
        assertEquals("https://hw.school-platform.example/index.html", nextIntent(Faxian_happy_Activity.class).getStringExtra("URL"));
        tapApp("天闻口语");
        nextIntent(KouyuActivity.class);
        tapApp("在线图书馆");
        String ticket = nextIntent(X5WebView_Activity.class).getStringExtra("URL");
        // The ticket is the text after "?ticket=", whose eight characters indexOf + 8 skips: for a
        // URL ending "?ticket=t1" the key looked up is "t1"; the whole URL is the failure message.
        assertTrue(ticket, store.tokens.containsKey(ticket.substring(ticket.indexOf("?ticket=") + 8)));
        tapApp("校园缴费");
        // The native app with url paybusiness starts no screen here; the main screen is expected
        // to show the nodata string instead.
        waitForText(main, string(R.string.nodata));

        click(discoverTab.getView().findViewById(R.id.title_label_rightview));
        pickCategory("学习工具");
        inTab("综合素质评价");
        tapApp("综合素质评价");
        Intent cce = nextIntent(Faxian_jiaoyuyun_Activity.class);
        assertEquals("wq_cce", cce.getStringExtra("header1"));
        // Registers an educloud address before 教育云 is tapped; with it the tap is expected to open
        // the system container with header1 wq_edu.
        api().platforms.put("educloud", "https://sc.school-app.example/portal/index.html");
        tapApp("教育云");
        assertEquals("wq_edu", nextIntent(Faxian_system_jiaoyuyun_Activity.class).getStringExtra("header1"));
    }

    @Test
    public void paidVipAppSendsStudentToParentLogin() throws Exception {
        discover().app(server, "1", "id", "d4", "appName", "名师课堂", "needPay", "y", "xblVip", "y", "url", "https://vip.school-platform.example/");
        // The shield_s1 config entry is removed before the tab opens; 名师课堂 is then expected as the
        // first category's app for u1.
        api().config.remove("shield_s1");
        openDiscover("u1", "名师课堂");
        tapApp("名师课堂");
        // Tapping an app with needPay and xblVip both y shows the gnwhyzsjz text; the dialog's
        // positive button must start LoginActivity with ROLE parent.
        waitForText(main, string(R.string.gnwhyzsjz));
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("parent", nextIntent(LoginActivity.class).getStringExtra("ROLE"));
    }

    @Test
    public void unboundEducloudAccountIsBoundThenOpens() throws Exception {
        // The account's password is stored Des3-encoded, so only typing the plain edu123 is
        // expected to bind it.
        discover().platformAccounts.put("zxm_edu", Des3.encode("edu123"));
        // With no u6/educloud binding, tapping 教育云 opens the binding screen instead of the
        // container.
        api().bindings.remove("u6/educloud");
        FaxianFragment discoverTab = openDiscover("u6", "用户中心");
        click(discoverTab.getView().findViewById(R.id.title_label_rightview));
        pickCategory("学习工具");
        inTab("教育云");
        tapApp("教育云");
        Faxian_bang_jiaoyuyun_Activity bind = next(Faxian_bang_jiaoyuyun_Activity.class);
        // Taken before either submit and read after both; it must then hold one POST per submit,
        // the failed one included.
        List<String> methods = methodsOf("CommonApp_bindUser.do");
        type(bind, R.id.bang_account_et, "zxm_edu");
        type(bind, R.id.bang_password_et, "wrong");
        click(bind, R.id.bang_submit_btn);
        // A wrong password keeps the binding screen open with this error text, so the second
        // submit reuses the same screen.
        waitForText(bind, "账号或密码错误");
        type(bind, R.id.bang_password_et, "edu123");
        click(bind, R.id.bang_submit_btn);
        waitUntil(bind::isFinishing);
        assertEquals("zxm_edu", api().bindings.get("u6/educloud"));
        assertEquals(List.of("POST", "POST"), methods);
        waitForText(main, "绑定成功");
        tapApp("教育云");
        // Once bound, the same tap opens the container directly, with the bound account name as
        // header1.
        assertEquals("zxm_edu", nextIntent(Faxian_jiaoyuyun_Activity.class).getStringExtra("header1"));
    }


    /**
     * Waits until the category name is seen, then clicks it only inside the latest pop-up window's
     * content, so a view with the same text elsewhere is not hit.
     */
    private void pickCategory(String name) {
        waitUntil(() -> seen(name));
        click(find(shadowOf(app).getLatestPopupWindow().getContentView(), name));
    }
}
