/*
 * Fills the add-student form for class c1 and checks both the messages shown and the users in
 * store. submit() types the student name, phone and parent name, then taps the right title
 * control, and each test reads the outcome through waitForText. studentsNamed() counts the stored
 * students of c1 by name, which is how each test proves whether a student was created.
 */
package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.AddStudentActivity;

import org.junit.Test;

/** Adding a student to a class: the input checks, a name already in the class, who may add. */
public class AddStudentTest extends ClassManageTestBase {

    /**
     * Logs in first so the form opens as that user, with classId c1 and grade 1 in its intent.
     */
    private AddStudentActivity form(String userId) throws Exception {
        storeLogin(userId);
        return start(AddStudentActivity.class, new Intent(app, AddStudentActivity.class).putExtra("classId", "c1").putExtra("grade", "1"));
    }

    private void submit(AddStudentActivity form, String name, String phone, String parent) {
        type(form, R.id.stu_name_et, name);
        type(form, R.id.phone_et, phone);
        type(form, R.id.pname_et, parent);
        click(form, R.id.title_label_rightview);
    }

    /**
     * Counts only users whose role is student, whose class is c1 and whose name matches exactly,
     * so 0 means nothing was created.
     */
    private long studentsNamed(String name) {
        return store.users.values().stream().filter(u -> "student".equals(u.role) && "c1".equals(u.classId) && name.equals(u.name)).count();
    }

    @Test
    public void adviserAddsStudent() throws Exception {
        AddStudentActivity form = form("u4");
        submit(form, "王小华", "13900000009", "王大华");
        waitForText("已成功添加王小华学生账号");
        confirm();
        assertTrue(form.isFinishing());
        assertEquals(1, studentsNamed("王小华"));
        // Afterwards a parent with the given phone must exist, named as typed in the parent field.
        assertEquals("王大华", store.byPhone("13900000009").stream().filter(u -> "parent".equals(u.role)).findFirst().get().name);
    }

    @Test
    public void inputChecks() throws Exception {
        AddStudentActivity form = form("u4");
        // Each submit leaves one field bad, in the order name, empty phone, malformed phone
        // (12345, five digits), parent name, and each gets its own message.
        submit(form, "", "13900000009", "王大华");
        waitForText(form, string(R.string.xsxmxxbnwk));
        submit(form, "王小华", "", "王大华");
        waitForText(form, string(R.string.sjhbnwk));
        submit(form, "王小华", "12345", "王大华");
        waitForText(form, string(R.string.sjhgsbzq));
        submit(form, "王小华", "13900000009", "");
        waitForText(form, string(R.string.jzxmxxbnwk));
        assertEquals(0, studentsNamed("王小华"));
    }

    @Test
    public void sameNameShownWithMaskedPhone() throws Exception {
        AddStudentActivity form = form("u4");
        submit(form, "张小明", "13900000009", "张伟");
        // 张小明 is already in c1, so the name comes back with an existing phone shown as
        // 138****0001, its middle four digits starred, and the count stays 1.
        waitForText(form, "张小明138****0001");
        assertEquals(1, studentsNamed("张小明"));
    }

    @Test
    public void subjectTeacherCannotAdd() throws Exception {
        AddStudentActivity form = form("u20");
        submit(form, "王小华", "13900000009", "王大华");
        // u20 gets the failure text and no student is stored.
        waitForText(form, "添加失败");
        assertEquals(0, studentsNamed("王小华"));
    }
}
