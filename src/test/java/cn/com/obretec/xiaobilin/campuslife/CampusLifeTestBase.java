package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.account.AccountTestBase;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Campus life: another user's requests to the server, photos to pick, list helpers. */
public abstract class CampusLifeTestBase extends AccountTestBase {

    @Before
    public void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // photos are compressed on the test's thread (the graphics library runs on the sandbox's threads only)
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** A GET to the server as another user of the app would send it; returns the reply's envelope. */
    protected JsonObject call(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder url = new StringBuilder(base + "/x/" + endpoint + "?");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            url.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream body = in) {
            return JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A committed class dynamic of the first school, by this user; returns its id. */
    protected String post(String userId, String text) throws Exception {
        String id = call("SchoolClassAdviserSay_insertDynamic.do", "namespace", "s1", "createOperator", userId,
                "userId", userId, "sayContent", text, "hasFile", "n", "isClassView", "0").get("data").getAsString();
        call("CommonCommitShare_commitShare.do", "id", id, "type", "classAdviserSay");
        return id;
    }

    /** The album's answer: these photos, picked. */
    protected Intent picked(int count) throws Exception {
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File photo = File.createTempFile("photo" + i, ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc + i);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo));
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Answers the screen's last started activity (for a result) with RESULT_OK and this data. */
    protected void answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started.requestCode < 0) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    protected RecyclerView list(Activity activity, int id) {
        View view = view(activity, id);
        return view instanceof WrapperRecyclerView ? ((WrapperRecyclerView) view).getRecyclerView() : (RecyclerView) view;
    }

    /** Scrolls the list to its end (which asks for more) and waits until it holds this many rows. */
    protected void scrollToEnd(RecyclerView list, int rows) {
        for (int i = 0; i < 20 && rows(list) < rows; i++) {
            list.scrollBy(0, 5000);
            idle();
            waitUntil(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("rows: " + rows(list), rows(list) >= rows);
    }

    /** The rows the list's adapter holds (without header and footer). */
    protected int rows(RecyclerView list) {
        return ((BaseWrapperRecyclerAdapter) list.getAdapter()).getList().size();
    }

    /** Taps the button (the view showing exactly this text) of the dialog shown last. */
    protected void inDialog(String text) {
        View found = exactly(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no dialog view shows " + text, found);
        click(found);
    }

    private static View exactly(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = exactly(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row (item view) of the list that shows this text. */
    protected View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        list.scrollToPosition(0);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        assertNotNull("no row shows " + text, null);
        return null;
    }
}
