package cn.com.obretec.xiaobilin.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.DiscoverApi;
import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianFragment;
import cn.com.obretec.xiaobilin.mainscreen.MainTestBase;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/** The discover tab and the web containers, against the stand-in server's DiscoverApi. */
public abstract class DiscoverTestBase extends MainTestBase {

    protected MainActivity main;
    protected FaxianFragment tab;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // the download library's own provider (declared in the manifest) hands it the context
        Robolectric.setupContentProvider(OkDownloadProvider.class, "cn.com.obretec.xiaobilin.com.liulishuo.okdownload");
    }

    protected DiscoverApi discover() {
        return DiscoverApi.of(server);
    }

    /** The main screen of this seed user with the discover tab shown and its first category's apps listed. */
    protected FaxianFragment openDiscover(String userId, String firstApp) throws Exception {
        main = openMain(userId);
        click(((ViewGroup) main.mAPSTS.getChildAt(0)).getChildAt(1));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FaxianFragment) {
                tab = (FaxianFragment) f;
            }
        }
        inTab(firstApp);
        return tab;
    }

    /** Waits until the discover tab shows this text; lays the tab out first (the pager leaves it no height here). */
    protected View inTab(String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            View v = tab.getView();
            v.measure(View.MeasureSpec.makeMeasureSpec(Math.max(v.getWidth(), 320), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), 0, v.getLeft() + v.getMeasuredWidth(), 3000);
            return (found[0] = find(v, text)) != null;
        });
        return found[0];
    }

    /** Taps the app row showing this name. */
    protected void tapApp(String name) {
        View v = inTab(name);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The page's web view (the X5 view runs on the system web view here). */
    protected static WebView web(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static ShadowWebView page(Activity activity) {
        return shadowOf(web(activity));
    }

    /** The JS bridge the page sees under this name. */
    @SuppressWarnings("unchecked")
    protected static <T> T bridge(Activity activity, String name) {
        return (T) page(activity).getJavascriptInterface(name);
    }

    /** Makes a bridge call on a thread of its own, as the web view does. */
    protected static void onBridgeThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    /** The next screen started to view a file or address (earlier starts skipped). */
    protected Intent nextView() {
        waitUntil(() -> {
            while (shadowOf(app).peekNextStartedActivity() != null
                    && !Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction())) {
                shadowOf(app).getNextStartedActivity();
            }
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** A link to another site opens in the browser; one on the page's own site stays in the screen. */
    protected void onlyOwnSiteLinksStay(Activity activity, String ownSiteLink) {
        WebViewClient client = page(activity).getWebViewClient();
        client.shouldOverrideUrlLoading(web(activity), "https://elsewhere.example/page.html");
        assertEquals("https://elsewhere.example/page.html", nextView().getDataString());
        client.shouldOverrideUrlLoading(web(activity), ownSiteLink);
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    /** Waits until the page was handed this script (javascript: URL or evaluateJavascript). */
    protected void waitForScript(Activity activity, String start) {
        waitUntil(() -> {
            String url = page(activity).getLastLoadedUrl();
            String js = page(activity).getLastEvaluatedJavascript();
            return url != null && url.startsWith(start) || js != null && js.startsWith(start);
        });
    }
}
