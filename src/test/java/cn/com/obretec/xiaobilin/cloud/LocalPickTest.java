/*
 * Runs a page's request for a local file through the picker. openPicker writes a small JPEG to
 * external storage and registers a media provider under the "media" authority that lists it for
 * image queries. It then starts the system cloud page and asks it through the bridge for a file
 * within a limit. Finally it opens the picker that the bridge launched and taps the first grid
 * image. The tests then finish the pick and check whether the picture's bytes reached the
 * backend's file store, or whether the tap was refused with a toast.
 */
package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.discover.DiscoverTestBase;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys.SelectFileActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IOdpUICallback;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J14: a page asks for a local file; the user picks a picture from a folder and it is uploaded to the page. */
public class LocalPickTest extends DiscoverTestBase {

    /** The media index of the device: the one picture the test put on it. */
    public static class Media extends ContentProvider {
        /**
         * Static so that openPicker can set the path before Robolectric builds the provider.
         */
        static String picture;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            // Only image URIs get the row; any other query gets an empty cursor, so the picture is
            // the only file found.
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[] {picture});
            }
            // The single "_data" column holds a file path, which the picker reads.
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File picture;
    private Faxian_system_jiaoyuyun_Activity page;

    /** The page asks for local files within this limit; returns the picker opened on the picture folder. */
    private SelectFileActivity openPicker(String limit) throws Exception {
        // Placed in its own folder under Pictures, so the picker finds it by folder.
        picture = new File(Environment.getExternalStorageDirectory(), "Pictures/class/drawing.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 × 30 bitmap compressed as a JPEG at quality 90 gives a real image file on disk.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media.picture = picture.getPath();
        // "media" is the MediaStore authority, so the picker's media queries reach this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        storeLogin("u6");
        page = start(Faxian_system_jiaoyuyun_Activity.class,
                new Intent(app, Faxian_system_jiaoyuyun_Activity.class).putExtra("URL", "https://sc.school-cloud.example/task.html"));
        ((IOdpUICallback) bridge(page, "webaischool")).uploadTextExcise("onPick", limit, "1", base);
        idle();
        // The bridge may start other activities first; they are skipped until the picker's intent
        // comes up.
        Intent pick = shadowOf(app).getNextStartedActivity();
        while (!SelectFileActivity.class.getName().equals(pick.getComponent().getClassName())) {
            pick = shadowOf(app).getNextStartedActivity();
        }
        SelectFileActivity picker = start(SelectFileActivity.class, pick);
        GridView grid = picker.findViewById(R.id.id_gridView);
        // The grid fills asynchronously, so the test waits for a first child before tapping.
        waitUntil(() -> grid.getChildCount() > 0);
        // Tapping the image selects it, subject to the page's imgLimit.
        click(grid.getChildAt(0).findViewById(R.id.id_item_image));
        return picker;
    }

    @Test
    public void pictureFromAFolderIsUploadedToThePage() throws Exception {
        SelectFileActivity picker = openPicker("{\"imgLimit\":1}");
        click(picker.findViewById(R.id.select_finish_text));
        // Finishing uploads the picked file and loads the page's onPick callback script.
        waitForScript(page, "javascript:onPick(");
        assertTrue(discover().files.toString(), !discover().files.isEmpty());
        // The stored upload must match the picture file byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), discover().files.values().iterator().next());
        // The picker closes itself after handing the file to the page.
        waitUntil(picker::isFinishing);
    }

    @Test
    public void pictureBeyondThePagesLimitIsRefused() throws Exception {
        // With imgLimit 0, the tap made in openPicker is over the limit.
        SelectFileActivity picker = openPicker("{\"imgLimit\":0}");
        idle();
        // The refusal is shown as the size-limit string.
        assertEquals(picker.getString(R.string.upload_file_sizelimit), ShadowToast.getTextOfLatestToast());
        click(picker.findViewById(R.id.select_finish_text));
        idle();
        // Finishing with nothing selected uploads nothing.
        assertTrue(discover().files.isEmpty());
    }
}
