package cn.com.obretec.xiaobilin.reading;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.ReadingApi;
import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.baidu.location.LocationClient;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The reading tab of the main screen, its tw-portal requests sent to the stand-in server through the JVM's proxy settings. */
public abstract class ReadingTestBase extends AccountTestBase {

    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort"};
    private final String[] saved = new String[2];
    protected ReadingApi reading;
    protected MainActivity main;
    private int quiet;

    @Before
    public void pointPortalAtServer() {
        for (int i = 0; i < 2; i++) {
            saved[i] = System.getProperty(PROXY[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", base.substring(base.lastIndexOf(':') + 1));
        reading = ReadingApi.of(store);
        LocationClient.setFix(null);
        AppSharedPreferences.getInstance(app).remove(Constant.YDID);
        AppSharedPreferences.getInstance(app).remove("CITY");
    }

    @After
    public void restoreProxy() {
        LocationClient.setFix(null);
        for (int i = 0; i < 2; i++) {
            if (saved[i] == null) {
                System.clearProperty(PROXY[i]);
            } else {
                System.setProperty(PROXY[i], saved[i]);
            }
        }
    }

    /** Main screen of this seed user, the reading tab tapped; returns once the portal login is done. */
    protected YueduFragment openReading(String userId) throws Exception {
        storeLogin(userId);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = start(MainActivity.class);
        click(((ViewGroup) main.mAPSTS.getChildAt(0)).getChildAt(3));
        waitUntil(() -> reading.readers.containsKey("yd" + userId) && reading.readers.get("yd" + userId).city != null);
        // the tab logs in twice (at once, then with the location); each login reloads the home feed and selects
        // its first channel again: wait until every request is answered (two looks in a row, the looper run between)
        waitUntil(() -> (quiet = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkGo.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0 ? quiet + 1 : 0) >= 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof YueduFragment) {
                return (YueduFragment) f;
            }
        }
        throw new AssertionError("no reading tab");
    }

    /** Taps the view showing this text, once it shows. */
    protected void tap(Activity activity, String text) {
        click(shown(activity, text));
    }

    /** Taps the list row (or view) showing this text, once it shows. */
    protected void tapRow(Activity activity, String text) {
        shown(activity, text);
        clickText(activity, text);
    }

    /** The view with this id in the list row that shows this text. */
    protected View inRow(Activity activity, String text, int id) {
        View v = shown(activity, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Presses the positive button of the dialog showing now. */
    protected void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Shows the tab of the reading pager at this position, as a tap on its title does. */
    protected void readingTab(YueduFragment yuedu, int position) {
        yuedu.mVP.setCurrentItem(position);
        idle();
    }

    /** The list of this page of the reading tab. */
    protected WrapperRecyclerView pageList(YueduFragment yuedu, Class<? extends Fragment> page, int id) {
        for (Fragment f : yuedu.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The view showing this text, waited for; lists on the screen are scrolled through as a user would. */
    protected View shown(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        try {
            waitUntil(() -> find(decor, text) != null || seen(text) || scroll(decor));
        } catch (AssertionError e) {
            dbg(decor, "");
            throw e;
        }
        return find(decor, text);
    }

    /** Prints the view tree (when a text never shows). */
    static void dbg(View v, String indent) {
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "")
                + (v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dbg(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** Scrolls each shown list one step down, or back to its top at its end; false (keep waiting). */
    private static boolean scroll(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.getHeight() > 0) {
            RecyclerView list = (RecyclerView) view;
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollBy(0, -list.computeVerticalScrollOffset());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }
}
