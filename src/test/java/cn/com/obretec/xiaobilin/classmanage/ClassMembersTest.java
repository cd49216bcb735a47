/*
 * Opens class c1 as different users and checks what the student and teacher detail screens show
 * and what the server stores after an edit. teacher() walks from class settings through the
 * teacher list to one teacher's detail, and changeSubjectTo() edits the subject through a dialog.
 * stored() reads the teacher back from the class list fetched for u4. As the assertions show, 赵敏
 * is u20 and 李芳 is u4.
 */
package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassStudentInfoActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassStudentListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassTeacherInfoActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.ClassTeacherListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.Wode_SchoolClassSetting_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Class students and teachers: a student's detail, removing a teacher, changing a teacher's subject. */
public class ClassMembersTest extends ClassManageTestBase {

    /**
     * Opens 一年级 1班 as this user and waits for the 任课老师 heading before tapping the teacher row.
     */
    private ClassTeacherInfoActivity teacher(String userId, String name) throws Exception {
        Wode_SchoolClassSetting_Activity setting = openClass(userId, "一年级 1班");
        click(setting, R.id.schoolclass_manager2_ll);
        ClassTeacherListActivity list = next(ClassTeacherListActivity.class);
        waitForText(list, "任课老师");
        return tapRow(list, name, ClassTeacherInfoActivity.class);
    }

    /**
     * Fetches c1's class list as u4 and returns the teacher with this id, or null once that
     * teacher has been removed.
     */
    private Model_ClassInfo.TeacherList_Object stored(String teacherId) throws Exception {
        for (Model_ClassInfo.TeacherList_Object t : fetch("SchoolClassInfo_queryMyClassList.do?userId=u4&classId=c1",
                Model_ClassInfo.class).getTeacherList()) {
            if (t.getUserId().equals(teacherId)) {
                return t;
            }
        }
        return null;
    }

    private void changeSubjectTo(Activity info, String subject) throws Exception {
        Thread.sleep(300);
        // The subject goes into edit_et of the dialog shown last, and its positive button submits
        // it.
        click(info, R.id.teacherinfo_change_btn);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_et)).setText(subject);
        confirm();
    }

    @Test
    public void adviserSeesStudentDetail() throws Exception {
        Wode_SchoolClassSetting_Activity setting = openClass("u4", "一年级 1班");
        click(setting, R.id.schoolclass_manager1_ll);
        // manager1 opens the student list, and the row for 张小明 opens the detail.
        ClassStudentInfoActivity info = tapRow(next(ClassStudentListActivity.class), "张小明", ClassStudentInfoActivity.class);
        waitForText(info, "张小明");
        // The adviser sees the parent phone 13800000001 in a visible section.
        assertEquals("13800000001", ((TextView) view(info, R.id.parent_phone_tv)).getText().toString());
        assertEquals(View.VISIBLE, view(info, R.id.parent_phone_linear_layout).getVisibility());
    }

    @Test
    public void parentDoesNotSeePhones() throws Exception {
        Wode_SchoolClassSetting_Activity setting = openClass("u3", "一年级 1班");
        click(setting, R.id.schoolclass_manager1_ll);
        ClassStudentInfoActivity info = tapRow(next(ClassStudentListActivity.class), "张小明", ClassStudentInfoActivity.class);
        // u3 gets the same detail with both phone sections gone.
        assertEquals(View.GONE, view(info, R.id.parent_phone_linear_layout).getVisibility());
        assertEquals(View.GONE, view(info, R.id.student_phone_linear_layout).getVisibility());
    }

    @Test
    public void adviserRemovesTeacher() throws Exception {
        ClassTeacherInfoActivity info = teacher("u4", "赵敏");
        click(info, R.id.teacherinfo_del_btn);
        // The first confirm accepts the removal; the second closes the result dialog, after which
        // the screen is finishing.
        confirm();
        waitForText(info, "此用户已删除");
        confirm();
        assertTrue(info.isFinishing());
        // u20 is no longer in c1's teacher list.
        assertNull(stored("u20"));
    }

    @Test
    public void adviserChangesSubject() throws Exception {
        ClassTeacherInfoActivity info = teacher("u4", "赵敏");
        changeSubjectTo(info, "英语");
        waitForText(info, "修改成功");
        confirm();
        assertEquals("英语", ((TextView) view(info, R.id.teacherinfo_relative_tv)).getText().toString());
        // The fetched record must carry the new subject while the role stays 1.
        assertEquals("英语", stored("u20").getSubject());
        assertEquals("1", stored("u20").getRole());
    }

    @Test
    public void unknownSubjectAndSelfRemovalRefused() throws Exception {
        ClassTeacherInfoActivity info = teacher("u4", "李芳");
        // 钢琴 is refused as an unknown subject, and u4 as adviser cannot remove their own account.
        changeSubjectTo(info, "钢琴");
        waitForText(info, "您输入的科目不存在");
        click(info, R.id.teacherinfo_del_btn);
        waitForText(info, "班主任不能解除自己");
        // Neither refusal changed anything: u4's subject is still 语文.
        assertEquals("语文", stored("u4").getSubject());
    }
}
