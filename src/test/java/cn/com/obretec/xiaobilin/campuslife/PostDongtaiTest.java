/*
 * Posts class dynamics from a teacher's feed with text and picked photos, then checks the server's
 * stored post. send drives the whole path: the feed's menu, the send screen, the album answer from
 * picked and answer, and the confirm button. postWithPhotos waits for the screen to close and
 * reads the newest post back. One test makes the upload endpoint fail for the third photo, and
 * another sends an empty post as a student.
 */
package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_SendDongtai_Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Posting a class dynamic with text and photos, from the class-dynamics feed. */
public class PostDongtaiTest extends CampusLifeTestBase {

    private Xiaoyuan_Dongtai_Activity feed;

    /** Picks this many photos on the send screen of a teacher and sends them with the text; returns that screen. */
    private Xiaoyuan_Dongtai_SendDongtai_Activity send(int photos, String text) throws Exception {
        storeLogin("u4");
        feed = start(Xiaoyuan_Dongtai_Activity.class);
        click(feed, R.id.title_label_rightview);
        clickText(feed, string(R.string.sendtuwendongtai));
        Xiaoyuan_Dongtai_SendDongtai_Activity send = next(Xiaoyuan_Dongtai_SendDongtai_Activity.class);
        type(send, R.id.contentTV, text);
        RecyclerView grid = view(send, R.id.recycler_view);
        // The grid's last cell is the add button, so tapping its image starts the album for a
        // result.
        click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_img));
        answer(send, picked(photos));
        click(send, R.id.title_label_rightview);
        // The confirm button is looked up in the send screen's decor view, where the shown
        // dialog's button is expected.
        click(send.getWindow().getDecorView().findViewById(R.id.footer_confirm_button));
        return send;
    }

    /** Posts this many photos with the text; returns the stored post. */
    private JsonObject postWithPhotos(int photos, String text) throws Exception {
        Xiaoyuan_Dongtai_SendDongtai_Activity send = send(photos, text);
        waitUntil(send::isFinishing);
        waitForText(feed, text);
        JsonArray list = call("SchoolClassAdviserSay_queryDynamic.do", "namespace", "s1", "userId", "u4",
                "pageStart", "0", "pageSize", "10").getAsJsonArray("data");
        // The newest post comes first in the server's list.
        assertEquals(text, list.get(0).getAsJsonObject().get("sayContent").getAsString());
        return list.get(0).getAsJsonObject();
    }

    @Test
    public void teacherPostsTextWithPhotos() throws Exception {
        JsonObject post = postWithPhotos(3, "今天的手工课");
        assertEquals(3, post.getAsJsonArray("fileList").size());
        assertEquals("img", post.getAsJsonArray("fileList").get(0).getAsJsonObject().get("fileType").getAsString());
    }

    @Test
    public void atMostNinePhotosAreUploaded() throws Exception {
        JsonObject post = postWithPhotos(11, "运动会照片");
        // Eleven photos are picked but only 9 are stored.
        assertEquals(9, post.getAsJsonArray("fileList").size());
    }

    @Test
    public void aPhotoTheServerRefusesKeepsThePostUnsentAndTheScreenOpen() throws Exception {
        BackendServer.Endpoint upload = server.endpoint("uploadService");
        // Wraps the real upload endpoint so that only the image with order number "3" fails and
        // the others upload normally.
        server.on("uploadService", req -> "3".equals(req.str("imgOrderNum")) ? BackendServer.fail("存储失败") : upload.handle(req));
        Xiaoyuan_Dongtai_SendDongtai_Activity send = send(3, "今天的手工课");
        waitForText("一张图片上传失败");
        // Advances the clock, waits briefly and idles again so background work can finish before
        // the server is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        idle();
        // With one photo refused, no post is stored.
        assertEquals(0, call("SchoolClassAdviserSay_queryDynamic.do", "namespace", "s1", "userId", "u4",
                "pageStart", "0", "pageSize", "10").getAsJsonArray("data").size());
        assertFalse(send.isFinishing());
        // The screen stays open and no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        storeLogin("u1");
        Xiaoyuan_Dongtai_SendDongtai_Activity send = start(Xiaoyuan_Dongtai_SendDongtai_Activity.class);
        click(send, R.id.title_label_rightview);
        // Sending with no text and no photos shows the R.string.qsrnrhsctphzs message and keeps
        // the screen open.
        waitForText(string(R.string.qsrnrhsctphzs));
        assertTrue(!send.isFinishing());
    }
}
