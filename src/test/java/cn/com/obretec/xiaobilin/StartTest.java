/*
 * Drives the launcher activity through Robolectric and checks the dialog it opens. It then renders
 * that dialog to a PNG and confirms that the dialog's positive button finishes the activity. The
 * controller from buildActivity(...).setup() runs the full creation lifecycle and is closed by
 * try-with-resources.
 */
package cn.com.obretec.xiaobilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.obretec.xiaobilin.base.LoadingScreenActivity;

/**
 * The app's start from its launcher: the signature check fails here (no official certificate), so the
 * launcher shows its "official channel" dialog and routes nowhere. `-Dscreenshot=FILE` saves what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheOfficialChannelDialog() throws Exception {
        try (ActivityController<LoadingScreenActivity> c = Robolectric.buildActivity(LoadingScreenActivity.class).setup()) {
            // Runs the main looper's queued tasks, so work posted during setup has happened before
            // the dialog is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Hello from C", c.get().stringFromJNI());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            TextView message = dialog.findViewById(android.R.id.message);
            assertTrue(message.getText().toString().startsWith("请前往官方渠道下载正版 app"));

            View decor = dialog.getWindow().getDecorView();
            // The bitmap takes the dialog's size, and Bitmap.createBitmap rejects a zero width or
            // height, so the dialog must already be laid out.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // The activity window is drawn first and the dialog second onto one canvas, so the
            // dialog lies over the screen behind it.
            c.get().getWindow().getDecorView().draw(canvas);
            decor.draw(canvas);
            // The screenshot system property picks the output file; target/start.png is used when
            // the property is unset.
            File png = new File(System.getProperty("screenshot", "target/start.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
            }

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.get().isFinishing());
        }
    }
}
