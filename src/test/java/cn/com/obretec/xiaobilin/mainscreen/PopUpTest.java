/*
 * Checks the pop-ups the main screen gets from its pop-up query: notices (type 3), a password
 * prompt (2), the update panel (1), in-place update (6) and image ads (5). It also checks which
 * pop-ups are held back by role, end time, app version, total count and per-day frequency, and
 * that level 0 pop-ups go first. Each test registers pop-ups through api().popUp and opens the
 * main screen. It then taps the dialog or panel and checks the status logged for the pop-up: "1"
 * when acted on, "0" when cancelled or closed.
 */
package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ForceUpdateActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.FileUtils;
import cn.com.obretec.xiaobilin.modules.password.view.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.PackageUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Pop-ups from PopUp_queryPopUpInfo: each type, the show limits and the pop-up log. */
public class PopUpTest extends MainTestBase {

    @Test
    public void noticeShowsUntilConfirmed() throws Exception {
        api().popUp("id", "n1", "type", "3", "title", "放假通知", "content", "周五放假一天", "roles", "admin");
        // Only the notice whose roles match u6 is expected to show.
        api().popUp("id", "n2", "type", "3", "title", "学生通知", "content", "只给学生", "roles", "student");
        MainActivity main = openMain("u6");
        waitForText(main, "周五放假一天");
        assertFalse(seen("只给学生"));
        positive();
        assertLog("n1", "1");
        // Forgets the dialogs shown so far, so seen() only looks at the second opening.
        ShadowDialog.reset();
        openMain("u6");
        // A confirmed notice is not offered again, though it is still registered.
        assertFalse(seen("周五放假一天"));
    }

    @Test
    public void changePasswordPromptOpensPasswordScreen() throws Exception {
        api().popUp("id", "c1", "type", "2", "content", "您的密码过于简单，请修改密码");
        MainActivity main = openMain("u6");
        waitForText(main, "您的密码过于简单");
        positive();
        nextIntent(SetNewPswdActivity.class);
        assertLog("c1", "1");
    }

    @Test
    public void updatePanelOpensUpdateScreenOrCloses() throws Exception {
        api().popUp("id", "v1", "type", "1", "androidVersion", "2.0", "content", "修复了若干问题", "url", base + "/files/app.apk");
        MainActivity main = openMain("u6");
        waitForText(main, "版本号：2.0");
        click(main, R.id.update_sure_tv);
        Intent intent = nextIntent(ForceUpdateActivity.class);
        assertEquals(base + "/files/app.apk", intent.getStringExtra("app_url"));
        // After a tap the panel becomes INVISIBLE, unlike GONE when it never showed.
        assertEquals(View.INVISIBLE, view(main, R.id.update_Ll).getVisibility());
        assertLog("v1", "1");

        // A second update with a higher version; it is cancelled this time and logged as "0".
        api().popUp("id", "v2", "type", "1", "androidVersion", "2.1", "content", "新功能");
        MainActivity again = openMain("u6");
        waitForText(again, "版本号：2.1");
        click(again, R.id.update_cancel_tv);
        assertLog("v2", "0");
        assertEquals(View.INVISIBLE, view(again, R.id.update_Ll).getVisibility());
    }

    @Test
    public void updatePanelClosedAfterALevelZeroNoticeStaysClosed() throws Exception {
        api().popUp("id", "z1", "type", "3", "content", "先看这条", "level", "0");
        api().popUp("id", "z2", "type", "1", "androidVersion", "2.2", "content", "新功能");
        MainActivity main = openMain("u6");
        waitForText(main, "先看这条");
        // The level 0 notice must be confirmed before the update panel appears.
        positive();
        waitForText(main, "版本号：2.2");
        click(main, R.id.update_cancel_tv);
        // Runs pending looper work so a late re-show of the panel would be caught.
        idle();
        assertEquals(View.INVISIBLE, view(main, R.id.update_Ll).getVisibility());
        assertLog("z2", "0");
    }

    @Test
    public void inPlaceUpdateDownloadsAndAsksToInstall() throws Exception {
        byte[] apk = "new version of the app".getBytes(StandardCharsets.UTF_8);
        api().file("xbl.apk", apk, "application/vnd.android.package-archive");
        // One above the running version code, so the update counts as newer.
        int newer = PackageUtils.getAppVersionCode(app) + 1;
        api().popUp("id", "u1", "type", "6", "androidVersion", "3.0", "androidNumber", "" + newer, "url", base + "/files/xbl.apk");
        MainActivity main = openMain("u6");
        waitForText(main, "版本号：3.0");
        // Type 6 hides the cancel button, so the update can't be dismissed.
        assertEquals(View.GONE, view(main, R.id.update_cancel_tv).getVisibility());
        // Set before the tap because the download is written to FileUtils.updateFile.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(main, R.id.update_sure_tv);
        // The download runs off the main thread; the install intent only starts once it is done.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold exactly the bytes the server sent.
        assertArrayEquals(apk, Files.readAllBytes(FileUtils.updateFile.toPath()));
    }

    @Test
    public void imageAdOpensItsLinkAndLogs() throws Exception {
        api().popUp("id", "g1", "type", "5", "title", "暑期活动", "pic", servePicture("ad.png"),
                "url", "https://www.school-platform.example/ad/summer.html");
        MainActivity main = openMain("u6");
        waitUntil(() -> view(main, R.id.gg_Ll).getVisibility() == View.VISIBLE);
        click(main, R.id.gg_iv);
        Intent web = nextIntent(X5WebView_Activity.class);
        assertEquals("https://www.school-platform.example/ad/summer.html", web.getStringExtra("URL"));
        assertLog("g1", "1");
        // Following the ad's link also hides the ad panel.
        assertEquals(View.INVISIBLE, view(main, R.id.gg_Ll).getVisibility());
    }

    @Test
    public void imageAdClosedIsLoggedAndShownAgain() throws Exception {
        api().popUp("id", "g2", "type", "5", "pic", servePicture("ad2.png"), "url", "https://www.school-platform.example/ad.html");
        MainActivity main = openMain("u6");
        waitUntil(() -> view(main, R.id.gg_Ll).getVisibility() == View.VISIBLE);
        // Closing logs "0" but, unlike a confirmed notice, does not stop the ad from showing at
        // the next opening.
        click(main, R.id.gg_close_iv);
        assertLog("g2", "0");
        MainActivity again = openMain("u6");
        waitUntil(() -> view(again, R.id.gg_Ll).getVisibility() == View.VISIBLE);
    }

    /** End time, version, total and per-day limits; level 0 goes first and the other follows it. */
    @Test
    public void showRules() throws Exception {
        // r1 is already past its end time, and r2's version code equals the running one, so
        // neither may show.
        api().popUp("id", "r1", "title", "已过期", "endTime", "2020-01-01T00:00:00", "level", "0");
        api().popUp("id", "r2", "type", "6", "androidVersion", "0.1", "androidNumber", "" + PackageUtils.getAppVersionCode(app), "level", "0");
        MainActivity main = openMain("u6");
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // GONE shows the panel never opened at all.
        assertEquals(View.GONE, view(main, R.id.update_Ll).getVisibility());

        api().popUps.clear();
        api().popUp("id", "r3", "content", "先看这条", "level", "0");
        // r4 has no level, so it waits until the level 0 pop-up r3 is confirmed.
        api().popUp("id", "r4", "content", "再看这条");
        openMain("u6");
        waitForText("先看这条");
        assertFalse(seen("再看这条"));
        positive();
        waitForText("再看这条");

        api().popUps.clear();
        // With max 2 it shows on openings i = 0 and 1 and not on i = 2.
        api().popUp("id", "r5", "content", "最多两次", "max", "2");
        for (int i = 0; i < 3; i++) {
            ShadowDialog.reset();
            openMain("u6");
            idle();
            assertEquals(i < 2, seen("最多两次"));
        }
        api().popUps.clear();
        // With frequency 1 only the first of two openings on the same day shows it.
        api().popUp("id", "r6", "content", "每天一次", "frequency", "1");
        for (int i = 0; i < 2; i++) {
            ShadowDialog.reset();
            openMain("u6");
            idle();
            assertEquals(i < 1, seen("每天一次"));
        }
    }
}
