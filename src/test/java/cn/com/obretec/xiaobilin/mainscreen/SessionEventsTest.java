/*
 * Posts EventBus events to an open MainActivity and checks how it reacts: log out, IM status
 * changes, an account switch, a child switch, a user info refresh, a push message and a hot-fix
 * load. Most tests open the main screen and post one event. They then check the next started
 * intent, whether the activity is finishing, and which stored values were cleared to empty strings
 * or a null IM token.
 */
package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.base.LoadingScreenActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.events.Event_HotFixOnLoad;
import cn.com.obretec.xiaobilin.events.Event_Jpush;
import cn.com.obretec.xiaobilin.events.Event_LoginOut;
import cn.com.obretec.xiaobilin.events.Event_RefreshStatus;
import cn.com.obretec.xiaobilin.events.Event_RongYunStatus;
import cn.com.obretec.xiaobilin.events.Event_WodeSelectRole;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_BangPhone_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.taobao.sophix.SophixManager;
import com.zalbera.imsdk.imlib.TeewonContext;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The session events the main screen handles. */
public class SessionEventsTest extends MainTestBase {

    @Test
    public void logOutClearsLoginAndOpensLogin() throws Exception {
        MainActivity main = openMain("u6");
        // Set after the screen opens so the test sees the log out clearing it, not the base
        // class's per-test cleanup.
        AppSharedPreferences.getInstance(app).set("UNREAD_JPUSH", "3");
        EventBus.getDefault().post(new Event_LoginOut(true));
        Intent login = nextIntent(LoginActivity.class);
        assertEquals("1", login.getStringExtra("LOGINOUT"));
        assertTrue(main.isFinishing());
        // Log out leaves an empty string under the user info key.
        assertEquals("", AppSharedPreferences.getInstance(app).get("UserDetailInfo_"));
        assertEquals("", AppSharedPreferences.getInstance(app).get("UNREAD_JPUSH"));
        assertNull(TeewonContext.getInstance().getUserToken());
    }

    @Test
    public void kickedOfflineAsksThenLogsOut() throws Exception {
        MainActivity main = openMain("u6");
        EventBus.getDefault().post(new Event_RongYunStatus("NETWORK_UNAVAILABLE"));
        // A lost network connection only shows a message; it does not log out.
        assertTrue(seen("网络连接断开"));
        EventBus.getDefault().post(new Event_RongYunStatus("KICKED_OFFLINE_BY_OTHER_CLIENT"));
        // Being kicked offline shows a dialog, and log out happens only after its positive button.
        waitForText(main, "您的账号已在其他设备登录");
        positive();
        nextIntent(LoginActivity.class);
        assertEquals("", AppSharedPreferences.getInstance(app).get("UserDetailInfo_"));
    }

    @Test
    public void switchAccountRestartsTheApp() throws Exception {
        MainActivity main = openMain("u6");
        AppSharedPreferences.getInstance(app).set("UNREAD_RONGYUN", "4");
        // storeLogin returns u4's login data, which is posted as the new credential.
        GetUserInfoByTokenRsp other = storeLogin("u4");
        EventBus.getDefault().post(new Event_ChangeCredit(other, true));
        nextIntent(LoadingScreenActivity.class);
        assertTrue(main.isFinishing());
        // The unread count set after opening is cleared by the switch.
        assertEquals("", AppSharedPreferences.getInstance(app).get("UNREAD_RONGYUN"));
    }

    @Test
    public void switchChildKeepsChildAndRestarts() throws Exception {
        MainActivity main = openMain("u3");
        GetUserInfoByTokenRsp parent = UserInfoByTokenService.getUserInfo();
        // Selects the second entry in u3's student list; the stored student id then becomes u2.
        EventBus.getDefault().post(new Event_WodeSelectRole(parent.getStudentBaseInfoList().get(1)));
        waitForText(main, "刷新成功");
        assertEquals("u2", UserInfoByTokenService.getStudentId());
        nextIntent(LoadingScreenActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshUserInfoKeepsTokenAndAsksForPhone() throws Exception {
        String token = storeLogin("u6").getToken();
        // Started directly, without openMain, so the refresh does not wait for the pop-up query.
        start(MainActivity.class);
        // The name is changed in the server's store so the refresh has something new to fetch.
        store.users.get("u6").name = "王强强";
        EventBus.getDefault().post(new Event_RefreshStatus("s1", "u6", "admin"));
        waitUntil(() -> "王强强".equals(UserInfoByTokenService.getUserInfo().getUserName()));
        // Refreshing replaces the user info but keeps the token from the stored login.
        assertEquals(token, UserInfoByTokenService.getUserInfo().getToken());

        // An empty phone number sends the user to the bind-phone screen.
        store.users.get("u6").phone = "";
        EventBus.getDefault().post(new Event_RefreshStatus("s1", "u6", "admin"));
        nextIntent(Wode_BangPhone_Activity.class);
    }

    @Test
    public void pushMessageSwitchesTab() throws Exception {
        MainActivity main = openMain("u6");
        // The third argument "2" picks the tab the pager switches to.
        EventBus.getDefault().post(new Event_Jpush("作业提醒", "今天的作业已发布", "2"));
        assertTrue(seen("今天的作业已发布"));
        assertEquals(2, main.mVP.getCurrentItem());
    }

    @Test
    public void hotFixNeedingRestartAsksForIt() throws Exception {
        // Posted sticky before the screen opens so the activity receives it when it registers.
        EventBus.getDefault().postSticky(new Event_HotFixOnLoad("1"));
        MainActivity main = openMain("u6");
        assertFalse(seen("请重新启动"));
        // The restart prompt only appears after the patch listener's onLoad is called with these
        // arguments.
        SophixManager.getInstance().getPatchLoadStatusListener().onLoad(0, 12, "", 0);
        waitForText(main, "请重新启动");
    }
}
