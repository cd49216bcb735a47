/*
 * Tests the phone screens: the two-step change, which confirms the current number and then sets a
 * new one with an SMS code, and binding a number for a user who has none. Codes are read from the
 * store after the app asks for them. Wrong numbers and wrong codes are shown to leave the stored
 * phone unchanged.
 */
package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Store;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_BangPhone_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangePhone1_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangePhone2_Activity;

import org.junit.Test;

/** Change the phone (old number, then the new one with its SMS code); bind a phone when there is none. */
public class PhoneTest extends MeTestBase {

    @Test
    public void changePhone() throws Exception {
        storeLogin("u6");
        Wode_ChangePhone1_Activity step1 = start(Wode_ChangePhone1_Activity.class);
        waitForText(step1, "138****0003");
        // A valid number that is not the user's own is refused at step one.
        type(step1, R.id.phone1_userphone_et, "13800000009");
        click(step1, R.id.phone1_next_btn);
        assertTrue(seen("手机号不正确"));
        type(step1, R.id.phone1_userphone_et, "13800000003");
        click(step1, R.id.phone1_next_btn);
        Wode_ChangePhone2_Activity step2 = next(Wode_ChangePhone2_Activity.class);
        type(step2, R.id.phone2_phone_et, "13900000006");
        click(step2, R.id.phone2_code_btn);
        waitForText(string(R.string.yzmfscgqzycs));
        // lastCode gives the most recent code that the store issued for this number.
        type(step2, R.id.phone2_code_et, store.lastCode("13900000006"));
        click(step2, R.id.phone2_sure_btn);
        waitForText(string(R.string.ndsjhycgxg));
        assertEquals("13900000006", store.users.get("u6").phone);
    }

    @Test
    public void changePhoneChecksNumberAndCode() throws Exception {
        storeLogin("u6");
        Wode_ChangePhone2_Activity step2 = start(Wode_ChangePhone2_Activity.class);
        type(step2, R.id.phone2_phone_et, "1390000");
        click(step2, R.id.phone2_code_btn);
        // Seven digits fail the format check before any request is made, so the store holds no
        // codes at all.
        assertTrue(store.codes.isEmpty());
        type(step2, R.id.phone2_phone_et, "13900000006");
        click(step2, R.id.phone2_code_btn);
        waitUntil(() -> store.lastCode("13900000006") != null);
        // Types a code that must differ from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(step2, R.id.phone2_code_et, "000000".equals(store.lastCode("13900000006")) ? "111111" : "000000");
        click(step2, R.id.phone2_sure_btn);
        waitForText("验证码错误");
        // The failed change leaves the user's old number in place.
        assertEquals("13800000003", store.users.get("u6").phone);
    }

    @Test
    public void bindPhoneWhenThereIsNone() throws Exception {
        // A new user with an empty phone; the password and the organisation are set before
        // storeLogin logs the user in.
        Store.User noPhone = store.newUser("teacher", "赵敏", "");
        noPhone.password = "123456";
        noPhone.orgId = "s1";
        storeLogin(noPhone.userId);
        Wode_BangPhone_Activity bind = start(Wode_BangPhone_Activity.class);
        // A ten-digit number starting with 2 fails the format check before any code is sent.
        type(bind, R.id.phone2_phone_et, "2390000000");
        click(bind, R.id.phone2_code_btn);
        assertTrue(seen(string(R.string.sjhgsbzq)));
        type(bind, R.id.phone2_phone_et, "13900000007");
        click(bind, R.id.phone2_code_btn);
        waitUntil(() -> store.lastCode("13900000007") != null);
        type(bind, R.id.phone2_code_et, store.lastCode("13900000007"));
        click(bind, R.id.phone2_sure_btn);
        waitForText(string(R.string.xgcg));
        assertEquals("13900000007", noPhone.phone);
    }
}
