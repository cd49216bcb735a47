/*
 * Covers the customer service screen's entries, feedback with a photo, and the list of likes for
 * the logged-in user. Likes are seeded before login through `get`, as plain requests to the like
 * endpoint with a creator, an object and the user to notify. Feedback and likes are then checked
 * in the MeApi data or on the list screen.
 */
package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.MeApi;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MyDongtais.Wode_ZanList_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_Kefu_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_LianXiKefu_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_Yijian_SendYijian_Activity;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Customer service (WeChat account, FAQ, online help), feedback with at most one photo; my likes. */
public class ServiceTest extends MeTestBase {

    @Test
    public void customerServiceEntries() throws Exception {
        storeLogin("u6");
        Wode_LianXiKefu_Activity service = start(Wode_LianXiKefu_Activity.class);
        click(service, R.id.lianxikefu_weixin_btn);
        // The WeChat button copies the account name to the clipboard and shows a message.
        assertEquals("example_official_account",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(seen(string(R.string.yiweiningfuzhigongzhonghao)));
        click(service, R.id.lianxikefu_changjian_btn);
        // The FAQ opens in the web view, and only the end of its URL extra is compared.
        assertTrue(nextIntent(X5WebView_Activity.class).getStringExtra("URL").endsWith("/faq/FAQ_commonProblem.html"));
        click(service, R.id.lianxikefu_zaixian_btn);
        nextIntent(Wode_Kefu_Activity.class);
    }

    @Test
    public void feedbackWithOnePhoto() throws Exception {
        storeLogin("u6");
        Wode_LianXiKefu_Activity service = start(Wode_LianXiKefu_Activity.class);
        click(service, R.id.lianxikefu_fankui_btn);
        Wode_Yijian_SendYijian_Activity feedback = next(Wode_Yijian_SendYijian_Activity.class);
        // Submitting with no content shows a prompt and stores no feedback.
        click(feedback, R.id.title_label_rightview);
        waitForText(feedback, "请输入意见反馈内容");
        assertTrue(me().feedback.isEmpty());

        type(feedback, R.id.content, "作业通知收不到 & 提醒太晚");
        RecyclerView photos = view(feedback, R.id.recycler_view);
        // The first cell of the photo grid opens the picker. The count stays 1 after the pick
        // because the picked photo takes that cell's place.
        click(photos.getChildAt(0).findViewById(R.id.iv_img));
        File photo = pickPhoto(feedback, Wode_Yijian_SendYijian_Activity.REQUEST_CODE_SELECT);
        assertEquals(1, photos.getAdapter().getItemCount());
        click(feedback, R.id.title_label_rightview);
        // The confirm button is found through the window's decor view, where it appears after the
        // submit.
        click(feedback.getWindow().getDecorView().findViewById(R.id.footer_confirm_button));
        // The test waits for the commit flag as well, because the feedback record can exist before
        // it is marked committed.
        waitUntil(() -> !me().feedback.isEmpty() && me().feedback.values().iterator().next().committed);
        MeApi.Feedback sent = me().feedback.values().iterator().next();
        assertEquals("作业通知收不到 & 提醒太晚", sent.content);
        assertEquals("u6", sent.createOperator);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), sent.photo);
        assertTrue(seen(string(R.string.tjcg)));
    }

    @Test
    public void myLikes() throws Exception {
        get("/commonM/CommonGoodItem_insertGood.do?namespace=s1&createOperator=u4&objectId=n1&objectType=notice&noticeObject=u6");
        get("/commonM/CommonGoodItem_insertGood.do?namespace=s1&createOperator=u1&objectId=n2&objectType=task&noticeObject=u4");
        storeLogin("u6");
        Wode_ZanList_Activity likes = start(Wode_ZanList_Activity.class);
        waitForText(likes, string(R.string.zlzttz));
        waitForText(likes, "李芳");
        // find returns null when no view under the window shows that text, so u1's like is not
        // listed.
        assertTrue(find(likes.getWindow().getDecorView(), "张小明") == null);
    }

    @Test
    public void myLikesPullToRefreshAfterLoadingMoreShowsTheFirstPage() throws Exception {
        // Eleven task likes are seeded for u6, followed by one notice like from u4. That makes 12
        // in all, with the notice inserted last.
        for (int i = 1; i <= 11; i++) {
            get("/commonM/CommonGoodItem_insertGood.do?namespace=s1&createOperator=u1&objectId=t" + i + "&objectType=task&noticeObject=u6");
        }
        get("/commonM/CommonGoodItem_insertGood.do?namespace=s1&createOperator=u4&objectId=n1&objectType=notice&noticeObject=u6");
        storeLogin("u6");
        Wode_ZanList_Activity likes = start(Wode_ZanList_Activity.class);
        WrapperRecyclerView wrapper = view(likes, R.id.recycler_view);
        RecyclerView rows = wrapper.getRecyclerView();
        BaseWrapperRecyclerAdapter adapter = (BaseWrapperRecyclerAdapter) rows.getAdapter();
        // The first page holds 10 likes.
        waitUntil(() -> adapter.getList().size() == 10);
        waitUntil(() -> {
            if (adapter.getList().size() < 12) {
                // Each look scrolls 5000 pixels further down until loading more brings in the last
                // 2, for 12 in all.
                rows.scrollBy(0, 5000);
            }
            return adapter.getList().size() == 12;
        });
        SwipeRefreshLayout pull = view(likes, R.id.material_style_ptr_frame);
        wrapper.autoRefresh();
        waitUntil(() -> !pull.isRefreshing());
        // The refresh replaces the list with the first page again, 10 likes, instead of keeping
        // the 12 loaded.
        assertEquals(10, adapter.getList().size());
        idle();
        // After idle the top row is the notice like from u4, the one inserted last, so that like
        // is in the first page.
        assertNotNull(find(rows.getChildAt(0), "李芳"));
        assertNotNull(find(rows.getChildAt(0), string(R.string.zlzttz)));
    }
}
