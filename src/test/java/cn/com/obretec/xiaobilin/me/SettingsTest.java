package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings and clearing the cache; the app language; about with the update check and its links. */
public class SettingsTest extends MeTestBase {

    private void confirm() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsAndClearCache() throws Exception {
        File cached = new File(Constant.mainDir, "download/old.pdf");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        storeLogin("u6");
        Wode_Setting_Activity settings = start(Wode_Setting_Activity.class);
        assertEquals("4.00KB", ((TextView) view(settings, R.id.wodesetting_cache_tv)).getText().toString());
        click(settings, R.id.wodesetting_accout_btn);
        nextIntent(Wode_AccoutSetting_Activity.class);
        click(settings, R.id.wodesetting_cache_btn);
        confirm();
        waitForText(settings, "0.0Byte(s)");
        assertFalse(cached.exists());
    }

    @Test
    public void languageTakesEffectAndIsKept() throws Exception {
        storeLogin("u6");
        Wode_Setting_Activity settings = start(Wode_Setting_Activity.class);
        click(settings, R.id.wodesetting_language_btn);
        Wode_ChangeLanguage_Activity language = next(Wode_ChangeLanguage_Activity.class);
        click(language, R.id.changelanguage_en_btn);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);

        Configuration config = app.getResources().getConfiguration();
        config.locale = Locale.CHINA;
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        start(Wode_Setting_Activity.class);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        assertEquals("en", AppSharedPreferences.getInstance(app).get("Lanuage"));
        click(language, R.id.changelanguage_zh_btn);
        assertEquals(Locale.CHINA, app.getResources().getConfiguration().locale);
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
        assertEquals("http://127.0.0.1/app-1.5.0.apk", nextIntent(ForceUpdateActivity.class).getStringExtra("app_url"));

        click(about, R.id.wodeabout_xieyi_btn);
        assertTrue(nextIntent(X5WebView_Activity.class).getStringExtra("URL").endsWith("/faq/serviceAgreement_jiaxing.html"));
        waitUntil(() -> view(about, R.id.wodeabout_report).getVisibility() == android.view.View.VISIBLE);
        click(about, R.id.wodeabout_report);
        assertEquals("https://www.campus.example/webM/report.html?from=android&userId=u6",
                nextIntent(X5WebView_Activity.class).getStringExtra("URL"));
    }

    @Test
    public void updateCheckWhenAlreadyNewest() throws Exception {
        me().versions.clear();
        storeLogin("u6");
        Wode_About_Activity about = start(Wode_About_Activity.class);
        click(about, R.id.wodeabout_update_btn);
        waitForText(string(R.string.ndqsydszxb));
    }
}
