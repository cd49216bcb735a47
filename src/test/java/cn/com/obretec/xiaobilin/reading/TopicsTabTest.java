/*
 * Checks the topics tab (reading tab index 2) for the daily slogan, the text held in
 * reading.notice and an existing talk. It then publishes a talk from the floating button and finds
 * it both in reading.talks, with ydu4 as its author, and on the tab. Finally it opens the
 * my-topics screen from the more link, deletes that talk after confirming, and checks
 * reading.talks no longer holds its id.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.FabuHuatiActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.MyHuatiActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;

import backend.ReadingApi;

import org.junit.Test;

/** J5: the topics tab (daily slogan, notice, my topics, all topics), publishing a topic, my topics, deleting one. */
public class TopicsTabTest extends ReadingTestBase {

    @Test
    public void sloganNoticePublishAndMyTopics() throws Exception {
        YueduFragment yuedu = openReading("u4");
        readingTab(yuedu, 2);
        shown(main, "每日一句");
        shown(main, reading.notice);
        shown(main, "晒晒你的周末");

        click(yuedu.getView().findViewById(R.id.fab));
        FabuHuatiActivity publish = next(FabuHuatiActivity.class);
        type(publish, R.id.fabu_huati_title_et, "寒假读什么书");
        type(publish, R.id.fabu_huati_content_et, "推荐几本吧");
        // The title bar's right-hand view is the publish button, so the talk is sent only after
        // both fields are typed.
        click(publish, R.id.title_label_rightview);
        waitForText(publish, "发表成功");
        // Takes the last talk in the map's iteration order as the new one, which finds it only if
        // talks iterates in insertion order.
        ReadingApi.Talk mine = reading.talks.values().stream().reduce((a, b) -> b).get();
        assertEquals("寒假读什么书", mine.title);
        assertEquals("ydu4", mine.createBy);

        shown(main, "寒假读什么书");
        click(yuedu.getView().findViewById(R.id.huati_mymore_tv));
        MyHuatiActivity my = next(MyHuatiActivity.class);
        shown(my, "寒假读什么书");
        // The delete link is looked up inside the row that shows the new title, so another talk of
        // the list is not removed.
        click(inRow(my, "寒假读什么书", R.id.ht_del_tv));
        confirm();
        // The success text comes from the app's string resource R.string.sccg, so the check
        // follows that resource.
        waitForText(my, string(R.string.sccg));
        assertNull(reading.talks.get(mine.id));
    }
}
