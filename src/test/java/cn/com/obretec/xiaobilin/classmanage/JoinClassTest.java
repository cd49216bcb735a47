/*
 * Joins a class as u20 through SchoolClassListActivity, where pick() taps the class name and then
 * the subject on the same screen. Success finishes the screen, and the teacher list fetched for c2
 * then shows 语文; picking c1, where u20 already teaches, shows a refusal instead.
 */
package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.SchoolClassListActivity;

import org.junit.Test;

/** A teacher joins a class of the school: picks the class, then the subject. */
public class JoinClassTest extends ClassManageTestBase {

    private SchoolClassListActivity pick(String className, String subject) throws Exception {
        storeLogin("u20");
        SchoolClassListActivity list = start(SchoolClassListActivity.class);
        waitForText(list, className);
        clickText(list, className);
        waitForText(list, subject);
        clickText(list, subject);
        return list;
    }

    @Test
    public void teacherJoinsClassWithSubject() throws Exception {
        SchoolClassListActivity list = pick("一年级  2班", "语文");
        waitUntil(list::isFinishing);
        // The first teacher of c2 after joining must carry the chosen subject.
        Model_ClassInfo c2 = fetch("SchoolClassInfo_queryMyClassList.do?userId=u20&classId=c2", Model_ClassInfo.class);
        assertEquals("语文", c2.getTeacherList().get(0).getSubject());
    }

    @Test
    public void joiningOwnClassAgainRefused() throws Exception {
        SchoolClassListActivity list = pick("一年级  1班", "语文");
        waitForText(list, "您已在该班级任课");
    }
}
