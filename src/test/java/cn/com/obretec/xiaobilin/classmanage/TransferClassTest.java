/*
 * Hands class c1 from adviser u4 to another class teacher and reads each user's role back from the
 * server. transferScreen() goes through class settings as far as the teacher list intent, then
 * starts the transfer screen directly for c1. roleIn() takes the role from the first class row
 * fetched for a user.
 */
package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassTeacherListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.TrasformTeacherListActivity;

import com.google.gson.JsonArray;

import org.junit.Test;

/** Handing my class to another of its teachers. */
public class TransferClassTest extends ClassManageTestBase {

    /** Opens the transfer screen for c1 with the class teachers the settings screen hands on. */
    private TrasformTeacherListActivity transferScreen() throws Exception {
        click(openClass("u4", "一年级 1班"), R.id.schoolclass_manager2_ll);
        // Takes the teacher list intent off the queue without starting it, before starting the
        // transfer screen itself.
        nextIntent(ClassTeacherListActivity.class);
        return start(TrasformTeacherListActivity.class, new Intent(app, TrasformTeacherListActivity.class).putExtra("classId", "c1"));
    }

    private String roleIn(String userId) throws Exception {
        JsonArray rows = fetch("StartRegisterUser_queryUserClassList.do?userId=" + userId, JsonArray.class);
        return rows.get(0).getAsJsonObject().get("role").getAsString();
    }

    @Test
    public void adviserHandsClassOver() throws Exception {
        TrasformTeacherListActivity screen = transferScreen();
        waitForText(screen, "赵敏");
        clickText(screen, "赵敏");
        confirm();
        waitUntil(screen::isFinishing);
        // After the handover u20 is classAdviser and u4 is teacher.
        assertEquals("classAdviser", roleIn("u20"));
        assertEquals("teacher", roleIn("u4"));
    }

    @Test
    public void handingToSelfRefused() throws Exception {
        TrasformTeacherListActivity screen = transferScreen();
        waitForText(screen, "李芳");
        clickText(screen, "李芳");
        // 李芳 is u4, so the transfer is refused, the screen stays open and u4 keeps classAdviser.
        confirm();
        waitForText(screen, "您转让给了自己");
        assertTrue(!screen.isFinishing());
        assertEquals("classAdviser", roleIn("u4"));
    }
}
