/*
 * Exercises the refusal branches of the login, phone-login, registration, details and school-list
 * screens, each case driving real views and checking the message it expects. Local checks show
 * their message at once and are asserted with seen, while answers from the server are awaited with
 * waitForText. Some steps also read the server store to show that a refused input never produced
 * an SMS code.
 */
package cn.com.obretec.xiaobilin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSetCodeActivity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_SelectSchool_Activity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_Step4_Student_InputInfo_Activity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_Step4_Teacher_InputInfo_Activity;

import org.junit.Test;

/** The input checks and error answers the login and registration screens rest on. */
public class AccountChecksTest extends AccountTestBase {

    @Test
    public void accountLoginChecks() {
        LoginActivity login = start(LoginActivity.class);
        // With no role picked yet, sign-in is refused before the account field is looked at.
        click(login, R.id.email_sign_in_button);
        assertTrue(seen(string(R.string.qxzdljs)));

        click(login, R.id.role_1);
        click(login, R.id.email_sign_in_button);
        assertEquals(string(R.string.qingshuruzhanghao), ((EditText) view(login, R.id.email)).getError().toString());
        // The account is filled but the password is empty, so the error moves to the password
        // field.
        type(login, R.id.email, "zhangxm");
        click(login, R.id.email_sign_in_button);
        assertEquals(string(R.string.qsrmm), ((EditText) view(login, R.id.password)).getError().toString());

        // Each row is account, password and expected server text: an unknown account, then a known
        // account with the wrong password.
        String[][] cases = {{"nobody", "123456", "账号不存在"}, {"zhangxm", "654321", "密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.email, c[0]);
            type(login, R.id.password, c[1]);
            click(login, R.id.email_sign_in_button);
            waitForText(c[2]);
        }
        // The account field still holds zhangxm from the last case, so only the role changes, and
        // the server rejects that pairing.
        click(login, R.id.role_3);
        type(login, R.id.password, "123456");
        click(login, R.id.email_sign_in_button);
        waitForText("没有所选的身份");
        // None of the refused attempts launched another screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void phoneLoginChecks() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.role_2);
        click(login, R.id.login_change_btn);
        // Seven digits fail the local format check, and no code is recorded for that number, so no
        // SMS request was made.
        type(login, R.id.email2, "1380000");
        click(login, R.id.login_getcode);
        assertTrue(seen(string(R.string.sjhgsbzq)));
        assertNull(store.lastCode("1380000"));

        // A well-formed number with the code field left empty puts the error on the code field.
        type(login, R.id.email2, "13800000001");
        click(login, R.id.email_sign_in_button2);
        assertEquals(string(R.string.plzinputcode), ((EditText) view(login, R.id.password2)).getError().toString());
        type(login, R.id.password2, "000000");
        click(login, R.id.email_sign_in_button2);
        waitForText("验证码错误");

        // an unregistered phone offers to register
        type(login, R.id.email2, "13900000009");
        click(login, R.id.email_sign_in_button2);
        waitForText(string(R.string.sjhwzcsfxzzc));
    }

    @Test
    public void registerChecks() {
        RegisterSetCodeActivity code = start(RegisterSetCodeActivity.class);
        click(code, R.id.addclass_next_btn);
        assertTrue(seen(string(R.string.qsrwzdm)));
        type(code, R.id.classcode_et, "BJ9999");
        click(code, R.id.addclass_next_btn);
        waitForText("班级代码不存在");

        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class)
                .putExtra("code", "BJ1011").putExtra("classid", "c1").putExtra("orgid", "s1").putExtra("type", "0"));
        // Rows are phone, code, password and expected text. Row 0 fails on the agreement although
        // its code is empty, and row 3 fails on the short password although its code was never
        // sent, so those local checks run before the server verifies the code.
        String[][] cases = {
                {"13900000001", "", "abc123", "请阅读并接受用户协议"},
                {"1390000", "", "abc123", "手机号格式不正确"},
                {"13900000001", "", "abc123", "请填写验证码"},
                {"13900000001", "123456", "abc", string(R.string.qingshezhimima)},
                {"13900000001", "000000", "abc123", "验证码错误"},
        };
        // The reference comparison unchecks the agreement only for the row that is the same array
        // object as cases[0]; every later row has it checked.
        for (String[] c : cases) {
            ((CheckBox) view(register, R.id.register_cb)).setChecked(c != cases[0]);
            type(register, R.id.register_cellphone_et, c[0]);
            type(register, R.id.register_code_et, c[1]);
            type(register, R.id.register_password_et, c[2]);
            click(register, R.id.register_btn);
            waitForText(c[3]);
        }

        // a phone already registered: use phone login instead, the login screen shows the phone form with it
        LoginActivity login = start(LoginActivity.class);
        // The register screen is still driven after the login screen is started, so the later
        // assertions can look at both.
        type(register, R.id.register_cellphone_et, "13800000001");
        click(register, R.id.register_getcode_btn);
        waitForText(register, "该手机号已注册");
        clickWhenShown(register, R.id.footer_confirm_button);
        assertTrue(register.isFinishing());
        // No SMS code was issued to the already registered number.
        assertNull(store.lastCode("13800000001"));
        assertTrue(view(login, R.id.email2).isShown());
        assertEquals("13800000001", ((EditText) view(login, R.id.email2)).getText().toString());
    }

    @Test
    public void detailsChecks() {
        Intent intent = new Intent(app, Register_Step4_Student_InputInfo_Activity.class).putExtra("code", "BJ1011")
                .putExtra("classid", "c1").putExtra("orgid", "s1").putExtra("orgname", "长沙市实验小学");
        Register_Step4_Student_InputInfo_Activity student = start(Register_Step4_Student_InputInfo_Activity.class, intent);
        click(student, R.id.title_label_rightview);
        waitForText(string(R.string.qtxhzxm));
        type(student, R.id.inputinfo_childname_et, "张小明");
        click(student, R.id.title_label_rightview);
        // The awaited text joins the entered name with a phone number whose middle four digits are
        // masked: 13800000001 is shown as 138****0001.
        waitForText("张小明138****0001");

        Register_Step4_Teacher_InputInfo_Activity teacher = start(Register_Step4_Teacher_InputInfo_Activity.class);
        click(teacher, R.id.title_label_rightview);
        // The teacher form, with nothing entered, is refused by a local message.
        assertTrue(seen(string(R.string.qtxxm)));
    }

    @Test
    public void schoolListSearchAndNoSchool() {
        Intent intent = new Intent(app, Register_SelectSchool_Activity.class)
                .putExtra("province", "湖南省").putExtra("city", "长沙市").putExtra("area", "");
        Register_SelectSchool_Activity list = start(Register_SelectSchool_Activity.class, intent);
        waitForText(list, "长沙市实验小学");
        ((SearchView) view(list, R.id.searchView)).setQuery("第一", true);
        // The query is submitted (second argument true) and the list changes later, so the test
        // waits until the non-matching school is gone.
        waitUntil(() -> find(list.getWindow().getDecorView(), "长沙市实验小学") == null);
        assertTrue(find(list.getWindow().getDecorView(), "长沙市第一中学") != null);

        // putExtra changes and returns the same intent, so this start keeps the province and city
        // and only swaps the area.
        Register_SelectSchool_Activity none = start(Register_SelectSchool_Activity.class, intent.putExtra("area", "雨花区"));
        waitForText(string(R.string.zwxxkt));
        // Confirming the empty-list dialog closes the school list.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(none.isFinishing());
    }
}
