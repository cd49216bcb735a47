/*
 * Opens u4's first news item and follows each action to the store. A new comment must be stored
 * top-level with parentId "0" and shown. A reply with a sensitive word is refused and not stored.
 * A like adds reader ydu4 to a comment's likers. Sharing to WeChat ends with the cancel message.
 * The all-comments link passes pid n1, and n1's rCount is above zero.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.AllPinlunActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ZixunDetailsActivity;

import backend.ReadingApi;

import org.junit.Test;

/** J3: a news item: its details, a comment, a reply refused for a sensitive word, a like, share, all comments. */
public class NewsTest extends ReadingTestBase {

    @Test
    public void readCommentLikeShareAndOpenAllComments() throws Exception {
        openReading("u4");
        tapRow(main, "要闻第1条");
        ZixunDetailsActivity news = next(ZixunDetailsActivity.class);
        shown(news, "谢谢大家");
        // The count before commenting, so the later check only counts what this test added.
        int before = reading.comments.size();

        click(news, R.id.huati_details_fabiao_ll);
        type(news, R.id.circleEt, "写得真好");
        click(news, R.id.sendIv);
        waitForText(news, "发表成功");
        // Takes the last value in the map's iteration order as the new comment.
        ReadingApi.Comment mine = reading.comments.values().stream().reduce((a, b) -> b).get();
        assertEquals("写得真好", mine.content);
        assertEquals("0", mine.parentId);
        shown(news, "写得真好");

        click(inRow(news, "欢迎留言讨论", R.id.pinlun_huifu_ll));
        type(news, R.id.circleEt, "不要暴力");
        click(news, R.id.sendIv);
        waitForText(news, "您发布的内容含有敏感词,请重新检查");
        // Only the first comment was stored; the refused reply added nothing.
        assertEquals(before + 1, reading.comments.size());

        click(inRow(news, "欢迎留言讨论", R.id.pinlun_zan_ll));
        // Likes are stored under the portal reader id, "yd" plus the user id.
        waitUntil(() -> reading.comments.values().stream().anyMatch(c -> c.likers.contains("ydu4")));

        click(news, R.id.huati_details_share_iv);
        tapRow(news, "微信");
        waitForText(news, "取消分享");

        click(news, R.id.huati_details_pinglun_tv);
        assertEquals("n1", nextIntent(AllPinlunActivity.class).getStringExtra("pid"));
        assertTrue(reading.news.get("n1").rCount > 0);
    }
}
