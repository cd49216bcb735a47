/*
 * Covers the school teacher detail screen, both when an admin reaches it through school settings
 * to reset a password and when a non-admin opens it directly. The second test skips the list, so
 * it posts a sticky Event_SchoolTeacherInfo itself before starting the screen.
 */
package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.events.Event_SchoolTeacherInfo;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.SchoolTeacherInfoActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.SchoolTeacherListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.Wode_SchoolClassSetting_Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** School settings → the school's teachers → a teacher's detail and password reset (admin only). */
public class SchoolTeachersTest extends ClassManageTestBase {

    @Test
    public void adminResetsTeacherPassword() throws Exception {
        // Sets a password other than 123456 first, so the reset shows as a change in store.
        store.users.get("u20").password = "654321";
        Wode_SchoolClassSetting_Activity setting = openSchool("u6");
        waitForText(setting, "学校码：XX1001");
        click(setting, R.id.schoolclass_manager1_ll);
        SchoolTeacherInfoActivity info = tapRow(next(SchoolTeacherListActivity.class), "赵敏", SchoolTeacherInfoActivity.class);
        // 赵敏's detail lists the class 一年级1班 before the reset is pressed.
        waitForText(info, "一年级1班");
        click(info, R.id.teacherinfo_reset_btn);
        confirm();
        waitForText(info, "密码重置成功");
        assertEquals("123456", store.users.get("u20").password);
    }

    @Test
    public void onlyAdminSeesReset() throws Exception {
        Model_SchoolInfo school = fetch("StartOrganization_queryMySchoolInfo.do?userId=u6&namespace=s1", Model_SchoolInfo.class);
        storeLogin("u4");
        // The event is posted sticky, so the screen started next still receives the first teacher
        // of u6's school.
        EventBus.getDefault().postSticky(new Event_SchoolTeacherInfo(school.getTeacherList().get(0)));
        SchoolTeacherInfoActivity info = start(SchoolTeacherInfoActivity.class);
        // u4 sees neither the reset button nor the login text.
        assertEquals(View.GONE, view(info, R.id.teacherinfo_reset_btn).getVisibility());
        assertEquals(View.GONE, view(info, R.id.teacherinfo_login_tv).getVisibility());
    }
}
