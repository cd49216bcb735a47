/*
 * Drives a video dynamic from the send screen to playback, a long picked clip into the trimmer,
 * the photo pager opened from a feed row, and the recorder's preview sizing. Tests that touch
 * storage first register external storage stats with ShadowStatFs, and media behaviour comes from
 * Robolectric shadows such as ShadowMediaPlayer and ShadowCamera. The photo test creates its post
 * through call requests and upload(), then commits it as a share before the feed opens. Results
 * are read from the intents the app starts, pulled from the shadow application.
 */
package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.base.RecordVideoActivity;
import cn.com.obretec.xiaobilin.base.TrimmerActivity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_SendVideoDongtai_Activity;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.liulishuo.okdownload.OkDownloadProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** Posting a video dynamic (recorded), then playing it and opening a post's photos from the feed; the recorder's preview. */
public class VideoAndMediaTest extends CampusLifeTestBase {

    @Test
    public void teacherRecordsAndPostsAVideoThatTheFeedPlays() throws Exception {
        // Sets up OkDownloadProvider under this authority before any screen starts, since the feed
        // later fetches the posted video.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "cn.com.obretec.xiaobilin.com.liulishuo.okdownload");
        // External storage reports 100000 blocks, with 50000 free and 50000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File clip = File.createTempFile("clip", ".mp4");
        // These bytes are compared at the end with the file the player is handed.
        byte[] bytes = "a recorded clip".getBytes();
        Files.write(clip.toPath(), bytes);
        storeLogin("u4");
        Xiaoyuan_Dongtai_Activity feed = start(Xiaoyuan_Dongtai_Activity.class);
        click(feed, R.id.title_label_rightview);
        clickText(feed, string(R.string.sendvideodongtai));
        Xiaoyuan_Dongtai_SendVideoDongtai_Activity send = next(Xiaoyuan_Dongtai_SendVideoDongtai_Activity.class);
        type(send, R.id.mContentTV, "升旗仪式");
        click(send, R.id.dt_iv);
        // takePhotoBtn in the popup leads to recording; the answer below returns the recorded
        // file's path in the path extra.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.takePhotoBtn));
        answer(send, new Intent().putExtra("path", clip.getPath()));
        click(send, R.id.title_label_rightview);
        // The confirm button is looked up in the send screen's decor view and must be pressed
        // before the screen finishes.
        click(send.getWindow().getDecorView().findViewById(R.id.footer_confirm_button));
        waitUntil(send::isFinishing);

        waitForText(feed, "升旗仪式");
        RecyclerView list = list(feed, R.id.recycler_view);
        View video = row(list, "升旗仪式").findViewById(R.id.dt_iv);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Drains every started intent queued so far, so the one read after the tap comes from the
        // video and not from earlier navigation.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        click(video);
        // peek leaves the queued intent in place for the read below, while the loop polls until
        // the tap has started something.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("cn.com.obretec.smartedu.jx.FileProvider", play.getData().getAuthority());
        // The file named by the URI's last segment in Constant.mainDir must hold exactly the bytes
        // written at the start, so the posted clip made the full round trip to the player.
        assertArrayEquals(bytes, Files.readAllBytes(new File(Constant.mainDir, play.getData().getLastPathSegment()).toPath()));
    }

    @Test
    public void aPickedVideoOverTenSecondsGoesToTheTrimmer() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File clip = File.createTempFile("long", ".mp4");
        Uri uri = Uri.fromFile(clip);
        // MediaInfo(15000, 0) gives the clip a duration of 15000 ms, that is 15 s, over the ten
        // seconds in the test's name, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(15000, 0));
        storeLogin("u1");
        Xiaoyuan_Dongtai_SendVideoDongtai_Activity send = start(Xiaoyuan_Dongtai_SendVideoDongtai_Activity.class);
        click(send, R.id.dt_iv);
        // pickPhotoBtn picks an existing file instead of recording; the answer supplies the file
        // URI.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn));
        answer(send, new Intent().setData(uri));
        // A clip this long goes to the trimmer, which gets the picked file's path.
        assertEquals(clip.getPath(), nextIntent(TrimmerActivity.class).getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void tappingAPhotoOpensThePhotoPager() throws Exception {
        // A post with hasFile y gets two uploaded photos, ordered 1 and 2, and is then committed
        // as a classAdviserSay share.
        String id = call("SchoolClassAdviserSay_insertDynamic.do", "namespace", "s1", "createOperator", "u6",
                "userId", "u6", "sayContent", "新教学楼", "hasFile", "y", "isClassView", "0").get("data").getAsString();
        for (int i = 1; i <= 2; i++) {
            upload(id, i);
        }
        call("CommonCommitShare_commitShare.do", "id", id, "type", "classAdviserSay");
        storeLogin("u1");
        Xiaoyuan_Dongtai_Activity feed = start(Xiaoyuan_Dongtai_Activity.class);
        waitForText(feed, "新教学楼");
        ViewGroup photos = row(list(feed, R.id.recycler_view), "新教学楼").findViewById(R.id.multiImagView);
        // The first child of the image view is itself a group of images; its child 1 is the second
        // photo.
        click(((ViewGroup) photos.getChildAt(0)).getChildAt(1));
        Intent pager = nextIntent(ImagePagerActivity.class);
        ArrayList<String> urls = pager.getStringArrayListExtra("imgurls");
        assertEquals(2, urls.size());
        // Tapping the second photo hands over both URLs with position 1.
        assertEquals(1, pager.getIntExtra("position", -1));
        assertTrue(urls.get(1).startsWith(base + "/campusFile?id="));
    }

    @Test
    public void theRecorderShowsTheBackCameraPreview() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing.
        ShadowCamera.addCameraInfo(0, back);
        RecordVideoActivity recorder = start(RecordVideoActivity.class);
        SurfaceView surface = view(recorder, R.id.surface_view);
        // Each registered callback gets surfaceCreated with the view's holder, so the recorder
        // runs its camera setup. The height check after it multiplies before dividing, so a
        // 1080-pixel width gives 1440, and a 1000-pixel width truncates to 1333.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // the 640x480 preview turned upright: as tall as 4/3 of the screen's width
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 4 / 3,
                view(recorder, R.id.record_movie_view).getLayoutParams().height);
    }

    /** Uploads a photo to the post as the app's upload path does (multipart, field pic). */
    private void upload(String postId, int order) throws Exception {
        // The photo goes in as three bytes under pic with filename p<order>.jpg, for example
        // p2.jpg for order 2, and the null media type leaves that part without a content type.
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("imgOrderNum", String.valueOf(order)).addFormDataPart("fileType", "img")
                .addFormDataPart("busiType", "classAdviserSay").addFormDataPart("userId", "u6")
                .addFormDataPart("objectId", postId)
                .addFormDataPart("pic", "p" + order + ".jpg", okhttp3.RequestBody.create(null, new byte[]{1, 2, 3}))
                .build();
        // Posts to base plus /uploadService with a new client; try-with-resources closes the
        // response even when the assertion fails.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(base + "/uploadService").post(body).build()).execute()) {
            // The upload counts only if the JSON body text contains success set to true.
            assertTrue(response.body().string().contains("\"success\":true"));
        }
    }
}
