package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ZixunDetailsActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;

/** J2: the reading home feed: banner, recommended topic and talk, channel tags, the news of a tag. */
public class HomeFeedTest extends ReadingTestBase {

    @Test
    public void bannerTopicTalkAndNewsByTag() throws Exception {
        YueduFragment yuedu = openReading("u4");
        shown(main, "要闻第1条");
        shown(main, "开学季专题");
        shown(main, "晒晒你的周末");
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) yuedu.getView().findViewById(R.id.mConvenientBanner)).getChildAt(0);
        waitUntil(() -> banner.getAdapter().getCount() == 2);
        tap(main, "教育");
        shown(main, "寒假安全须知");
        assertNull(find(main.getWindow().getDecorView(), "要闻第1条"));
        tapRow(main, "寒假安全须知");
        assertEquals("e1", nextIntent(ZixunDetailsActivity.class).getStringExtra("pid"));
    }
}
