/*
 * Checks the reading home feed as u4: first news row, topic, talk, a banner with two pages, and
 * switching the list to one channel tag's news. The second test holds back answers for channel ch2
 * by 1.5 seconds through an OkGo interceptor. It then pull-refreshes and shows that the late ch2
 * answer does not replace the first tag's news. The interceptor stays on the shared OkGo client,
 * so its flag is cleared in finally to turn it into a pass-through.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.HomeFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.ZixunDetailsActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lzy.okgo.OkGo;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

/** J2: the reading home feed: banner, recommended topic and talk, channel tags, the news of a tag. */
public class HomeFeedTest extends ReadingTestBase {

    @Test
    public void bannerTopicTalkAndNewsByTag() throws Exception {
        YueduFragment yuedu = openReading("u4");
        shown(main, "要闻第1条");
        shown(main, "开学季专题");
        shown(main, "晒晒你的周末");
        // The banner's ViewPager is its child 0, and its page count is waited for.
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) yuedu.getView().findViewById(R.id.mConvenientBanner)).getChildAt(0);
        waitUntil(() -> banner.getAdapter().getCount() == 2);
        tap(main, "教育");
        shown(main, "寒假安全须知");
        // After the tag switch, the first tag's news is gone from the screen.
        assertNull(find(main.getWindow().getDecorView(), "要闻第1条"));
        tapRow(main, "寒假安全须知");
        // Tapping the row opens details with the news id e1 in pid.
        assertEquals("e1", nextIntent(ZixunDetailsActivity.class).getStringExtra("pid"));
    }

    /** A pull refresh marks the first tag again; the late answer for the tag shown before doesn't replace its news. */
    @Test
    public void pullRefreshListsTheNewsOfTheMarkedTag() throws Exception {
        YueduFragment yuedu = openReading("u4");
        tap(main, "教育");
        shown(main, "寒假安全须知");
        // A one-element array so the interceptor lambda can read a flag that finally sets to
        // false.
        boolean[] late = {true};
        OkGo.getInstance().addInterceptor(chain -> {
            // Only requests for channel ch2 are parked, so those answers arrive after the refresh
            // has shown the first tag.
            if (late[0] && "ch2".equals(chain.request().url().queryParameter("channelId"))) {
                LockSupport.parkNanos(1_500_000_000L);
            }
            return chain.proceed(chain.request());
        });
        try {
            // Starts a pull refresh from code, as a drag would.
            pageList(yuedu, HomeFragment.class, R.id.recyclerView).autoRefresh();
            shown(main, "要闻第1条");
            // Waits until the parked call has finished, then runs the looper to deliver its
            // callback; only then do the asserts mean the late answer was dropped.
            waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            idle();
            assertNull(find(main.getWindow().getDecorView(), "寒假安全须知"));
            assertNotNull(find(main.getWindow().getDecorView(), "要闻第1条"));
        } finally {
            late[0] = false;
        }
    }
}
