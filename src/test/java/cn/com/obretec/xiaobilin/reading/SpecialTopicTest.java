/*
 * Opens the reading screen for "u4", taps the special-topic banner on the home feed, and checks
 * the topic screen shows 要闻第3条 while find gives null for 要闻第4条. It then taps 要闻第2条 and expects the
 * next news details intent to carry pid n2.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ZhuantiDetailsActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ZixunDetailsActivity;

import org.junit.Test;

/** J6: a special topic's news list, opened from the home feed. */
public class SpecialTopicTest extends ReadingTestBase {

    @Test
    public void topicListsItsNews() throws Exception {
        YueduFragment yuedu = openReading("u4");
        shown(main, "开学季专题");
        // The banner is looked up in the fragment's own view, so the tap goes to this fragment's
        // banner and not to a view with the same id elsewhere.
        click(yuedu.getView().findViewById(R.id.yd_zt_ad_iv));
        ZhuantiDetailsActivity topic = next(ZhuantiDetailsActivity.class);
        shown(topic, "要闻第3条");
        assertNull(find(topic.getWindow().getDecorView(), "要闻第4条"));
        tapRow(topic, "要闻第2条");
        assertEquals("n2", nextIntent(ZixunDetailsActivity.class).getStringExtra("pid"));
    }
}
