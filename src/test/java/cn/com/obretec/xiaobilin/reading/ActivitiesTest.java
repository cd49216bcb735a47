/*
 * Walks the local-activity flow of the reading tab as u4, from the list through the detail screen
 * to sign-up. The list on page 1 holds exactly two rows, and the first row opens its detail. Ask
 * opens customer service, and sign-up opens the select screen, where name and phone are typed.
 * After the submit, the one sign-up in ReadingApi must be for a1 on d1 and marked paid, and the
 * detail shows it. A second select screen opened straight for a1 offers the same person as a row,
 * and the server's refusal is shown with the sign-up count still at one.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_Kefu_Activity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ActivityFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.localActivitys.LocalMainDetailActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.localActivitys.LocalSelectActivity;

import backend.ReadingApi;


import org.junit.Test;

/** J7: local activities of the user's city (two of the three): list, detail, free sign-up (its pay-finish event), a refused sign-up, ask. */
public class ActivitiesTest extends ReadingTestBase {

    @Test
    public void listDetailSignUpAndAsk() throws Exception {
        YueduFragment yuedu = openReading("u4");
        readingTab(yuedu, 1);
        RecyclerView list = pageList(yuedu, ActivityFragment.class, R.id.recyclerView).getRecyclerView();
        // Only two rows for u4's city, out of the three activities.
        waitUntil(() -> list.getChildCount() == 2);
        click(list.getChildAt(0));
        LocalMainDetailActivity detail = next(LocalMainDetailActivity.class);
        assertEquals("长沙科技馆亲子研学", detail.getIntent().getStringExtra("Title"));

        click(detail, R.id.localmaindetail_ask_ll);
        // Only checks which activity the ask button started.
        nextIntent(Wode_Kefu_Activity.class);

        click(detail, R.id.localmaindetail_baoming_tv);
        LocalSelectActivity select = next(LocalSelectActivity.class);
        shown(select, "2027-01-16");
        shown(select, "亲子票 ￥98");
        type(select, R.id.local_select_name_et, "李小芳");
        type(select, R.id.local_select_phone_et, "13800000009");
        click(select, R.id.local_select_submit_tv);
        waitForText(select, "报名成功");
        // Exactly one sign-up exists here, so the first value is the one just made.
        ReadingApi.SignUp s = reading.signUps.values().iterator().next();
        assertEquals("a1", s.actId);
        assertEquals("d1", s.dateId);
        // The free sign-up is still stored as paid.
        assertTrue(s.paid);
        shown(detail, "已报名");

        // the same person again: the server refuses and the screen says why
        LocalSelectActivity again = start(LocalSelectActivity.class, new Intent(app, LocalSelectActivity.class).putExtra("actId", "a1"));
        shown(again, "2027-01-09");
        // Picks the person from the first sign-up, now offered as a row.
        tapRow(again, "李小芳");
        click(again, R.id.local_select_submit_tv);
        waitForText(again, "已报名该场次");
        // The refused sign-up added nothing to the store.
        assertEquals(1, reading.signUps.size());
    }
}
