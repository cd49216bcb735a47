/*
 * Follows one talk from the reading tab at index 2 to its details screen. There it votes for the
 * option 科普 after a confirmation, posts a comment and likes it. It then opens the home feed's hot
 * talk (tab 0) and checks that talk shows a second image but not a third. Each step is checked
 * both on screen and in the reading field's talks and comments collections, which the assertions
 * read directly.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.HomeFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.HuatiDetailsActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;

import org.junit.Test;

/** J4: a topic (talk) from the topics tab and from the home feed: details with images, a comment, a like, a vote. */
public class TopicTest extends ReadingTestBase {

    @Test
    public void voteCommentLikeAndImages() throws Exception {
        YueduFragment yuedu = openReading("u4");
        readingTab(yuedu, 2);
        tapRow(main, "你最喜欢的课外读物是什么？");
        HuatiDetailsActivity talk = next(HuatiDetailsActivity.class);
        shown(talk, "说说你的理由。");

        tapRow(talk, "科普");
        confirm();
        waitForText(talk, "投票成功");
        // The vote is stored per talk under the voter's id ydu4, with o2 as the option the test
        // expects for 科普.
        assertEquals("o2", reading.talks.get("tk1").votes.get("ydu4"));
        // The tick mark on the option row is the on-screen sign of the same vote.
        shown(talk, "科普 ✔");

        click(talk, R.id.huati_details_fabiao_ll);
        type(talk, R.id.circleEt, "我喜欢科普书");
        click(talk, R.id.sendIv);
        waitForText(talk, "发表成功");
        click(inRow(talk, "我喜欢科普书", R.id.pinlun_zan_ll));
        // The like arrives after the tap with no text to wait for, so this polls until some
        // comment on tk1 lists ydu4 among its likers.
        waitUntil(() -> reading.comments.values().stream()
                .anyMatch(c -> c.targetId.equals("tk1") && c.likers.contains("ydu4")));

        // the home feed's hot talk: the feed scrolled back up to its header
        readingTab(yuedu, 0);
        // Scrolling to position 0 brings the feed's header back, since the hot-talk view lives
        // there.
        pageList(yuedu, HomeFragment.class, R.id.recyclerView).getRecyclerView().scrollToPosition(0);
        // A one-element array lets the lambda below store the found view, because a lambda can
        // only capture effectively final locals.
        View[] hot = {null};
        // Right after the scroll the header may not be laid out yet, so this waits until the view
        // exists and is shown before clicking it.
        waitUntil(() -> (hot[0] = yuedu.getView().findViewById(R.id.yd_ht_content_ll)) != null && hot[0].isShown());
        click(hot[0]);
        HuatiDetailsActivity photos = next(HuatiDetailsActivity.class);
        shown(photos, "周末去了哪里？");
        // A VISIBLE second cover and a GONE third cover show that the image slots follow the
        // talk's image count.
        assertEquals(View.VISIBLE, view(photos, R.id.huati_details_cover2_iv).getVisibility());
        assertEquals(View.GONE, view(photos, R.id.huati_details_cover3_iv).getVisibility());
    }
}
