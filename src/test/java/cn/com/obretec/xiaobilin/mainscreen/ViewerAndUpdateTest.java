/*
 * Drives two flows under Robolectric with the inherited helpers and the backend `server`. The
 * first opens the image pager on the second of two served pictures, where a long press offers to
 * save the picture to the album and a tap closes the viewer. The second opens the update prompt on
 * the main screen, follows it to the download screen and grants storage there. It then checks that
 * the package is fetched exactly once, that progress is shown and that an install intent follows.
 */
package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ForceUpdateActivity;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.FileUtils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The full-screen image viewer with save to album; the update screen's download and install prompt. */
public class ViewerAndUpdateTest extends MainTestBase {

    @Test
    public void imageViewerPagesAndSavesToAlbum() throws Exception {
        // Granted before the viewer opens, so saving the picture does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> urls = List.of(servePicture("p1.png"), servePicture("p2.png"));
        MainActivity main = openMain("u6");
        // Index 1 opens the pager on the second URL, so its current item is 1 and the title reads
        // "2/2", that is position plus one over the count of two.
        ImagePagerActivity.startImagePagerActivity(main, urls, urls, 1, new ImagePagerActivity.ImageSize(60, 80));
        ImagePagerActivity viewer = next(ImagePagerActivity.class);
        ViewPager pager = view(viewer, R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) view(viewer, R.id.title_label_centerview)).getText().toString());
        SubsamplingScaleImageView page = ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.myScaleImageView);
        // The scale view decodes its picture in the background and reacts to touch only once it is
        // ready, so the test waits before touching it.
        waitUntil(page::isReady);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and 700 ms of main-looper time then passes without an up
        // event, which lets the view treat the touch as a long press and open the save prompt.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitForText(viewer, "是否保存到本地相册");
        positive();
        // The toast appears only after the save has run, so the test waits for it before comparing
        // its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        // A plain tap on the page, with no long press, closes the viewer.
        click(page);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void updateScreenAsksForStorageDownloadsOnceThenAsksToInstall() throws Exception {
        // Any bytes will do as the package, because the last checks compare the saved update file
        // with them byte for byte.
        byte[] apk = "version 2.0 of the app".getBytes(StandardCharsets.UTF_8);
        AtomicInteger downloads = new AtomicInteger();
        // Each request to the package path is counted, so the test can prove that the download
        // happened only once.
        server.on("app.apk", req -> {
            downloads.incrementAndGet();
            return BackendServer.file(apk, "application/vnd.android.package-archive");
        });
        // Seeds the update record that the main screen reads when it opens; the version "2.0"
        // shows in the prompt, and the URL is the file the download screen fetches.
        api().popUp("id", "v1", "type", "1", "androidVersion", "2.0", "url", base + "/files/app.apk");
        MainActivity main = openMain("u6");
        waitForText(main, "版本号：2.0");
        click(main, R.id.update_sure_tv);
        // nextIntent only captures the intent, so the download screen is started by hand below,
        // after the storage state is set.
        Intent intent = nextIntent(ForceUpdateActivity.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ForceUpdateActivity update = start(ForceUpdateActivity.class, intent);
        // the user grants the storage permission the screen asks for
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is fed straight into the screen, and from there the download starts.
        update.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // peek rather than get, so the install intent stays queued for the check on its type.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("下载成功，开始安装", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.get());
        ProgressBar bar = view(update, R.id.update_progressBar);
        assertTrue(bar.getProgress() > 0);
        // The label must show the bar's own number followed by a percent sign, for example a
        // progress of 100 gives "100%".
        assertEquals(bar.getProgress() + "%", ((TextView) view(update, R.id.update_tv)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(FileUtils.updateFile.toPath()));
        assertTrue(update.isFinishing());
    }
}
