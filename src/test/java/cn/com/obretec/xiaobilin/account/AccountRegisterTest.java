/*
 * Walks the registration flows from choosing an identity to a finished account, then logs in with
 * the new phone and password to show the account works. fillAccount covers the shared account form
 * with a server-issued SMS code, and pickSchool covers choosing a school from the list screen. The
 * registration endpoint must see exactly one POST, and every screen of the chain must finish once
 * the details are confirmed.
 */
package cn.com.obretec.xiaobilin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSelectRoleActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSetCodeActivity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_SelectClass_Activity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_SelectSchool_Activity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_Step4_Student_InputInfo_Activity;
import cn.com.obretec.xiaobilin.modules.register.view.Register_Step4_Teacher_InputInfo_Activity;

import java.util.List;

import org.junit.Test;

/** Registering: an identity, a class or school (by invitation code or picked), phone + code + password, details. */
public class AccountRegisterTest extends AccountTestBase {

    /** Phone, SMS code (read from the server), password and the agreement on the register screen. */
    void fillAccount(RegisterActivity register, String phone, String password) {
        type(register, R.id.register_cellphone_et, phone);
        click(register, R.id.register_getcode_btn);
        waitUntil(() -> store.lastCode(phone) != null);
        type(register, R.id.register_code_et, store.lastCode(phone));
        type(register, R.id.register_password_et, password);
        // A click toggles the agreement box, so this relies on a fresh screen where the box starts
        // unchecked.
        click(register, R.id.register_cb);
        click(register, R.id.register_btn);
    }

    /** Picks a school in the school list opened by a tap on the given view. */
    void pickSchool(Activity from, int id, String school) {
        click(from, id);
        Register_SelectSchool_Activity list = next(Register_SelectSchool_Activity.class);
        waitForText(list, school);
        clickText(list, school);
        // Picking a school closes the list and returns to the screen that opened it.
        assertTrue(list.isFinishing());
    }

    @Test
    public void registerParentWithInvitationCode() {
        // Captures the methods of every registration call made below.
        List<String> methods = methodsOf("StartRegisterUser_regUserInfo.do");
        RegisterSelectRoleActivity identity = start(RegisterSelectRoleActivity.class);
        click(identity, R.id.parant_btn);
        RegisterSetCodeActivity code = next(RegisterSetCodeActivity.class);
        type(code, R.id.classcode_et, "BJ1012");
        click(code, R.id.addclass_next_btn);
        RegisterActivity register = next(RegisterActivity.class);
        fillAccount(register, "13900000001", "abc123");

        Register_Step4_Student_InputInfo_Activity details = next(Register_Step4_Student_InputInfo_Activity.class);
        type(details, R.id.inputinfo_childname_et, "王小虎");
        type(details, R.id.inputinfo_youname_et, "王刚");
        click(details, R.id.inputinfo_father_rb);
        click(details, R.id.inputinfo_m_rb);
        click(details, R.id.title_label_rightview);
        // The details screen finishes only after the confirm dialog is answered, so the test waits
        // for it.
        clickWhenShown(details, R.id.footer_confirm_button);
        waitUntil(details::isFinishing);
        // Finishing the details screen also closes the earlier screens of the chain.
        assertTrue(register.isFinishing() && code.isFinishing() && identity.isFinishing());
        assertEquals(List.of("POST"), methods);

        // a usable account: the parent logs in with phone and password and reaches the main screen
        logIn("parent", "13900000001", "abc123");
        GetUserInfoByTokenRsp user = loggedIn();
        assertEquals("parent", user.getRole());
        // The child appears in the logged-in user's list with the name entered on the details
        // screen.
        assertEquals("王小虎", user.getStudentBaseInfoList().get(0).getStudentName());
        assertEquals("一年级", user.getStudentBaseInfoList().get(0).getGrade());
    }

    @Test
    public void registerTeacherByPickingSchool() {
        List<String> methods = methodsOf("StartRegisterUser_regUserInfo.do");
        RegisterSelectRoleActivity identity = start(RegisterSelectRoleActivity.class);
        click(identity, R.id.teacher_btn);
        RegisterSetCodeActivity code = next(RegisterSetCodeActivity.class);
        click(code, R.id.addclass_selectclass_tv);
        Register_SelectClass_Activity select = next(Register_SelectClass_Activity.class);
        // The school is picked from the list instead of typing an invitation code.
        pickSchool(select, R.id.selectclass_school_tv, "长沙市第一中学");
        click(select, R.id.selectclass_next_btn);
        RegisterActivity register = next(RegisterActivity.class);
        fillAccount(register, "13900000002", "abc123");

        Register_Step4_Teacher_InputInfo_Activity details = next(Register_Step4_Teacher_InputInfo_Activity.class);
        type(details, R.id.inputinfo_childname_et, "周敏");
        click(details, R.id.title_label_rightview);
        clickWhenShown(details, R.id.footer_confirm_button);
        waitUntil(details::isFinishing);
        assertTrue(register.isFinishing() && select.isFinishing() && code.isFinishing());
        assertEquals(List.of("POST"), methods);

        logIn("teacher", "13900000002", "abc123");
        GetUserInfoByTokenRsp user = loggedIn();
        assertEquals("teacher", user.getRole());
        // The new teacher is attached to the picked school, s2.
        assertEquals("s2", user.getOrgId());
    }

    @Test
    public void joinClassByPickingSchoolGradeAndClass() {
        RegisterSetCodeActivity code = start(RegisterSetCodeActivity.class);
        click(code, R.id.addclass_selectclass_tv);
        Register_SelectClass_Activity select = next(Register_SelectClass_Activity.class);
        pickSchool(select, R.id.selectclass_school_tv, "长沙市实验小学");
        // Lets the school choice settle before the grade dialog is opened.
        idle();
        // The grade list may not have loaded yet, so the tap and the choice of item 1 are retried
        // until clickDialogItem reports a click.
        waitUntil(() -> {
            click(select, R.id.selectclass_grade_tv);
            return clickDialogItem(1);
        });
        // The same retry is used for the class dialog; item 0 is the class whose id and code are
        // asserted below.
        waitUntil(() -> {
            click(select, R.id.selectclass_class_tv);
            return clickDialogItem(0);
        });
        click(select, R.id.selectclass_next_btn);
        Intent register = nextIntent(RegisterActivity.class);
        // The chosen class reaches the register screen as extras: id c3, code BJ1021 and its grade
        // name.
        assertEquals("c3", register.getStringExtra("classid"));
        assertEquals("BJ1021", register.getStringExtra("code"));
        assertEquals("二年级", register.getStringExtra("gradename"));
    }
}
