/*
 * Tests the campus tab of MainActivity for seed users, each starting from campusHome so the apps
 * are already loaded. The app-editing tests change the list on Xiaoyuan_EditApps_Activity, then
 * read u1's stored list from the server through MY_APPS to see what was saved or discarded. The
 * three pay-app tests tap the same app as different users and check where each is sent: a
 * membership dialog leading to Wode_VIP_Activity, the login screen with role parent, or a screen
 * opened with the app's URL.
 */
package cn.com.obretec.xiaobilin.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.Xiaoyuan_EditApps_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongzhi.Xiaoyuan_Tongzhi_Activity;

import org.junit.Test;

/** The campus home: my apps, the to-do list, editing my apps, opening an app (with the VIP gate). */
public class CampusHomeTest extends CampusTestBase {

    /**
     * The server query for u1's saved app list, used to check what editing stored.
     */
    private static final String MY_APPS = "schoolM/SchoolApp_queryMyAppList.do?userId=u1";

    @Test
    public void homeShowsMyAppsAndToDoAndOpensAnApp() throws Exception {
        MainActivity main = campusHome("u1");
        waitForText(main, "语文：背诵课文第三段");
        // The to-do list shows two rows for u1's seed data.
        assertEquals(2, ((RecyclerView) view(main, R.id.xiaoyuan_todo_rv)).getAdapter().getItemCount());
        clickText(main, "校园通知");
        nextIntent(Xiaoyuan_Tongzhi_Activity.class);
    }

    /**
     * Leaves the edit screen with unsaved changes: the title's right view enters editing, then
     * each row's icon toggles an app; later checks show the first tap adds an app and the second
     * removes one.
     */
    private Xiaoyuan_EditApps_Activity editApps(MainActivity main) {
        click(main, R.id.title_label_rightview);
        Xiaoyuan_EditApps_Activity edit = next(Xiaoyuan_EditApps_Activity.class);
        waitForText(edit, "课堂表现");
        click(edit, R.id.title_label_rightview);
        click(inRow(edit, "课堂表现", R.id.faxian_app_plu_iv));
        click(inRow(edit, "考试成绩", R.id.faxian_app_plus_iv));
        return edit;
    }

    @Test
    public void editMyAppsSavesTheNewOrder() throws Exception {
        MainActivity main = campusHome("u1");
        Xiaoyuan_EditApps_Activity edit = editApps(main);
        // A second tap on the same title view saves the edit.
        click(edit, R.id.title_label_rightview);
        // The save is asynchronous, so the test polls the server rather than the screen.
        waitUntil(() -> call(MY_APPS).contains("课堂表现"));
        String saved = call(MY_APPS);
        // indexOf comparison checks order: the added app must be stored ahead of one already in
        // the list.
        assertTrue(saved, saved.indexOf("课堂表现") < saved.indexOf("课后作业"));
        assertFalse(saved.contains("考试成绩"));
        edit.onBackPressed();
        waitForText(main, "课堂表现");
    }

    @Test
    public void leavingUnsavedEditsCanDiscardThem() throws Exception {
        MainActivity main = campusHome("u1");
        Xiaoyuan_EditApps_Activity edit = editApps(main);
        edit.onBackPressed();
        // Going back with unsaved changes brings up a prompt instead of closing the screen.
        waitForText(edit, string(R.string.nhmybczzsfxzbc));
        clickText(edit, string(R.string.qx));
        assertTrue(edit.isFinishing());
        // After discarding, the server list is the same as before editing.
        assertTrue(call(MY_APPS).contains("考试成绩"));
        assertFalse(call(MY_APPS).contains("课堂表现"));
    }

    @Test
    public void payAppAsksParentWithoutVipToJoin() throws Exception {
        MainActivity main = campusHome("u3");
        clickText(main, "口语测评");
        waitForText(main, string(R.string.gnwhyzs));
        clickText(main, string(R.string.kthy));
        nextIntent(Wode_VIP_Activity.class);
    }

    @Test
    public void payAppSendsStudentToParentLogin() throws Exception {
        MainActivity main = campusHome("u1");
        clickText(main, "口语测评");
        clickText(main, string(R.string.qdl));
        assertEquals("parent", nextIntent(LoginActivity.class).getStringExtra("ROLE"));
    }

    @Test
    public void payAppOpensForTeacher() throws Exception {
        MainActivity main = campusHome("u4");
        clickText(main, "口语测评");
        // No dialog is shown for this user; the app starts the next screen directly.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.campus-app.example/webM/oral.html", intent.getStringExtra("URL"));
    }
}
