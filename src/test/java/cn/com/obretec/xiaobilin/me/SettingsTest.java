/*
 * Tests the settings screens: showing and clearing the cache, switching the app language and
 * keeping the choice across starts, and the about screen's update check and links. The language
 * test walks the real screens. chooseLanguage goes from settings to the language screen and then
 * back twice. shown picks the resumed, unfinished instance of a class, because a language change
 * rebuilds the open screens. mainScreenWords reads the tab titles and the "me" tab labels from the
 * main screen found that way.
 */
package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ForceUpdateActivity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.Wode_About_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.Wode_ChangeLanguage_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.Wode_Setting_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_AccoutSetting_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings and clearing the cache; the app language; about with the update check and its links. */
public class SettingsTest extends MeTestBase {

    private void confirm() {
        // The dialog opens from a click handled on the looper, so the test waits until the latest
        // dialog is an alert dialog that is showing before pressing its positive button.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsAndClearCache() throws Exception {
        File cached = new File(Constant.mainDir, "download/old.pdf");
        cached.getParentFile().mkdirs();
        // A file of 4096 bytes under the app's download folder is what the size counts: 4096 /
        // 1024 gives "4.00KB".
        Files.write(cached.toPath(), new byte[4096]);
        storeLogin("u6");
        Wode_Setting_Activity settings = start(Wode_Setting_Activity.class);
        assertEquals("4.00KB", ((TextView) view(settings, R.id.wodesetting_cache_tv)).getText().toString());
        click(settings, R.id.wodesetting_accout_btn);
        nextIntent(Wode_AccoutSetting_Activity.class);
        click(settings, R.id.wodesetting_cache_btn);
        confirm();
        waitForText(settings, "0.0Byte(s)");
        // After the confirmation the size reads zero and the file itself is deleted.
        assertFalse(cached.exists());
    }

    /** The screen of this class now shown (choosing a language rebuilds every open screen as a new instance). */
    private <T extends Activity> T shown(Class<T> cls) {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // The old instance of a rebuilt screen can still be around while it finishes, so only
            // an unfinished one that is in the RESUMED stage counts.
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return cls.cast(activity);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    /** Back on the main screen: its tab titles, then the "me" tab's entries. */
    private List<String> mainScreenWords() {
        MainActivity main = shown(MainActivity.class);
        // The strip's first child is the row that holds one view per tab.
        ViewGroup tabs = (ViewGroup) main.mAPSTS.getChildAt(0);
        // The third tab, index 2, is opened so that the "me" tab's views exist before their labels
        // are read.
        click(tabs.getChildAt(2));
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's title is the second child of the tab's first child.
            words.add(((TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getChildAt(1)).getText().toString());
        }
        for (int id : new int[]{R.id.wode_vip_tv, R.id.wode_zan_tv, R.id.wode_phone_tv, R.id.wode_credit_tv, R.id.wode_kefu_tv, R.id.wode_setting_tv}) {
            words.add(((TextView) view(main, id)).getText().toString());
        }
        return words;
    }

    /** On the settings screen: its language entry, a language, and back to the main screen. */
    private void chooseLanguage(Wode_Setting_Activity settings, int button) {
        click(settings, R.id.wodesetting_language_btn);
        click(next(Wode_ChangeLanguage_Activity.class), button);
        // Choosing a language rebuilds the language screen, so the new instance is looked up again
        // instead of reusing the one from next.
        click(shown(Wode_ChangeLanguage_Activity.class), R.id.title_label_leftview);
        click(shown(Wode_Setting_Activity.class), R.id.title_label_leftview);
    }

    @Test
    public void languageTakesEffectAndIsKept() throws Exception {
        // Four tab titles followed by the six "me" labels, in the order mainScreenWords reads
        // them.
        List<String> chinese = List.of("校园", "发现", "我的", "阅读", "会员中心", "我的点赞", "更换手机号", "切换账号", "联系客服", "设置");
        storeLogin("u6");
        start(MainActivity.class);
        assertEquals(chinese, mainScreenWords());
        click(shown(MainActivity.class), R.id.wode_setting_tv);
        chooseLanguage(next(Wode_Setting_Activity.class), R.id.changelanguage_en_btn);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        assertEquals(List.of("Campus", "Discover", "Me", "Reading", "Membership", "My likes", "Change phone number",
                "Switch account", "Contact us", "Settings"), mainScreenWords());

        // kept across starts
        Configuration config = app.getResources().getConfiguration();
        // Setting the configuration back to Chinese by hand mimics a fresh start. Starting a
        // screen must then restore English from the preference saved under "Lanuage".
        config.locale = Locale.CHINA;
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        Wode_Setting_Activity settings = start(Wode_Setting_Activity.class);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        assertEquals("en", AppSharedPreferences.getInstance(app).get("Lanuage"));
        chooseLanguage(settings, R.id.changelanguage_zh_btn);
        assertEquals(Locale.CHINA, app.getResources().getConfiguration().locale);
        assertEquals(chinese, mainScreenWords());
    }

    @Test
    public void aboutUpdateAgreementAndLinks() throws Exception {
        storeLogin("u6");
        Wode_Setting_Activity settings = start(Wode_Setting_Activity.class);
        click(settings, R.id.wodesetting_about_btn);
        Wode_About_Activity about = next(Wode_About_Activity.class);
        click(about, R.id.wodeabout_update_btn);
        waitForText("1.5.0：修复已知问题");
        confirm();
        // Accepting the update dialog opens the download screen, with the package URL passed as
        // "app_url".
        assertEquals("http://127.0.0.1/app-1.5.0.apk", nextIntent(ForceUpdateActivity.class).getStringExtra("app_url"));

        click(about, R.id.wodeabout_xieyi_btn);
        assertTrue(nextIntent(X5WebView_Activity.class).getStringExtra("URL").endsWith("/faq/serviceAgreement_jiaxing.html"));
        // The report entry becomes visible only some time after the screen opens, so the test
        // waits for it before clicking.
        waitUntil(() -> view(about, R.id.wodeabout_report).getVisibility() == android.view.View.VISIBLE);
        click(about, R.id.wodeabout_report);
        // The report URL carries "from=android" and the logged-in user's id as query parameters.
        assertEquals("https://www.campus.example/webM/report.html?from=android&userId=u6",
                nextIntent(X5WebView_Activity.class).getStringExtra("URL"));
    }

    @Test
    public void updateCheckWhenAlreadyNewest() throws Exception {
        // With no versions on record there is nothing newer, so the check reports that the
        // installed version is the newest.
        me().versions.clear();
        storeLogin("u6");
        Wode_About_Activity about = start(Wode_About_Activity.class);
        click(about, R.id.wodeabout_update_btn);
        waitForText(string(R.string.ndqsydszxb));
    }
}
