/*
 * Exercises the class-dynamics feed against posts created directly on the server with post and
 * call. open logs in, starts the feed and keeps the screen and its inner list in fields that the
 * helper methods use. Likes and comments go through each row's pop-up and the shared comment box.
 * Deletion goes through dialogs, and stored(index) reads back what the server kept as seen by u4.
 */
package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfo_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The class-dynamics feed: paging, likes, comments and replies, deleting, opening a liker's info. */
public class DongtaiFeedTest extends CampusLifeTestBase {

    /**
     * Set by open; each test must call open before it uses the row helpers.
     */
    private Xiaoyuan_Dongtai_Activity feed;
    private RecyclerView list;

    private void open(String userId, String text) throws Exception {
        storeLogin(userId);
        feed = start(Xiaoyuan_Dongtai_Activity.class);
        list = list(feed, R.id.recycler_view);
        waitForText(feed, text);
    }

    /** Taps an item of a row's like/comment popup. */
    private void sns(String rowText, String item) {
        // The row's sns button shows a pop-up, and the item is found by its text in the latest
        // pop-up window.
        click(row(list, rowText).findViewById(R.id.snsBtn));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        click(find(popup, item));
    }

    private void comment(String rowText, String text) {
        type(feed, R.id.dongtai_comment_et, text);
        click(feed, R.id.dongtai_send_btn);
        // Waits for the text to appear in that row, which shows the comment was sent and the feed
        // redrawn.
        waitUntil(() -> find(row(list, rowText), text) != null);
    }

    /**
     * Reads the first page (10 posts) as u4 and returns the post at this index, so index 0 is the
     * first post the server returns.
     */
    private JsonObject stored(int index) throws Exception {
        return call("SchoolClassAdviserSay_queryDynamic.do", "namespace", "s1", "userId", "u4", "pageStart", "0",
                "pageSize", "10").getAsJsonArray("data").get(index).getAsJsonObject();
    }

    @Test
    public void feedLoadsMorePagesUntilTheEnd() throws Exception {
        // Twelve posts are more than the first page of 10, so the feed has to load a second page.
        for (int i = 1; i <= 12; i++) {
            post("u6", "通知第" + i + "条");
        }
        open("u4", "通知第12条");
        assertEquals(10, rows(list));
        scrollToEnd(list, 12);
        list.scrollBy(0, 5000);
        idle();
        assertEquals(12, rows(list));
    }

    @Test
    public void likeCommentReplyAndOpenLikerInfo() throws Exception {
        String id = post("u6", "明天春游");
        // A comment by u6 is stored before the feed opens, so the row starts with one remark.
        call("CommonRemarkItem_insertRemark.do", "namespace", "s1", "createOperator", "u6", "objectId", id,
                "objectType", "classAdviserSay", "content", "请带水壶");
        open("u4", "明天春游");

        sns("明天春游", string(R.string.zan));
        waitUntil(() -> find(row(list, "明天春游"), "李芳") != null);
        // The server reports the post as liked for u4.
        assertTrue(stored(0).get("isBeGood").getAsBoolean());

        sns("明天春游", "评论");
        comment("明天春游", "收到");
        // Tapping 王强's comment makes the next comment a reply to it, which shows as "李芳 回复 王强:
        // 好的".
        click(find(row(list, "明天春游"), "请带水壶"));
        comment("明天春游", "好的");
        assertTrue(find(row(list, "明天春游"), "李芳 回复 王强: 好的") != null);
        // Three remarks are stored: the one made before opening, "收到" and the reply.
        assertEquals(3, stored(0).getAsJsonArray("remarkList").size());

        TextView likers = row(list, "明天春游").findViewById(R.id.favortListTv);
        assertTappable(likers);
        ((Spanned) likers.getText()).getSpans(0, likers.length(), ClickableSpan.class)[0].onClick(likers);
        assertEquals("u4", nextIntent(UserInfo_Activity.class).getStringExtra("uid"));
    }

    @Test
    public void ownCommentAndOwnPostCanBeDeleted() throws Exception {
        post("u6", "校长的话");
        String mine = post("u4", "班级公告");
        call("CommonRemarkItem_insertRemark.do", "namespace", "s1", "createOperator", "u4", "objectId", mine,
                "objectType", "classAdviserSay", "content", "补充一句");
        open("u4", "班级公告");
        // A post by another user shows no delete button for u4.
        assertEquals(View.GONE, row(list, "校长的话").findViewById(R.id.deleteBtn).getVisibility());

        click(find(row(list, "班级公告"), "补充一句"));
        // Tapping one's own comment offers "删除" in a dialog.
        inDialog("删除");
        waitUntil(() -> find(row(list, "班级公告"), "补充一句") == null);

        click(row(list, "班级公告").findViewById(R.id.deleteBtn));
        inDialog(string(R.string.qd));
        waitUntil(() -> find(list, "班级公告") == null);
        // Only 校长的话 remains, so the delete removed u4's post on the server.
        assertEquals("校长的话", stored(0).get("sayContent").getAsString());
    }

    @Test
    public void onlyTheCreatorOrAnAdminMayDeleteAPost() throws Exception {
        String id = post("u4", "李老师的动态");
        // u1 neither created the post nor administers the school, so the server refuses.
        JsonObject refused = call("SchoolClassAdviserSay_deleteDynamicById.do", "id", id, "userId", "u1", "namespace", "s1");
        assertFalse(refused.get("success").getAsBoolean());
        open("u6", "李老师的动态");
        click(row(list, "李老师的动态").findViewById(R.id.deleteBtn));
        inDialog(string(R.string.qd));
        waitUntil(() -> find(list, "李老师的动态") == null);
        // The admin's delete leaves no posts on the server.
        assertEquals(0, call("SchoolClassAdviserSay_queryDynamic.do", "namespace", "s1", "userId", "u6", "pageStart", "0",
                "pageSize", "10").getAsJsonArray("data").size());
    }
}
