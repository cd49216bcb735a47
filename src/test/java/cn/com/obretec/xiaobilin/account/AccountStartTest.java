/*
 * Checks how the app starts and is configured: the launcher's signature dialog, the privacy policy
 * leading to the first-run guide and login, the guide with a stored login, and pointing requests
 * at the local server. Preferences are read back through AppSharedPreferences to confirm what each
 * screen saved.
 */
package cn.com.obretec.xiaobilin.account;

import static backend.BackendServer.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.LoadingScreenActivity;
import cn.com.obretec.xiaobilin.base.PrivacyPolicyActivity;
import cn.com.obretec.xiaobilin.base.SwitchViewActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.login.view.ServerActivity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.lzy.okgo.OkGo;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start routing, the privacy policy, the first-run guide and the server setting. */
public class AccountStartTest extends AccountTestBase {

    @Test
    public void launcherStaysBehindSignatureCheck() {
        LoadingScreenActivity activity = start(LoadingScreenActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(seen("官方渠道"));
        idle();
        // Even after queued work runs, the launcher has started no other screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyThenGuideThenLogin() {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class);
        // Confirm stays disabled until the agreement box is ticked.
        assertFalse(view(policy, R.id.sure_text_view).isEnabled());
        click(policy, R.id.green_check_box);
        click(policy, R.id.sure_text_view);
        assertEquals("1", AppSharedPreferences.getInstance(app).get("privacyPolicy"));

        SwitchViewActivity guide = next(SwitchViewActivity.class);
        ViewPager pager = view(guide, R.id.switchview_vp);
        // Jumps to the last guide page, where the start button is tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(guide, R.id.switchview_start_btn);
        assertEquals("1", AppSharedPreferences.getInstance(app).get("FIRSTLOAD"));
        // With no stored login, the guide leads to the login screen.
        nextIntent(LoginActivity.class);
    }

    @Test
    public void guideWithStoredLoginGoesToMain() throws Exception {
        storeLogin("u6");
        SwitchViewActivity guide = start(SwitchViewActivity.class);
        ViewPager pager = view(guide, R.id.switchview_vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(guide, R.id.switchview_start_btn);
        // A stored login sends the guide straight to the main screen instead.
        nextIntent(MainActivity.class);
    }

    @Test
    public void pointAppAtServer() throws Exception {
        // Removing SERVERS starts the login screen with no saved server.
        AppSharedPreferences.getInstance(app).remove("SERVERS");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_server_btn);
        ServerActivity settings = next(ServerActivity.class);
        type(settings, R.id.server_et, base + "/");
        click(settings, R.id.server_save_btn);
        // The saved value drops the trailing slash: base plus / is stored as base.
        assertEquals(base, AppSharedPreferences.getInstance(app).get("SERVERS"));

        // every request now goes to the stand-in server, with the common lang parameter
        server.on("Echo.do", req -> ok(req.get("lang")));
        AtomicReference<String> lang = new AtomicReference<>();
        // The URL names another host, yet the Echo.do handler registered above answers with the
        // request's lang parameter, so the saved server took its place; zh is the language the app
        // added.
        OkGo.get("https://www.campus-app.example/startM/Echo.do?").execute(new AbstractJsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                lang.set(s);
            }
        });
        waitUntil(() -> lang.get() != null);
        assertEquals("zh", lang.get());

        // tw-portal paths keep their host; the JVM's proxy setting brings them to the server too
        OkHttpClient proxied = new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Integer.parseInt(base.substring(base.lastIndexOf(':') + 1))))).build();
        // The proxy port is the text after the last colon of base, so a base ending in :40123
        // gives 40123; base must end with its port.
        try (Response reply = proxied.newCall(new Request.Builder()
                .url("http://www.schoolapp.example:6091/tw-portal/service/Echo.do?lang=en").build()).execute()) {
            // The reply wraps the echoed value in a data field of the JSON body.
            assertTrue(reply.body().string().contains("\"data\":\"en\""));
        }
    }
}
