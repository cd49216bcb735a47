/*
 * Runs each account test against a BackendServer on a free local port, with the app's SERVERS
 * preference pointed at it and stored login, preference and sticky-event state cleared first.
 * After each test it tears down every activity it started and stops the server. Tests open screens
 * with start or next, then drive them with click, type, clickText and the wait helpers. The wait
 * helpers pump the main looper because OkHttp answers on other threads. Every tap first passes
 * assertTappable, so a hidden or zero-size view fails the test. storeLogin sets up a seed user's
 * login directly over HTTP, while logIn goes through the login screen.
 */
package cn.com.obretec.xiaobilin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Store;
import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stand-in backend on 127.0.0.1 (the app pointed at it through pref SERVERS) and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    protected Application app;
    protected BackendServer server;
    protected Store store;
    protected String base;
    /**
     * Every controller made by start, kept so stopServer can tear each down and recreate can find
     * an activity's controller.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer();
        store = server.store();
        // start(0) lets the server pick any free port, and the returned port builds base, so
        // SERVERS can only be set after this line.
        base = "http://127.0.0.1:" + server.start(0);
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(app);
        // Removing these keys means each test begins without values an earlier test in the same
        // JVM stored under them.
        for (String key : new String[]{"UserDetailInfo_", "privacyPolicy", "FIRSTLOAD", "isPhoneView", "cellphone", "Lanuage"}) {
            prefs.remove(key);
        }
        // The app reads its server root from this preference, so its requests go to the local
        // server.
        prefs.set("SERVERS", base);
        // Drops the user info a previous test set through storeLogin or a login, so no token
        // carries over.
        UserInfoByTokenService.clear();
        EventBus.getDefault().removeAllStickyEvents();
        // the app keeps its storage folder from its first start (Constant.mainDir); a device has one storage
        File storage = new File(Constant.mainDir).getParentFile();
        // The folder must exist before the shadow environment reports it as external storage.
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    @After
    public void stopServer() {
        // Controllers are torn down in the order they were started; a RuntimeException from one
        // does not stop the rest.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
        // Cleared again so sticky events posted during this test do not reach the next one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** From now on, records the HTTP method of each call to this endpoint (a password goes in a POST body, not the URL). */
    protected List<String> methodsOf(String endpoint) {
        // A copy-on-write list because server threads add to it while the test thread reads it.
        List<String> methods = new CopyOnWriteArrayList<>();
        // The current endpoint is taken before being replaced, so the wrapper can delegate to it
        // and the app gets the same answer as before.
        BackendServer.Endpoint inner = server.endpoint(endpoint);
        server.on(endpoint, req -> {
            methods.add(req.method);
            return inner.handle(req);
        });
        return methods;
    }

    /** Stores the login of a seed user as the app keeps it (user info with its token, token header). */
    protected GetUserInfoByTokenRsp storeLogin(String userId) throws Exception {
        // The token is issued by the store for the seed user, so the server accepts it on every
        // later request.
        String token = store.newToken(store.users.get(userId));
        // The server's own user-info endpoint builds the object, so it matches what the app would
        // get after a real login.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/startM/StartRegisterUser_getUserInfoByToken.do").openConnection();
        connection.setRequestProperty("xbl-access-token", token);
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the JSON member "data" of the reply is mapped to GetUserInfoByTokenRsp.
        GetUserInfoByTokenRsp user = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), GetUserInfoByTokenRsp.class);
        user.setToken(token);
        UserInfoByTokenService.setUserInfo(user);
        HttpHeaders headers = new HttpHeaders();
        headers.put("xbl-access-token", token);
        // As a common OkGo header, the token goes with every later request the app makes.
        OkGo.getInstance().addCommonHeaders(headers);
        return user;
    }

    /**
     * Parallel to ROLES: the tile at index i selects the role at index i, e.g. "teacher" taps
     * R.id.role_3.
     */
    static final int[] ROLE_TILES = {R.id.role_1, R.id.role_2, R.id.role_3, R.id.role_4};
    static final String[] ROLES = {"student", "parent", "teacher", "admin"};

    /** Logs in on the login screen by account and password as the given role. */
    protected LoginActivity logIn(String role, String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        // A role not in ROLES taps no tile and leaves the login screen's default selection.
        for (int i = 0; i < ROLES.length; i++) {
            if (ROLES[i].equals(role)) {
                click(login, ROLE_TILES[i]);
            }
        }
        type(login, R.id.email, account);
        type(login, R.id.password, password);
        click(login, R.id.email_sign_in_button);
        return login;
    }

    /** The app went to the main screen with this login stored. */
    protected GetUserInfoByTokenRsp loggedIn() {
        // Fails unless the next started screen is MainActivity.
        nextIntent(MainActivity.class);
        // Clearing first means getUserInfo cannot just hand back an object set earlier in the
        // test.
        UserInfoByTokenService.clear();
        GetUserInfoByTokenRsp user = UserInfoByTokenService.getUserInfo();
        // A token of length zero fails here, since a finished login carries a non-empty token.
        assertTrue(user.getToken().length() > 0);
        return user;
    }

    protected void assertLoggedIn(String userId) {
        assertEquals(userId, loggedIn().getUserId());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and shown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        // Runs the work the screen posted while starting, such as its first requests being sent.
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** The next screen the app started; it must be of this class. */
    protected Intent nextIntent(Class<? extends Activity> cls) {
        waitUntil(() -> {
            // skip the system's own screens (e.g. the permission request)
            while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class name comes from the intent's component, which the loop above ensures is
        // non-null.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen the app started, now created. */
    protected <T extends Activity> T next(Class<T> cls) {
        return start(cls, nextIntent(cls));
    }

    /** The screen as it comes back after a rotation. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        // Matches by identity, so only an activity returned by start or next can be recreated.
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // recreate() swaps a new instance into the controller, which is why the result is
                // read back with get() and not the argument.
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    protected void idle() {
        // Advances the main looper clock by 100 ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (and its clock) until the condition holds; OkHttp answers on its own threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // A 10-second budget in real time; each round moves the looper clock 100 ms but sleeps
        // only 10 ms, so delays in the app pass far faster than real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForText(String text) {
        waitUntil(() -> seen(text));
    }

    /** Waits until the screen, a toast, a dialog or a popup shows this text. */
    protected void waitForText(Activity activity, String text) {
        try {
            // seen covers toasts, dialogs and popups; find covers the activity's own view tree.
            waitUntil(() -> seen(text) || find(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            // The tree is printed before the failure is rethrown, so the test still fails.
            dump(activity.getWindow().getDecorView(), "");
            throw e;
        }
    }

    /** Prints the view tree (on a failed wait, to see what the screen showed). */
    static void dump(View v, String indent) {
        // Visibility is printed as the Android constant: 0 visible, 4 invisible, 8 gone.
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + " visibility=" + v.getVisibility() + text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** Waits until the screen (or a dialog on it) has this view, and taps it. */
    protected void clickWhenShown(Activity activity, int id) {
        // A one-element array because the lambda cannot assign a local variable.
        View[] found = new View[1];
        waitUntil(() -> (found[0] = tappable(activity.getWindow().getDecorView(), id)) != null);
        click(found[0]);
    }

    private static View tappable(View view, int id) {
        // A view with the right id but no click listener is passed over and the search goes on
        // through its children, depth first.
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected <V extends View> V view(Activity activity, int id) {
        // Searches only the activity's own window, not dialogs; a missing id fails the test.
        V view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** A tap, a second after the last one (the app ignores taps closer than 800 ms). */
    protected void click(View view) {
        // Moving the clock a full second puts each tap outside the 800 ms window of the one
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTappable(view);
        view.performClick();
        idle();
    }

    /**
     * Only what a user could tap: shown, with a size. With -Dscreens=DIR the screen (window) is saved
     * first, as DIR/Screen-N.png.
     */
    protected static void assertTappable(View view) {
        String name = view.toString();
        // isShown is false if the view or any ancestor is not visible or the view is detached.
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // Screenshots are taken only when the system property "screens" is set.
        String dir = System.getProperty("screens");
        if (dir != null) {
            View root = view.getRootView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            Context context = view.getContext();
            // Unwraps ContextWrapper layers until an Activity is reached, so files are named after
            // the screen class, such as LoginActivity-3.png.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            new File(dir).mkdirs();
            // The counter is incremented before use, so the first file is numbered 1.
            File png = new File(dir, context.getClass().getSimpleName() + "-" + (++shots) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Static, so numbering goes on across tests in the same JVM and files are not overwritten.
     */
    private static int shots;

    protected void click(Activity activity, int id) {
        click(view(activity, id));
    }

    /** Taps the row (list, recycler view) or view showing this text on the screen or its dialogs. */
    protected void clickText(Activity activity, String text) {
        // The activity's window is searched first; dialogs are only searched when it has no match.
        View found = find(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Once one showing dialog has a match, later dialogs keep that first match.
            found = found != null || !dialog.isShowing() ? found : find(dialog.getWindow().getDecorView(), text);
        }
        assertNotNull("no view shows " + text, found);
        // Same one-second gap as click, for the app's tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Walks up from the matched text to its nearest list ancestor, where v becomes the row
        // that is the list's direct child.
        for (View v = found; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // For an AdapterView, the row is tapped through performItemClick, so the list's
                // item listener runs with the row's position and id.
                int position = list.getPositionForView(v);
                assertTappable(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            if (parent instanceof RecyclerView) {
                // In a RecyclerView, rows carry their own click listeners, so the row itself is
                // clicked.
                assertTappable(v);
                v.performClick();
                idle();
                return;
            }
        }
        // Text outside any list is tapped as is.
        assertTappable(found);
        found.performClick();
        idle();
    }

    /**
     * Depth-first and substring-based: the first visible TextView containing the text wins, so
     * "1班" would also match "11班".
     */
    protected static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        // Groups that are not visible are not searched, so text in a hidden subtree is never
        // found.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a toast, a showing dialog (HUD, alert) or the latest popup shows this text. */
    protected boolean seen(String text) {
        // Only the text of the most recent toast is compared.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast.contains(text)) {
            return true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        // Only the most recent popup counts, and only while it is still showing.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && find(popup.getContentView(), text) != null;
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
    protected void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both AppCompat and framework alert dialogs are handled; any other dialog type fails on
        // the cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Taps an item of the latest alert dialog's list; false while the list is empty. */
    protected boolean clickDialogItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AppCompat alert dialog's list is used; for any other dialog this returns false.
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : null;
        // Returning false instead of failing lets a caller poll with waitUntil until the list's
        // items load.
        if (list == null || list.getAdapter().getCount() <= index) {
            return false;
        }
        // No row view is passed; the index is used as both position and id.
        list.performItemClick(null, index, index);
        idle();
        return true;
    }

    protected String string(int id) {
        return app.getString(id);
    }
}
