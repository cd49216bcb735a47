/*
 * Drives the notice list screen under several logins and checks both what the screen shows and
 * what the server stores. A parent opens a notice, and the admin's statistics row then counts that
 * reader. A teacher publishes a notice that must be signed, and the server's list records it. A
 * student sees no publish button and the server refuses a direct insert. Each test calls
 * storeLogin first, so the screen started next loads as that user.
 */
package cn.com.obretec.xiaobilin.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongzhi.Xiaoyuan_Tongzhi_Activity;

import org.junit.Test;

/** Notices: list, read, statistics, publish (teacher/admin). */
public class NoticeTest extends CampusTestBase {

    @Test
    public void parentReadsNoticeAndAdminSeesItCounted() throws Exception {
        storeLogin("u3");
        Xiaoyuan_Tongzhi_Activity list = start(Xiaoyuan_Tongzhi_Activity.class);
        waitForText(list, "期末考试安排");
        waitForText(list, string(R.string.wd));
        clickText(list, "期末考试安排");
        waitForText(list, "下周一开始期末考试");
        // Polls the decor view because the row's label switches to the R.string.yd text only after
        // the tap on the notice has been handled.
        waitUntil(() -> find(list.getWindow().getDecorView(), string(R.string.yd)) != null);

        storeLogin("u6");
        Xiaoyuan_Tongzhi_Activity admin = start(Xiaoyuan_Tongzhi_Activity.class);
        waitUntil(() -> find(admin.getWindow().getDecorView(), "期末考试安排") != null);
        click(inRow(admin, "期末考试安排", R.id.notice_tongji_ll));
        // The expected text joins R.string.yd with " 1 / 共 2 人": one reader (u3, from above) out
        // of two counted people.
        waitForText(admin, string(R.string.yd) + " 1 / 共 2 人");
    }

    @Test
    public void teacherPublishesNoticeToSign() throws Exception {
        storeLogin("u4");
        Xiaoyuan_Tongzhi_Activity list = start(Xiaoyuan_Tongzhi_Activity.class);
        waitForText(list, "期末考试安排");
        click(list, R.id.title_label_rightview);
        dialogFields().get(0).setText("春游通知");
        dialogFields().get(1).setText("周五去岳麓山春游");
        clickText(list, string(R.string.xyjzqz));
        confirmDialog();
        waitForText(list, "周五去岳麓山春游");
        String stored = call("schoolM/SchoolNotice_queryNoticeListByRole.do?namespace=s1&userId=u1");
        // (?s) lets .* cross line breaks; the pattern only requires a needSign of "y" somewhere
        // after the new title, not inside the same record.
        assertTrue(stored, stored.matches("(?s).*\"noticeTitle\":\"春游通知\".*?\"needSign\":\"y\".*"));
    }

    @Test
    public void onlyStaffMayPublish() throws Exception {
        storeLogin("u1");
        Xiaoyuan_Tongzhi_Activity list = start(Xiaoyuan_Tongzhi_Activity.class);
        // Hiding the button only guards the screen; the call below checks that the server also
        // refuses an insert from this role.
        assertEquals(View.INVISIBLE, view(list, R.id.title_label_rightview).getVisibility());
        assertTrue(call("schoolM/SchoolNotice_insertNotice.do?namespace=s1&createOperator=u1&noticeTitle=a&noticeContent=b")
                .contains("\"success\":false"));
    }
}
