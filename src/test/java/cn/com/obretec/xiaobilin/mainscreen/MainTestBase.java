package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import backend.MainApi;
import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The main screen with a stored login, against the stand-in server's MainApi. */
public abstract class MainTestBase extends AccountTestBase {

    /** The app's preferences object outlives each test's application: drop what earlier main screens left. */
    @Before
    public void forgetMainScreenPrefs() throws Exception {
        Field field = AppSharedPreferences.class.getDeclaredField("preferences");
        field.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) field.get(AppSharedPreferences.getInstance(app));
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("Objcet_PopUp_queryPopUpInfo") || key.startsWith("UNREAD_") || key.startsWith(Constant.Parent_Current_Student_Id)) {
                editor.remove(key);
            }
        }
        editor.commit();
        // FileProvider keeps the folders of the first test that used it
        forgetFileRoots();
    }

    @After
    public void forgetFileRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Taps the positive button of the latest dialog. */
    protected void positive() {
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    protected MainApi api() {
        return MainApi.of(server);
    }

    /** The main screen as the app opens it after a login of this seed user; its pop-up query answered. */
    protected MainActivity openMain(String userId) throws Exception {
        storeLogin(userId);
        int before = api().popUpQueries.size();
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> api().popUpQueries.size() > before);
        // the reply is still on its way back through OkHttp's threads
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the storage permission request
        }
        return main;
    }

    /** The tip (red dot) of a tab. */
    protected static View dot(MainActivity main, int tab) {
        return ((ViewGroup) ((ViewGroup) main.mAPSTS.getChildAt(0)).getChildAt(tab)).getChildAt(1);
    }

    /** A picture served by the stand-in server under /files/NAME; returns its address. */
    protected String servePicture(String name) {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E9BF0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        api().file(name, png.toByteArray(), "image/png");
        return base + "/files/" + name;
    }

    protected void assertLog(String popUpId, String... statuses) {
        waitUntil(() -> api().logOf(popUpId).size() >= statuses.length);
        assertEquals(List.of(statuses), api().logOf(popUpId));
    }
}
