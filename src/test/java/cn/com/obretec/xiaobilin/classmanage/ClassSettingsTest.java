/*
 * Opens class settings for c1 and checks the invitation code, the member counts and the code
 * refresh, and how the screen is limited for a subject teacher or an outsider. The refresh test
 * reads the new code from store.classes and compares it with the label, so the screen and the
 * stored data must agree. The outsider test starts the screen directly with class extras instead
 * of going through openClass.
 */
package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassTeacherInfoActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassTeacherListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.Wode_SchoolClassSetting_Activity;

import org.junit.Test;

/** My classes → class settings: the invitation code and its refresh, and what other roles get. */
public class ClassSettingsTest extends ClassManageTestBase {

    @Test
    public void adviserRefreshesClassCode() throws Exception {
        Wode_SchoolClassSetting_Activity setting = openClass("u4", "一年级 1班");
        TextView code = view(setting, R.id.schoolclass_code_tv);
        // The code shows after its label prefix, with 1 student and 2 teachers listed.
        assertEquals("班级码：BJ1011", code.getText().toString());
        assertEquals("1人", ((TextView) view(setting, R.id.schoolclass_manager1_size_tv)).getText().toString());
        assertEquals("2人", ((TextView) view(setting, R.id.schoolclass_manager2_size_tv)).getText().toString());
        click(setting, R.id.refresh_btn);
        // Refreshing asks for confirmation first.
        confirm();
        waitForText(setting, "刷新成功");
        String newCode = store.classes.get("c1").code;
        // The stored code must differ from BJ1011, and the label must show the new one.
        assertNotEquals("BJ1011", newCode);
        assertEquals("班级码：" + newCode, code.getText().toString());
    }

    @Test
    public void subjectTeacherOnlyViews() throws Exception {
        Wode_SchoolClassSetting_Activity setting = openClass("u20", "一年级 1班");
        // u20 has no refresh control, and on 李芳's detail neither the remove nor the change control
        // is shown.
        assertEquals(View.GONE, view(setting, R.id.refresh_btn).getVisibility());
        click(setting, R.id.schoolclass_manager2_ll);
        ClassTeacherInfoActivity info = tapRow(next(ClassTeacherListActivity.class), "李芳", ClassTeacherInfoActivity.class);
        assertEquals(View.GONE, view(info, R.id.teacherinfo_del_btn).getVisibility());
        assertEquals(View.GONE, view(info, R.id.teacherinfo_change_btn).getVisibility());
    }

    @Test
    public void outsiderGetsNoClass() throws Exception {
        storeLogin("u5");
        // The extras claim the classAdviser role for c1, yet u5 still gets 数据异常 and the screen
        // finishes.
        Intent intent = new Intent(app, Wode_SchoolClassSetting_Activity.class);
        intent.putExtra("type", "class");
        intent.putExtra("role", "classAdviser");
        intent.putExtra("classId", "c1");
        Wode_SchoolClassSetting_Activity setting = start(Wode_SchoolClassSetting_Activity.class, intent);
        waitForText(setting, "数据异常");
        assertTrue(setting.isFinishing());
    }
}
