/*
 * Exercises switching to a saved account with its stored password, with a typed password or with
 * an SMS code, and adding an account from the switch screen. Around each test the instance
 * registers on the default EventBus and collects every Event_ChangeCredit in `switched`.
 * assertSwitchedTo waits for the first event and then clears the cached user, so that the
 * persisted current user is read again. saved logs users in one after another, so the app's
 * saved-account list holds them all and the last one is current.
 */
package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_AddCredit_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangeByCodeLogin_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangeCredit_Activity;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.lzy.okgo.OkGo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Switch to a saved account (its saved password, a typed one, an SMS code); add an account. */
public class AccountSwitchTest extends MeTestBase {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time, and only its
     * first event is checked.
     */
    public final List<Event_ChangeCredit> switched = new ArrayList<>();

    @Subscribe
    public void onSwitched(Event_ChangeCredit event) {
        switched.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default bus outlives the test, so unregistering stops later tests from delivering
        // events to this instance.
        EventBus.getDefault().unregister(this);
    }

    /** Logs in these users one after the other, as the app saves them; the last stays current. */
    private void saved(String password, String... userIds) throws Exception {
        for (String userId : userIds) {
            GetUserInfoByTokenRsp user = storeLogin(userId);
            user.setInputPassword(password);
            UserInfoByTokenService.saveOrUpdateLoginUserInfo(user);
            // Only the first user keeps the password. For example, saved("123456", "u4", "u6")
            // stores u4 with it and u6 without, and leaves u6 current.
            password = null;
        }
    }

    private void assertSwitchedTo(String userId) {
        waitUntil(() -> !switched.isEmpty());
        assertEquals(userId, switched.get(0).getUser().getUserId());
        // Dropping the cached user makes getUserInfo read the stored one, so the check covers what
        // was persisted.
        UserInfoByTokenService.clear();
        assertEquals(userId, UserInfoByTokenService.getUserInfo().getUserId());
    }

    @Test
    public void switchWithSavedPassword() throws Exception {
        // u4 has a saved password and u6 is current, so tapping u4's row switches with no prompt.
        saved("123456", "u4", "u6");
        Wode_ChangeCredit_Activity screen = start(Wode_ChangeCredit_Activity.class);
        waitForText(screen, "13800000002");
        clickText(screen, "李芳");
        assertSwitchedTo("u4");
        assertTrue(screen.isFinishing());
    }

    /** Holds a finger on this list row past the long-press timeout, then lifts it. */
    private void longPress(ListView list, View row) {
        assertTappable(row);
        // The centre of the row in list coordinates; the caller passes a direct child of the list,
        // so the row's own offsets are list offsets.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twice the long-press timeout of main-looper time lets the long-press callback fire
        // before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void longPressOpensTheDeleteMenuWithoutSwitching() throws Exception {
        saved("123456", "u4", "u6");
        Wode_ChangeCredit_Activity screen = start(Wode_ChangeCredit_Activity.class);
        waitForText(screen, "13800000002");
        ListView list = view(screen, R.id.swipeLV);
        View row = find(list, "李芳");
        // find returns the view holding the text, and climbing to the list's direct child reaches
        // the swipe menu layout that owns the row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        longPress(list, row);
        waitUntil(((SwipeMenuLayout) row)::isOpen);
        // every request the screen sent is answered (two looks in a row, the looper run between)
        int[] quiet = {0};
        // The running and queued call counts are summed on each look, and a zero sum adds one to
        // the streak while any other sum resets it. So the looks 0, 1, 0, 0 pass on the fourth
        // look.
        waitUntil(() -> (quiet[0] = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkGo.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0 ? quiet[0] + 1 : 0) >= 2);
        UserInfoByTokenService.clear();
        // u6 is still current and no switch event arrived, so the long press opened the menu
        // without switching.
        assertEquals("u6", UserInfoByTokenService.getUserInfo().getUserId());
        assertTrue(switched.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchWithTypedPasswordOrSmsCode() throws Exception {
        // With a null password neither user has a saved password, and u4 is current, so tapping
        // u6's row asks for input.
        saved(null, "u6", "u4");
        Wode_ChangeCredit_Activity screen = start(Wode_ChangeCredit_Activity.class);
        clickText(screen, "王强");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_clicktext_et)).setText("654321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong typed password shows an error and posts no switch event.
        waitForText(screen, "密码错误");
        assertTrue(switched.isEmpty());

        clickText(screen, "王强");
        // The dialog's text entry leads to SMS login for the same user instead.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edit_clicktext_tv));
        Wode_ChangeByCodeLogin_Activity sms = next(Wode_ChangeByCodeLogin_Activity.class);
        assertEquals("13800000003", ((TextView) view(sms, R.id.codelogin_phone_tv)).getText().toString());
        click(sms, R.id.codelogin_code_btn);
        waitUntil(() -> store.lastCode("13800000003") != null);
        // Types a code that must differ from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(sms, R.id.codelogin_code_et, "000000".equals(store.lastCode("13800000003")) ? "111111" : "000000");
        click(sms, R.id.codelogin_sure_btn);
        waitForText("验证码错误");
        type(sms, R.id.codelogin_code_et, store.lastCode("13800000003"));
        click(sms, R.id.codelogin_sure_btn);
        assertSwitchedTo("u6");
    }

    @Test
    public void addAccount() throws Exception {
        saved("123456", "u4");
        Wode_ChangeCredit_Activity screen = start(Wode_ChangeCredit_Activity.class);
        click(screen, R.id.btn_addCredit);
        // The login screen is opened with ADD set to 1; the default of 0 makes the check fail if
        // the extra is missing.
        assertEquals(1, nextIntent(LoginActivity.class).getIntExtra("ADD", 0));

        // The list fills as requests to the add-account endpoint arrive, and it is checked at the
        // end of the test.
        List<String> methods = methodsOf("StartRegisterUser_loginNew.do");
        Wode_AddCredit_Activity add = start(Wode_AddCredit_Activity.class);
        // Empty fields get field errors and send no request, which is why only two methods are
        // recorded below.
        click(add, R.id.email_sign_in_button);
        assertEquals(string(R.string.error_field_required), String.valueOf(((TextView) view(add, R.id.email)).getError()));
        assertEquals(string(R.string.error_invalid_password), String.valueOf(((TextView) view(add, R.id.password)).getError()));
        type(add, R.id.email, "wangqiang");
        type(add, R.id.password, "1234567");
        click(add, R.id.email_sign_in_button);
        waitForText(add, "密码错误");
        type(add, R.id.password, "123456");
        click(add, R.id.email_sign_in_button);
        assertSwitchedTo("u6");
        // The saved list now holds the existing u4 and the newly added account.
        assertEquals(2, UserInfoByTokenService.getLoginUserInfoList().size());
        assertTrue(add.isFinishing());
        // The wrong-password attempt and the right-password attempt each send one POST.
        assertEquals(List.of("POST", "POST"), methods);
    }
}
