/*
 * Opens the homework web container for u4 with a fixed address and title, then drives its
 * creativeJSCallback bridge. Attachments are downloaded and handed to a viewer. The upload buttons
 * open the camera, a file picker, a recorder or a document chooser, chosen by their type number.
 * Uploads go to base, and the tests check the script callback, the server's file list and that the
 * progress dialog does not stay open.
 */
package cn.com.obretec.xiaobilin.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.happywork.CreativeJSCallback;
import cn.com.obretec.xiaobilin.modules.happywork.RecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys.SelectFileActivity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: the homework container and its bridge "creativeJSCallback". */
public class HomeworkWebTest extends DiscoverTestBase {

    /**
     * The permissions are granted up front so no prompt stands between a bridge call and the
     * screen it opens.
     */
    private Faxian_happy_Activity open() throws Exception {
        storeLogin("u4");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, Faxian_happy_Activity.class);
        intent.putExtra("URL", "https://hw.school-platform.example/index.html");
        intent.putExtra("NAME", "快乐作业");
        Faxian_happy_Activity page = start(Faxian_happy_Activity.class, intent);
        // Waits for the web view as well as its first load, since js and page read both.
        waitUntil(() -> web(page) != null && page(page).getLastLoadedUrl() != null);
        return page;
    }

    private static CreativeJSCallback js(Activity page) {
        return bridge(page, "creativeJSCallback");
    }

    /**
     * Treats the latest dialog as the progress dialog; true only if one exists and is showing.
     */
    private static boolean progressShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void attachmentIsDownloadedThenOpened() throws Exception {
        Faxian_happy_Activity page = open();
        // The container appends the logged-in user's userId and an interfaceUrl to the given
        // address.
        assertEquals("https://hw.school-platform.example/index.html?userId=u4&interfaceUrl=https://www.school-app.example/",
                page(page).getLastLoadedUrl());
        api().file("guide.pdf", "%PDF guide".getBytes(), "application/pdf");
        // The download is expected to be opened by a view intent whose address ends with the
        // attachment id att7 and a .pdf ending.
        js(page).openCreativeAttachmentFile("att7", base + "/files/guide.pdf");
        Intent view = nextView();
        File file = new File(view.getData().getPath().replaceFirst("^/[^/]*external[^/]*/", "/"));
        assertTrue(view.getDataString(), view.getDataString().endsWith("att7.pdf"));
        // Opening the same attachment again must again start a viewer for att7.pdf.
        js(page).openCreativeAttachmentFile("att7", base + "/files/guide.pdf");
        assertTrue(nextView().getDataString().endsWith("att7.pdf"));
        assertEquals("快乐作业", ((TextView) view(page, R.id.title_label_centerview)).getText().toString());
        onlyOwnSiteLinksStay(page, "https://hw.school-platform.example/task.html");
        // The title's left view closes the screen.
        click(page, R.id.title_label_leftview);
        assertTrue(page.isFinishing());
    }

    @Test
    public void photoUploadReachesThePage() throws Exception {
        Faxian_happy_Activity page = open();
        // Type "2" is the camera; the result is read from the EXTRA_OUTPUT address, so the picture
        // is written there before the result is fed back.
        js(page).uploadCreativeAttachmentFile("onAttach", "{}", "2", base);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        try (java.io.OutputStream file = page.getContentResolver().openOutputStream(photo)) {
            file.write(out.toByteArray());
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        waitForScript(page, "javascript:onAttach(");
        assertTrue(page(page).getLastLoadedUrl().contains("/download/f1"));
        assertEquals(1, discover().files.size());
        waitUntil(() -> !progressShown());
    }

    @Test
    public void otherButtonsOpenPickerRecorderAndCheckTheFileType() throws Exception {
        Faxian_happy_Activity page = open();
        // Type "1" opens the file picker screen; no result is fed back to it.
        js(page).uploadCreativeAttachmentFile("onAttach", "{}", "1", base);
        nextIntent(SelectFileActivity.class);
        // Type "3" shows the recorder dialog; the call runs on its own thread and idle lets the
        // main thread show the dialog.
        onBridgeThread(() -> js(page).uploadCreativeAttachmentFile("onAttach", "{}", "3", base));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecorderDialog);
        ShadowDialog.getLatestDialog().dismiss();

        js(page).uploadCreativeAttachmentFile("onAttach", "{}", "2", base);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        // OK comes back with nothing written to the output address, and the progress dialog must
        // not stay open.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertFalse("progress left open without a photo", progressShown());

        // Type "5" opens a generic content chooser; a .txt file is returned and must be refused
        // with a toast before any upload starts.
        js(page).uploadCreativeAttachmentFile("onAttach", "{}", "5", base);
        Intent files = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "x".getBytes());
        shadowOf(page).receiveResult(files, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        idle();
        assertEquals("该文件格式不支持上传.", ShadowToast.getTextOfLatestToast());
        assertFalse(progressShown());
        assertTrue(discover().files.isEmpty());
    }
}
