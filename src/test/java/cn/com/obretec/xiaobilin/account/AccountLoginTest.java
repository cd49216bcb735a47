/*
 * Runs each login route end to end against the server: account and password per role, a phone with
 * an SMS code read from the server store, picking among several accounts or children, choosing a
 * school first, re-applying to another school, and a link carrying a token. Success is checked
 * through the user id that ends up logged in, or through the intent the app starts next.
 */
package cn.com.obretec.xiaobilin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ExternalActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.login.view.SelectRoleActivity;
import cn.com.obretec.xiaobilin.modules.login.view.SelectSchool1Activity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSetCodeActivity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_SelectSchool_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;

import org.junit.Test;

/** Logging in: by account (each role), by SMS code, choosing an account or a child, a school, re-applying, a deep link. */
public class AccountLoginTest extends AccountTestBase {

    @Test
    public void studentAndAdminLogInWithAccount() {
        // Two roles log in one after the other, each expected to end with its own user id.
        logIn("student", "zhangxm", "123456");
        assertLoggedIn("u1");
        logIn("admin", "wangqiang", "123456");
        assertLoggedIn("u6");
    }

    @Test
    public void teacherChoosesAmongAccounts() {
        logIn("teacher", "lifang", "123456");
        // This teacher account is not logged in at once; it lands on the account chooser, where
        // the school row picks user u5.
        SelectRoleActivity select = next(SelectRoleActivity.class);
        waitForText(select, "长沙市第一中学");
        clickText(select, "长沙市第一中学");
        assertLoggedIn("u5");
    }

    @Test
    public void parentChoosesChild() {
        logIn("parent", "13800000001", "123456");
        SelectRoleActivity select = next(SelectRoleActivity.class);
        // Before a child is chosen, the token already belongs to the parent, u3; picking the child
        // then sets the student id to u2.
        assertEquals("u3", UserInfoByTokenService.getUserInfo().getUserId());
        waitForText(select, "张小红");
        clickText(select, "张小红");
        nextIntent(MainActivity.class);
        assertEquals("u2", UserInfoByTokenService.getStudentId());
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.role_4);
        click(login, R.id.login_change_btn);
        assertFalse(view(login, R.id.email).isShown());
        type(login, R.id.email2, "13800000003");
        click(login, R.id.login_getcode);
        // The server produces the code asynchronously, so the test waits until the store holds one
        // for this phone and then types it.
        waitUntil(() -> store.lastCode("13800000003") != null);
        type(login, R.id.password2, store.lastCode("13800000003"));
        click(login, R.id.email_sign_in_button2);
        // The phone login reaches the same user, u6, as the wangqiang account login.
        assertLoggedIn("u6");
    }

    @Test
    public void selectSchoolThenRole() {
        logIn("teacher", "lifang", "123456");
        // Consumes the chooser launch without building it, then opens the school picker directly.
        nextIntent(SelectRoleActivity.class);
        SelectSchool1Activity school = start(SelectSchool1Activity.class);
        click(school, R.id.select_school_school_ll);
        Register_SelectSchool_Activity list = next(Register_SelectSchool_Activity.class);
        waitForText(list, "长沙市第一中学");
        clickText(list, "长沙市第一中学");
        assertTrue(list.isFinishing());
        click(school, R.id.phone2_sure_btn);
        SelectRoleActivity select = next(SelectRoleActivity.class);
        waitForText(select, "李芳");
        clickText(select, "李芳");
        assertLoggedIn("u5");
    }

    @Test
    public void reApplyToAnotherSchool() {
        logIn("teacher", "lifang", "123456");
        SelectRoleActivity select = next(SelectRoleActivity.class);
        View row = rowOf(select, "长沙市实验小学");
        // the code hides the re-apply button on the rows of a login (Adapter_SelectRole); driven here on purpose
        row.findViewById(R.id.selectrole_biangeng_btn).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        RegisterSetCodeActivity code = next(RegisterSetCodeActivity.class);
        type(code, R.id.classcode_et, "XX1002");
        click(code, R.id.addclass_next_btn);
        waitForText(string(R.string.czcg));
        // The move is checked on u4's stored record: its school becomes s2 and its status reads 0.
        assertEquals("s2", store.users.get("u4").orgId);
        assertEquals("0", store.users.get("u4").status);
    }

    @Test
    public void deepLinkWithTokenLogsIn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cn.com.obretec.xiaobilin://login?token=EXT-BOUND"));
        start(ExternalActivity.class, link);
        // A token already tied to an account logs in as u6 without any form.
        assertLoggedIn("u6");

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("cn.com.obretec.xiaobilin://login?token=EXT-NEW"));
        start(ExternalActivity.class, link);
        Intent web = nextIntent(X5WebView_Activity.class);
        // A token with no account opens the web screen instead. Uri.encode percent-encodes the
        // name as UTF-8, so the URL ends with name= followed by the encoded name.
        assertTrue(web.getStringExtra("URL").endsWith("name=" + Uri.encode("陈静")));
    }

    View rowOf(Activity activity, String text) {
        waitForText(activity, text);
        View v = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text view to the row whose direct parent is the RecyclerView.
        // The text must sit inside a list row; otherwise the climb passes the window's root and
        // the cast fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
