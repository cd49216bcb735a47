/*
 * Three rules of the reading screens, each checked in the store as well as on screen. A topic
 * keeps one vote per reader, on screen and through a direct request. A student whose school
 * shields students sees three pages, no talk block and no comment entries. News paging stops after
 * 25 items and a refresh starts over. The direct request passes through the proxy properties set
 * in ReadingTestBase, so it reaches the test server.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.HomeFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.HuatiDetailsActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ZixunDetailsActivity;

import backend.ReadingApi;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The rules the reading screens rest on: one vote per topic, who may comment, the end of paging. */
public class ReadingRulesTest extends ReadingTestBase {

    @Test
    public void aTopicTakesOneVotePerReader() throws Exception {
        YueduFragment yuedu = openReading("u4");
        // Seeds u4's vote for o1 before the topic opens, so the screen shows that option as
        // chosen.
        reading.talks.get("tk1").votes.put("ydu4", "o1");
        readingTab(yuedu, 2);
        tapRow(main, "你最喜欢的课外读物是什么？");
        HuatiDetailsActivity talk = next(HuatiDetailsActivity.class);
        shown(talk, "童话 ✔");
        tapRow(talk, "历史");
        // Tapping another option only shows the already-voted message.
        waitForText(talk, string(R.string.yjtgpl));
        String again;
        // The server itself must refuse a second vote, not only the screen.
        try (InputStream in = new URL("http://www.schoolapp.example:6091/tw-portal/service/talkTopicVoteAction.do?userId=ydu4&voteOptionId=o3").openStream()) {
            again = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The body is passed as the message so a failure prints it.
        assertTrue(again, again.contains("您已投过票"));
        // The stored vote is still the seeded o1.
        assertEquals("o1", reading.talks.get("tk1").votes.get("ydu4"));
    }

    @Test
    public void aStudentWhoseSchoolShieldsStudentsMayNotComment() throws Exception {
        YueduFragment yuedu = openReading("u1");
        // u1 gets three pages, and page 2 is the special-topic page, not talks.
        assertEquals(3, yuedu.mVP.getAdapter().getCount());
        assertEquals("专题", yuedu.mVP.getAdapter().getPageTitle(2));
        shown(main, "要闻第1条");
        assertEquals(View.GONE, yuedu.getView().findViewById(R.id.yd_ht_ll).getVisibility());
        tapRow(main, "要闻第1条");
        ZixunDetailsActivity news = next(ZixunDetailsActivity.class);
        shown(news, "要闻第1条");
        // In the news item the comment entry is invisible and the comment count is gone.
        assertEquals(View.INVISIBLE, view(news, R.id.huati_details_fabiao_ll).getVisibility());
        assertEquals(View.GONE, view(news, R.id.huati_details_pinglun_ll).getVisibility());
    }

    @Test
    public void newsPagingStopsAtTheEndAndRefreshStartsOver() throws Exception {
        YueduFragment yuedu = openReading("u4");
        WrapperRecyclerView wrapper = pageList(yuedu, HomeFragment.class, R.id.recyclerView);
        RecyclerView list = wrapper.getRecyclerView();
        // One row before the news plus a first page of 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 20);
        // Scrolling up a little and then down a screen each round triggers load-more again until
        // 25 news rows are in.
        waitUntil(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, list.getHeight());
            return list.getAdapter().getItemCount() >= 1 + 25;
        });
        // Ten more rounds with the looper run must not add a page beyond the 25 items.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, -100);
            list.scrollBy(0, list.getHeight());
            idle();
        }
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 25);
        list.scrollToPosition(25);
        idle();
        assertNotNull(find(list, "要闻第25条"));

        ReadingApi.News fresh = new ReadingApi.News();
        fresh.id = "n26";
        fresh.channelId = "ch1";
        fresh.title = "今日要闻";
        // Dated now, so after the refresh it sorts first, at position 1 after the leading row.
        fresh.date = System.currentTimeMillis();
        reading.news.put(fresh.id, fresh);
        list.scrollToPosition(0);
        wrapper.autoRefresh();
        // The refresh drops the loaded pages and goes back to one page of 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 20);
        list.scrollToPosition(1);
        idle();
        assertNotNull(find(list, "今日要闻"));
    }
}
