/*
 * Drives the press-to-record dialogs of three web containers. Each test has a page open a recorder
 * dialog through its JavaScript bridge. hold() then presses the record button, writes fixed bytes
 * as the recorder's temp file, lets both the wall clock and the main looper advance, and releases.
 * A 300 ms hold is refused with a toast and keeps the after-recording panel hidden. A 1700 ms hold
 * shows the panel, and upload stores the file on the backend as "f1" and loads the page's callback
 * script. One test repeats the dialog in four locales and checks that each after-recording label
 * fits its button.
 */
package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.discover.DiscoverTestBase;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IOdpUICallback;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.RecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.SystemRecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.happywork.CreativeJSCallback;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: press-and-hold voice recording on an education-cloud page: held long enough, then uploaded to the page. */
public class VoiceRecordTest extends DiscoverTestBase {

    /**
     * Written as the recording; the upload tests compare the backend's stored file with these
     * bytes.
     */
    private final byte[] voice = "AAC voice of the pupil".getBytes();

    /** Holds the record button this long; the microphone can't be had here, so the test puts what it heard. */
    private void hold(View button, long millis) throws Exception {
        // The cloud containers' dialogs read the recording from the recorder directory.
        hold(button, millis, InternalStorageFileDirectory.recorder);
    }

    private void hold(View button, long millis, InternalStorageFileDirectory dir) throws Exception {
        // Presses at (5, 5) inside the button, which starts the dialog's timing.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The dialog uploads recorderTempFile.aac from the given directory, so the bytes are
        // written there while the button is down.
        File heard = new File(dir.getValue(), "recorderTempFile.aac");
        heard.getParentFile().mkdirs();
        Files.write(heard.toPath(), voice);
        Thread.sleep(millis); // the dialog times the press on the wall clock
        // Advances the main looper by the same span, so that timers posted during the press fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The release ends the press; the dialog then judges the held time.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** An education-cloud page that asks for a voice answer. */
    private Faxian_jiaoyuyun_Activity askForVoice() throws Exception {
        storeLogin("u6");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Faxian_jiaoyuyun_Activity page = start(Faxian_jiaoyuyun_Activity.class,
                new Intent(app, Faxian_jiaoyuyun_Activity.class).putExtra("URL", "https://sc.school-cloud.example/task.html"));
        ((IOdpUICallback) bridge(page, "webaischool")).uploadTextExcise("onVoice", "{}", "3", base);
        // Lets the dialog opened by the bridge call appear before the test looks it up.
        idle();
        return page;
    }

    @Test
    public void heldRecordingIsUploadedToThePage() throws Exception {
        Faxian_jiaoyuyun_Activity page = askForVoice();
        RecorderDialog dialog = (RecorderDialog) ShadowDialog.getLatestDialog();
        View start = dialog.findViewById(R.id.pressrecord_dialog_start);

        // 300 ms is too short, so the dialog shows the "too short" toast and keeps the
        // after-recording panel gone.
        hold(start, 300);
        waitUntil(() -> "录音时间太短，请重新录制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dialog.findViewById(R.id.pressrecord_dialog_after).getVisibility());

        // 1700 ms is long enough, so the after-recording panel with listen, upload and re-record
        // becomes visible.
        hold(start, 1700);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pressrecord_dialog_after).getVisibility());
        click(dialog.findViewById(R.id.pressrecord_dialog_upload));
        waitForScript(page, "javascript:onVoice(");
        // The script handed to the page points at the stored file's download path.
        assertTrue(page(page).getLastLoadedUrl(), page(page).getLastLoadedUrl().contains("/download/f1"));
        assertArrayEquals(voice, discover().files.get("f1"));
        // The dialog closes once the upload has gone to the page.
        waitUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void afterARecordingItsButtonsShowTheirWholeWordsInEveryLanguage() throws Exception {
        // The shared Configuration is changed in place, so the finally block sets it back to
        // Locale.CHINA for later tests.
        Configuration config = app.getResources().getConfiguration();
        try {
            // Each locale gets a freshly opened page and dialog, so the labels are inflated in
            // that language.
            for (Locale language : new Locale[]{Locale.CHINA, Locale.ENGLISH, Locale.JAPAN, Locale.KOREA}) {
                config.locale = language; // as the language setting leaves the app
                app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
                askForVoice();
                RecorderDialog dialog = (RecorderDialog) ShadowDialog.getLatestDialog();
                hold(dialog.findViewById(R.id.pressrecord_dialog_start), 1700);
                // Listen, upload and re-record, the three buttons shown after recording.
                for (int id : new int[]{R.id.pressrecord_dialog_shiting, R.id.pressrecord_dialog_upload, R.id.pressrecord_dialog_chonglu}) {
                    TextView button = dialog.findViewById(id);
                    // Applies the button's transformation method, for example all caps, so the
                    // text is measured as it is drawn.
                    String shown = button.getTransformationMethod().getTransformation(button.getText(), button).toString();
                    // The text must fit the space inside the compound paddings. For example, a 200
                    // px button with 16 px on each side leaves 168 px.
                    assertTrue(language + " " + shown, button.getPaint().measureText(shown)
                            <= button.getWidth() - button.getCompoundPaddingLeft() - button.getCompoundPaddingRight());
                }
                // Dismissed so that the next locale's dialog is the only one showing.
                dialog.dismiss();
            }
        } finally {
            // Restores the Chinese locale even when an assertion failed.
            config.locale = Locale.CHINA;
            app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        }
    }

    @Test
    public void heldRecordingInTheSystemContainerIsUploadedToThePage() throws Exception {
        storeLogin("u6");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The system cloud container opens its own recorder dialog class.
        Faxian_system_jiaoyuyun_Activity page = start(Faxian_system_jiaoyuyun_Activity.class,
                new Intent(app, Faxian_system_jiaoyuyun_Activity.class).putExtra("URL", "https://sc.school-cloud.example/task.html"));
        ((IOdpUICallback) bridge(page, "webaischool")).uploadTextExcise("onVoice", "{}", "3", base);
        idle();
        // Its upload still stores the recording as "f1".
        SystemRecorderDialog dialog = (SystemRecorderDialog) ShadowDialog.getLatestDialog();
        hold(dialog.findViewById(R.id.pressrecord_dialog_start), 1700);
        click(dialog.findViewById(R.id.pressrecord_dialog_upload));
        waitForScript(page, "javascript:onVoice(");
        assertArrayEquals(voice, discover().files.get("f1"));
    }

    @Test
    public void heldRecordingInTheHomeworkContainerIsUploadedToThePage() throws Exception {
        storeLogin("u6");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Faxian_happy_Activity page = start(Faxian_happy_Activity.class,
                new Intent(app, Faxian_happy_Activity.class).putExtra("URL", "https://sc.school-cloud.example/homework.html"));
        ((CreativeJSCallback) bridge(page, "creativeJSCallback")).uploadCreativeAttachmentFile("onVoice", "{}", "3", base);
        idle();
        // The homework container uses a RecorderDialog from its own package, which shares a simple
        // name with the one imported, so its full name is written out.
        cn.com.obretec.xiaobilin.modules.happywork.RecorderDialog dialog =
                (cn.com.obretec.xiaobilin.modules.happywork.RecorderDialog) ShadowDialog.getLatestDialog();
        // This dialog reads its temp file from the upload_record directory, so the bytes are
        // written there.
        hold(dialog.findViewById(R.id.pressrecord_dialog_start), 1700, InternalStorageFileDirectory.upload_record);
        click(dialog.findViewById(R.id.pressrecord_dialog_upload));
        waitForScript(page, "javascript:onVoice(");
        assertArrayEquals(voice, discover().files.get("f1"));
    }
}
