/*
 * Covers password recovery by SMS and password change while logged in, checking both the screens
 * and the server's stored users. codeThenAccounts carries the recovery flow from requesting a code
 * to an open account selector. After that, each test confirms or picks an account and enters the
 * new password twice. methodsOf records the HTTP methods used on an endpoint, so a test can
 * require a single POST.
 */
package cn.com.obretec.xiaobilin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.password.view.FindPswdActivity;
import cn.com.obretec.xiaobilin.modules.password.view.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.modules.password.view.SetPswdActivity;

import java.util.List;

import org.junit.Test;

/** Forgot password (verify by SMS, reset one account) and change password while logged in. */
public class AccountPasswordTest extends AccountTestBase {

    /** Enters the SMS code sent to this phone and opens the account selector of the new-password screen. */
    private SetPswdActivity codeThenAccounts(FindPswdActivity find, String phone) {
        click(find, R.id.findpsd_sendmsg);
        // The SMS code arrives asynchronously, so it is read from the server store only once it is
        // present.
        waitUntil(() -> store.lastCode(phone) != null);
        type(find, R.id.findpsd_yanzhengma, store.lastCode(phone));
        click(find, R.id.findpsd_submit);
        SetPswdActivity set = next(SetPswdActivity.class);
        // Waits for the selector's click listener, since a tap before it is attached would do
        // nothing.
        waitUntil(() -> view(set, R.id.selectClass_tv).hasOnClickListeners());
        click(set, R.id.selectClass_tv);
        return set;
    }

    @Test
    public void forgotPasswordResetsOneAccount() {
        // Set up before any action, so every call to that endpoint is captured; the list is
        // checked at the end.
        List<String> methods = methodsOf("StartRegisterUser_setPasswordByPhone.do");
        LoginActivity login = start(LoginActivity.class);
        // The phone typed into the account field is the one the recovery screen sends the code to,
        // since the helper reads the code for that number.
        type(login, R.id.email, "13800000001");
        click(login, R.id.forget_pawd);
        clickText(login, string(R.string.wjjzmm));
        FindPswdActivity find = next(FindPswdActivity.class);
        SetPswdActivity set = codeThenAccounts(find, "13800000001");
        // Confirms the account that comes marked, without tapping any row.
        click(set, R.id.zuoye_sure_tv);
        type(set, R.id.getpsd_pad, "654321");
        type(set, R.id.getpsd_psd2, "654321");
        click(set, R.id.getpsd_submit);
        waitForText(string(R.string.chongxingdenglu));
        assertEquals("654321", store.users.get("u3").password);
        // Only the chosen account, u3, changes; u1 keeps 123456, and exactly one POST was sent.
        assertEquals("123456", store.users.get("u1").password);
        assertEquals(List.of("POST"), methods);
        waitUntil(set::isFinishing);
    }

    @Test
    public void forgotPasswordTappingTheMarkedAccountKeepsIt() {
        FindPswdActivity find = start(FindPswdActivity.class, new Intent(app, FindPswdActivity.class).putExtra("role", "parent"));
        type(find, R.id.findpsd_phonenum, "13800000001");
        SetPswdActivity set = codeThenAccounts(find, "13800000001");
        // the only account comes marked; tapping its row (not the confirm button) keeps it chosen
        clickText(set, "张伟13800000001");
        // The selector then shows the account followed by the parent role label in parentheses.
        assertEquals("张伟13800000001(家长)", ((TextView) view(set, R.id.selectClass_tv)).getText().toString());
        type(set, R.id.getpsd_pad, "654321");
        type(set, R.id.getpsd_psd2, "654321");
        click(set, R.id.getpsd_submit);
        waitForText(string(R.string.chongxingdenglu));
        // The no-account message never appeared, so the kept choice counted as a selection.
        assertFalse(seen(string(R.string.qxzygyxgdhm)));
        assertEquals("654321", store.users.get("u3").password);
    }

    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        storeLogin("u6");
        // storeLogin runs first, so the screen starts with u6's login in place.
        List<String> methods = methodsOf("StartRegisterUser_setPasswordByUserId.do");
        SetNewPswdActivity change = start(SetNewPswdActivity.class);
        type(change, R.id.getpsd_padold, "123456");
        type(change, R.id.getpsd_pad, "abcdef12");
        type(change, R.id.getpsd_psd2, "abcdef12");
        click(change, R.id.getpsd_submit);
        waitForText(string(R.string.xgcg));
        assertEquals("abcdef12", store.users.get("u6").password);
        assertEquals(List.of("POST"), methods);
        waitUntil(change::isFinishing);
    }

    @Test
    public void passwordChecks() throws Exception {
        // forgot password: a wrong phone, then a wrong code
        FindPswdActivity find = start(FindPswdActivity.class, new Intent(app, FindPswdActivity.class).putExtra("role", "parent"));
        type(find, R.id.findpsd_phonenum, "1380000");
        click(find, R.id.findpsd_submit);
        // Seven digits fail locally, before any code is checked.
        assertTrue(seen(string(R.string.sjhmywqjchcxsr)));
        type(find, R.id.findpsd_phonenum, "13800000001");
        type(find, R.id.findpsd_yanzhengma, "000000");
        click(find, R.id.findpsd_submit);
        waitForText("验证码错误");
        // A wrong code keeps the recovery screen open.
        assertFalse(find.isFinishing());

        // reset: no account chosen, then two different passwords
        SetPswdActivity set = start(SetPswdActivity.class, new Intent(app, SetPswdActivity.class)
                .putExtra("uphone", "13800000001").putExtra("role", "parent"));
        // This screen was started directly with the phone extras, so no SMS check happened for it.
        // Submitting before the selector is opened leaves no account chosen.
        click(set, R.id.getpsd_submit);
        assertTrue(seen(string(R.string.qxzygyxgdhm)));
        waitUntil(() -> view(set, R.id.selectClass_tv).hasOnClickListeners());
        click(set, R.id.selectClass_tv);
        click(set, R.id.zuoye_sure_tv);
        type(set, R.id.getpsd_pad, "654321");
        type(set, R.id.getpsd_psd2, "654322");
        click(set, R.id.getpsd_submit);
        // 654321 and 654322 differ, so the repeat check refuses before anything is sent.
        assertTrue(seen(string(R.string.lcxmmbyz)));
        // the server resets only after the phone was verified by SMS
        type(set, R.id.getpsd_psd2, "654321");
        click(set, R.id.getpsd_submit);
        waitForText("请先验证手机号");
        assertEquals("123456", store.users.get("u3").password);

        // change password: empty old, different repeat, same as old, too short, wrong old
        storeLogin("u6");
        SetNewPswdActivity change = start(SetNewPswdActivity.class);
        // Rows are old, new, repeat and expected text. The first four fail local checks; only the
        // last, a wrong old password, is refused by the server.
        String[][] cases = {
                {"", "abcdef", "abcdef", string(R.string.ymmbnwk)},
                {"123456", "abcdef", "abcdeg", string(R.string.lcxmmbyzqcxsr)},
                {"123456", "123456", "123456", string(R.string.xmmbnhymmyzqcxsr)},
                {"123456", "abc", "abc", string(R.string.xmmbnsylw)},
                {"999999", "abcdef", "abcdef", "原密码错误"},
        };
        for (String[] c : cases) {
            type(change, R.id.getpsd_padold, c[0]);
            type(change, R.id.getpsd_pad, c[1]);
            type(change, R.id.getpsd_psd2, c[2]);
            click(change, R.id.getpsd_submit);
            waitForText(c[3]);
        }
        // None of the refused changes reached the stored password.
        assertEquals("123456", store.users.get("u6").password);
    }
}
