/*
 * Checks the campus life feed end to end: posts are seeded through call requests or made on the
 * send screen, then read back both through the feed UI and through stored(). life() creates a post
 * before any screen opens, and stored() reads the server's list after the UI acts. User u6
 * publishes and deletes. u4 shows that a non-admin sees no publish or delete controls and gets
 * success false from both requests.
 */
package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.shenghuo.Xiaoyuan_Shenghuo_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.shenghuo.Xiaoyuan_Shenghuo_SendShenghuo_Activity;

import com.google.gson.JsonArray;

import org.junit.Test;

/** The campus life feed: an admin publishes and deletes, everyone pages through it. */
public class ShenghuoTest extends CampusLifeTestBase {

    /**
     * Creates a post in namespace s1 as u6 with hasFile n and takes the new id from data. It then
     * commits a dailyDiet share for that id before returning it, and each test calls it before
     * opening the feed.
     */
    private String life(String title) throws Exception {
        String id = call("SchoolDailyDiet_insertLife.do", "namespace", "s1", "createOperator", "u6", "lifeType", "1",
                "title", title, "content", "今日菜单", "hasFile", "n").get("data").getAsString();
        call("CommonCommitShare_commitShare.do", "id", id, "type", "dailyDiet");
        return id;
    }

    /**
     * Reads the first page, starting at 0 with room for 20, so the up to 12 posts these tests
     * create all come back in one array; the tests read index 0 as the newest.
     */
    private JsonArray stored() throws Exception {
        return call("SchoolDailyDiet_queryLifeList.do", "namespace", "s1", "pageStart", "0", "pageSize", "20")
                .getAsJsonArray("data");
    }

    @Test
    public void adminPublishesALifePostWithAPhoto() throws Exception {
        storeLogin("u6");
        Xiaoyuan_Shenghuo_Activity feed = start(Xiaoyuan_Shenghuo_Activity.class);
        click(feed, R.id.title_label_rightview);
        Xiaoyuan_Shenghuo_SendShenghuo_Activity send = next(Xiaoyuan_Shenghuo_SendShenghuo_Activity.class);
        type(send, R.id.sendshenghuo_title_et, "周三午餐");
        type(send, R.id.sendshenghuo_content_et, "红烧鱼和青菜");
        RecyclerView photos = view(send, R.id.sendshenghuo_photos_rv);
        // Taps the picker button in the first cell of the photo grid; the answer below supplies
        // picked(1) as its result.
        click(photos.getChildAt(0).findViewById(R.id.select_iv));
        answer(send, picked(1));
        click(send, R.id.title_label_rightview);
        waitUntil(send::isFinishing);
        waitForText(feed, "周三午餐");
        // One photo was picked, so the newest stored post carries a fileList of size 1.
        assertEquals(1, stored().get(0).getAsJsonObject().getAsJsonArray("fileList").size());
    }

    @Test
    public void feedLoadsMoreAndAdminDeletes() throws Exception {
        // Twelve posts, 食谱1 to 食谱12, so the feed holds more than the 10 rows it shows at first.
        for (int i = 1; i <= 12; i++) {
            life("食谱" + i);
        }
        storeLogin("u6");
        Xiaoyuan_Shenghuo_Activity feed = start(Xiaoyuan_Shenghuo_Activity.class);
        waitForText(feed, "食谱12");
        RecyclerView list = list(feed, R.id.sh_recycler_view);
        // Only 10 of the 12 rows show before scrolling; scrollToEnd is then given the full count
        // of 12.
        assertEquals(10, rows(list));
        scrollToEnd(list, 12);
        click(row(list, "食谱12").findViewById(R.id.tz_class_del));
        inDialog(string(R.string.qd));
        // stored() declares a checked exception, so the lambda rethrows any failure as an
        // AssertionError.
        waitUntil(() -> {
            try {
                return stored().size() == 11;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // With 食谱12 deleted, the newest post left is 食谱11, which must now head the list.
        assertEquals("食谱11", stored().get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void onlyAdminsPublishAndOnlyAdminOrCreatorDeletes() throws Exception {
        String id = life("周五早餐");
        storeLogin("u4");
        Xiaoyuan_Shenghuo_Activity feed = start(Xiaoyuan_Shenghuo_Activity.class);
        waitForText(feed, "周五早餐");
        // u4 gets neither the publish control nor the row's delete icon.
        assertEquals(View.INVISIBLE, view(feed, R.id.title_label_rightview).getVisibility());
        assertEquals(View.GONE, row(list(feed, R.id.sh_recycler_view), "周五早餐").findViewById(R.id.tz_class_del).getVisibility());
        // The same refusals hold at the request level: delete and insert as u4 both report success
        // false, and the one post from life() stays the only one stored.
        assertFalse(call("SchoolDailyDiet_delLifeById.do", "namespace", "s1", "lastOperator", "u4", "id", id)
                .get("success").getAsBoolean());
        assertFalse(call("SchoolDailyDiet_insertLife.do", "namespace", "s1", "createOperator", "u4", "title", "t",
                "content", "c").get("success").getAsBoolean());
        assertEquals(1, stored().size());
    }
}
