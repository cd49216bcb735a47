/*
 * Checks where tapping the picture of a type-4 app pop-up leads, for a range of appInfo maps.
 * tapApp registers the pop-up with its own picture, opens u6's main screen, waits for the gg_Ll
 * panel, taps gg_iv and expects the pop-up logged with status "1". Each test then reads the next
 * started intent and its extras, or waits for a message on screen. Which target is chosen depends
 * on the app id and the type, appType and isUc fields of appInfo.
 */
package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianAppInfoActivity;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;

import java.util.Map;

import org.junit.Test;

/** Partner apps opened from the main screen's app pop-up (type 4 with its app). */
public class PartnerAppTest extends MainTestBase {

    /** Opens the main screen of u6 with an app pop-up for this app and taps its picture. */
    private MainActivity tapApp(String app, Map<String, String> appInfo) throws Exception {
        // Built from the log size so each call gets a new id and picture name, e.g. "a0" while the
        // log is empty.
        String id = "a" + api().popLog.size();
        // a picture of its own: the earlier main screen, still open, shows each pop-up's picture too and recycles the one
        // it showed before, which Glide would hand out again for the same address
        api().popUp("id", id, "type", "4", "pic", servePicture(id + ".png"), "app", app, "appInfo", appInfo);
        MainActivity main = openMain("u6");
        // The picture loads asynchronously, so the tap waits until the panel is shown.
        waitUntil(() -> view(main, R.id.gg_Ll).getVisibility() == View.VISIBLE);
        click(main, R.id.gg_iv);
        // The tap is logged as "1" before the test looks at where it led.
        assertLog(id, "1");
        return main;
    }

    @Test
    public void boundCceAppOpensWithPartnerLogin() throws Exception {
        tapApp("a1", Map.of("type", "cce", "appName", "综合素质评价", "appType", "web"));
        Intent web = nextIntent(Faxian_jiaoyuyun_Activity.class);
        // The two header extras carry the partner login values for the cce web app.
        assertEquals("wq_cce", web.getStringExtra("header1"));
        assertEquals("s1", web.getStringExtra("header2"));
        assertEquals("https://cce.school-platform.example/index.html", web.getStringExtra("URL"));
    }

    @Test
    public void unboundSmartAppOpensBinding() throws Exception {
        // With no appType this app goes to binding instead; the bind page address arrives in the
        // "data" extra.
        tapApp("a2", Map.of("type", "smart", "appName", "智慧课堂"));
        Intent bind = nextIntent(Faxian_bang_jiaoyuyun_Activity.class);
        assertEquals("smart", bind.getStringExtra("type"));
        assertEquals("https://smart.school-platform.example/bind.html", bind.getStringExtra("data"));
    }

    @Test
    public void boundEducloudOpensSystemWeb() throws Exception {
        tapApp("a3", Map.of("type", "educloud", "appName", "教育云"));
        assertEquals("wq_edu", nextIntent(Faxian_system_jiaoyuyun_Activity.class).getStringExtra("header1"));
    }

    @Test
    public void uninstalledNativeAppOffersDownload() throws Exception {
        // A native appType whose package is not installed shows a message instead of starting an
        // intent.
        MainActivity main = tapApp("a1", Map.of("type", "cce", "appType", "native", "packageName", "com.example.cce",
                "androidAddress", "https://cce.school-platform.example/app.apk"));
        waitForText(main, "您还未安装此软件");
    }

    @Test
    public void ucAppOpensWithToken() throws Exception {
        tapApp("a4", Map.of("isUc", "1", "id", "a4", "appName", "用户中心"));
        Intent web = nextIntent(X5WebView_Activity.class);
        assertEquals("https://uc.school-platform.example/home.html", web.getStringExtra("URL"));
        // The TOKEN extra must be one of the tokens the store issued.
        assertTrue(store.tokens.containsKey(web.getStringExtra("TOKEN")));
    }

    @Test
    public void payRequiredAppOpensItsInfo() throws Exception {
        // An empty type for app "a5" opens its info screen, keyed by "uid".
        tapApp("a5", Map.of("type", "", "appName", "成长课堂"));
        assertEquals("a5", nextIntent(FaxianAppInfoActivity.class).getStringExtra("uid"));
    }

    @Test
    public void homeworkAppAndUnknownApp() throws Exception {
        tapApp("a7", Map.of("type", ""));
        assertEquals("快乐作业", nextIntent(Faxian_happy_Activity.class).getStringExtra("NAME"));
        // Clears the registered pop-ups so the second openMain is served only the "zz" pop-up, not
        // "a7" again.
        api().popUps.clear();
        MainActivity main = tapApp("zz", Map.of("type", ""));
        waitForText(main, "暂无数据");
    }

    @Test
    public void nativeAppThatIsMissingSaysSo() throws Exception {
        // An empty app id with a native type and the "paybusiness" url ends in an error message.
        MainActivity main = tapApp("", Map.of("type", "native", "url", "paybusiness"));
        waitForText(main, "数据异常");
    }
}
