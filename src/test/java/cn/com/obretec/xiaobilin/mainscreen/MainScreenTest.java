/*
 * Checks the main screen that openMain brings up for a seed user: the pager's tab titles, the
 * start tab, the first tab's dot, the IM connection and the eye-protection reminders. The unread
 * dot is driven by the UNREAD_JPUSH preference, set before the activity starts. The IM checks
 * compare against the chat tokens the server handed out. The eye test first syncs the server's
 * times into preferences, then advances the main looper's clock so the timed reminders fire.
 */
package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.presenter.impl.EyesightServiceImpl;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.zalbera.imsdk.imkit.TeewonIM;
import com.zalbera.imsdk.imlib.TeewonContext;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen after login: tabs, start tab, unread dot, plus button, IM connection, eye protection. */
public class MainScreenTest extends MainTestBase {

    @Test
    public void schoolUserStartsOnCampusTabAndConnectsIm() throws Exception {
        MainActivity main = openMain("u6");
        // Expected page titles, in pager order, read from the adapter rather than from the tab
        // views.
        String[] titles = {"校园", "发现", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], main.mVP.getAdapter().getPageTitle(i));
        }
        assertEquals(0, main.mVP.getCurrentItem());
        assertEquals(View.GONE, view(main, R.id.ivCenterBtn).getVisibility());
        // The base class clears every UNREAD_ key before each test, so with no count stored the
        // dot stays hidden.
        assertEquals(View.GONE, dot(main, 0).getVisibility());
        // The IM login runs asynchronously after the screen opens, so the token can only be
        // compared once current user info is set.
        waitUntil(() -> TeewonIM.getInstance().getCurrentUserInfo() != null);
        assertEquals(api().chatTokens.get("u6"), TeewonContext.getInstance().getUserToken());
        // The group provider must answer for a known group and give null for an unknown id.
        assertNotNull(TeewonIM.getGroupInfoProvider().getGroupInfo("c1"));
        assertNull(TeewonIM.getGroupInfoProvider().getGroupInfo("nope"));
    }

    @Test
    public void userWithoutSchoolStartsOnMeTabWithUnreadDot() throws Exception {
        String userId = store.newUser("teacher", "赵老师", "13900000009").userId;
        // Stored before openMain because the activity reads the count while starting; a non-zero
        // count is what makes the dot visible.
        AppSharedPreferences.getInstance(app).set("UNREAD_JPUSH", "2");
        MainActivity main = openMain(userId);
        assertEquals(2, main.mVP.getCurrentItem());
        assertEquals(View.VISIBLE, dot(main, 0).getVisibility());
    }

    @Test
    public void parentConnectsImAsCurrentChild() throws Exception {
        openMain("u3");
        // For u3 the chat token is requested for u1, not for the logged-in id.
        waitUntil(() -> api().chatTokens.containsKey("u1"));
    }

    @Test
    public void eyeProtectionRemindsByServerTimes() throws Exception {
        // Values are in seconds: the reminder is expected after 120 s of use, the rest prompt
        // after 300 s.
        api().config.put("eyeUseTime", "120");
        api().config.put("eyeTipTime", "300");
        EyesightServiceImpl eyes = EyesightServiceImpl.getInstance(app);
        try {
            eyes.synProtectEyeConfigData(app);
            // openMain must wait for both values to reach preferences, or the activity would start
            // with the old times.
            waitUntil(() -> "300".equals(AppSharedPreferences.getInstance(app).get("eyeTipTime"))
                    && "120".equals(AppSharedPreferences.getInstance(app).get("eyeUseTime")));
            MainActivity main = openMain("u6");
            // Moves the looper clock past the 120 s use time so the first toast is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 + 121));
            assertEquals("您已连续使用2分钟，注意保护眼睛", ShadowToast.getTextOfLatestToast());
            // Another 180 s takes total use past the 300 s tip time, which brings up the rest
            // dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
            assertTrue(seen("您已连续使用5分钟，请让眼睛休息一下"));
            // the stop button works once the rest countdown is over
            Dialog rest = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
            click(rest.findViewById(R.id.stop_break_time_text_view));
            assertFalse(rest.isShowing());
        } finally {
            // In finally so the times are reset even when an assertion fails, and later tests
            // don't get reminders after two minutes.
            eyes.setEyeUseTime(900);
            eyes.setEyeTipTime(3600);
        }
    }
}
