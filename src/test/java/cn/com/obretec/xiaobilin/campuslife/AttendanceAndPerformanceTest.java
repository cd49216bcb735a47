/*
 * Checks attendance and classroom performance screens under different logins. A student expands
 * their own summary row to see the records. A teacher opens the class summary and then a class,
 * which starts the student screen for it. The performance list shows 10 rows, loads up to 12 on
 * scrolling, and adds nothing more after that.
 */
package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.biaoxian.Xiaoyuan_Biaoxian_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.kaoqing.Xiaoyuan_Kaoqing_Student_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.kaoqing.Xiaoyuan_Kaoqing_Teacher_Activity;

import org.junit.Test;

/** Safe-campus attendance (student and teacher) and classroom performance. */
public class AttendanceAndPerformanceTest extends CampusLifeTestBase {

    @Test
    public void studentSeesOwnAttendanceRecords() throws Exception {
        storeLogin("u1");
        Xiaoyuan_Kaoqing_Student_Activity screen = start(Xiaoyuan_Kaoqing_Student_Activity.class);
        // The summary row counts the student's 10 attendance records. Tapping it shows individual
        // entries such as "到校".
        waitForText(screen, "张小明 共10条记录");
        clickText(screen, "张小明 共10条记录");
        waitForText(screen, "到校");
    }

    @Test
    public void teacherOpensAClassAndSeesItsStudents() throws Exception {
        storeLogin("u4");
        Xiaoyuan_Kaoqing_Teacher_Activity screen = start(Xiaoyuan_Kaoqing_Teacher_Activity.class);
        waitForText(screen, "共1个班级");
        clickText(screen, "共1个班级");
        waitForText(screen, "一年级1班");
        clickText(screen, "一年级1班");
        // next returns the activity that the class tap started, so the student screen is checked
        // as a new screen.
        Xiaoyuan_Kaoqing_Student_Activity students = next(Xiaoyuan_Kaoqing_Student_Activity.class);
        waitForText(students, "张小明 共10条记录");
    }

    @Test
    public void performancePagesToTheEnd() throws Exception {
        storeLogin("u1");
        Xiaoyuan_Biaoxian_Activity screen = start(Xiaoyuan_Biaoxian_Activity.class);
        waitForText(screen, "上课积极发言");
        RecyclerView list = list(screen, R.id.recycler_view);
        // The first page holds 10 rows, and scrolling fetches the remaining 2.
        assertEquals(10, rows(list));
        scrollToEnd(list, 12);
        // A further scroll after the end must not add rows, so the count stays at 12.
        list.scrollBy(0, 5000);
        idle();
        assertEquals(12, rows(list));
    }
}
