/*
 * Tests the score screens against the test server. A student's list pages to 48 reports, and a
 * course chosen in the filter pop-up narrows it to 20. The filter is shared across the trend and
 * distribution pages. A teacher enters a score and a second value. The admin adds a course to a
 * report and deletes a report. A teacher may delete only some reports. Screens are reached through
 * their fragments or views, and results are checked both on screen and by calling the server
 * directly.
 */
package cn.com.obretec.xiaobilin.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Fragment_Xiaoyuan_Chengji_Fenbutu;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Fragment_Xiaoyuan_Chengji_Liebiao;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Fragment_Xiaoyuan_Chengji_Zhexiantu;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Xiaoyuan_AdminChengji_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Xiaoyuan_Chengji_CreateReport2_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Xiaoyuan_StudentChengji_Activity;

import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;

/** Scores: a student's reports (paged, by course) and charts; a teacher entering scores; the admin report list. */
public class ScoresTest extends CampusTestBase {

    /**
     * The student's reports, used to read back what the screens saved.
     */
    private static final String STUDENT_REPORTS = "schoolM/SchoolReport_queryNewReportList.do?namespace=s1&role=student&userId=u1&pageSize=20";
    /**
     * Every report as the admin sees it, used to find report ids and to check deletions.
     */
    private static final String ALL_REPORTS = "schoolM/SchoolReport_queryNewReportList.do?namespace=s1&role=admin&userId=u6&pageSize=40";

    /**
     * Depth-first search that returns the first RecyclerView under v, or null. The loop condition
     * stops at leaf views, because non-ViewGroups have no children to visit.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the view of the first attached fragment of this class. If no such fragment is
     * attached it fails with an AssertionError, so a test cannot go on with a missing page.
     */
    private static <F extends Fragment> View page(Xiaoyuan_StudentChengji_Activity screen, Class<F> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    @Test
    public void studentPagesReportsAndFiltersByCourse() throws Exception {
        storeLogin("u1");
        Xiaoyuan_StudentChengji_Activity screen = start(Xiaoyuan_StudentChengji_Activity.class);
        RecyclerView list = recycler(page(screen, Fragment_Xiaoyuan_Chengji_Liebiao.class));
        waitForText(screen, "第12次月考");
        // Scrolling to the last loaded row makes the list request its next page. The polling then
        // waits until all 48 rows have arrived.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 48);

        PopupWindow popup = filterBy(screen, "数学");
        // Choosing a course reloads the list with only that course's 20 reports.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(popup.isShowing());
        // Reopens the filter and then looks up views in the pop-up object returned earlier, so it
        // relies on the screen showing the same pop-up again. The chosen course must be drawn in a
        // different color from "全部".
        click(screen, R.id.title_label_rightview);
        TextView chosen = (TextView) find(popup.getContentView(), "数学");
        assertNotEquals(((TextView) find(popup.getContentView(), "全部")).getCurrentTextColor(), chosen.getCurrentTextColor());
    }

    /** Chooses a course in the screen's filter pop-up. */
    private PopupWindow filterBy(Xiaoyuan_StudentChengji_Activity screen, String course) {
        click(screen, R.id.title_label_rightview);
        // Robolectric records the latest pop-up window shown in the app. The test waits because
        // the pop-up may appear only after the tap has been processed.
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Waits because the pop-up's course entries may be filled in after it is shown.
        waitUntil(() -> find(popup.getContentView(), course) != null);
        click(find(popup.getContentView(), course));
        return popup;
    }

    @Test
    public void studentSeesChartsAndACourseChosenThereFiltersTheList() throws Exception {
        storeLogin("u1");
        Xiaoyuan_StudentChengji_Activity screen = start(Xiaoyuan_StudentChengji_Activity.class);
        ViewPager pager = view(screen, R.id.chengji_vp);
        pager.setCurrentItem(1);
        LineChartView trend = page(screen, Fragment_Xiaoyuan_Chengji_Zhexiantu.class).findViewById(R.id.chart);
        // The trend chart's first line holds 12 points, one value per report.
        waitUntil(() -> trend.getLineChartData().getLines().get(0).getValues().size() == 12);
        pager.setCurrentItem(2);
        ColumnChartView distribution = page(screen, Fragment_Xiaoyuan_Chengji_Fenbutu.class).findViewById(R.id.chart);
        // The distribution chart is expected to have 5 columns.
        waitUntil(() -> distribution.getColumnChartData().getColumns().size() == 5);
        // A course chosen while the chart page is showing must also filter the list page, which is
        // checked after switching back to page 0.
        filterBy(screen, "数学");
        pager.setCurrentItem(0);
        RecyclerView list = recycler(page(screen, Fragment_Xiaoyuan_Chengji_Liebiao.class));
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void teacherEntersScoresAndRanks() throws Exception {
        storeLogin("u4");
        Xiaoyuan_AdminChengji_Activity reports = start(Xiaoyuan_AdminChengji_Activity.class);
        waitUntil(() -> find(reports.getWindow().getDecorView(), "第12次月考") != null);
        // Tapping a course cell of a report opens the edit screen for that course.
        clickText(reports, "语文");
        Xiaoyuan_Chengji_CreateReport2_Activity edit = next(Xiaoyuan_Chengji_CreateReport2_Activity.class);
        waitUntil(() -> find(edit.getWindow().getDecorView(), "张小明") != null);
        ((EditText) inRow(edit, "张小明", R.id.score)).setText("95");
        // After button2 the same score field takes a second value. The stored record below shows
        // 95 as the score and 3 as classNo.
        click(edit, R.id.button2);
        ((EditText) inRow(edit, "张小明", R.id.score)).setText("3");
        click(edit, R.id.title_label_rightview);
        waitUntil(edit::isFinishing);
        // The course parameter is a percent-encoded UTF-8 course name.
        String saved = call(STUDENT_REPORTS + "&course=%E8%AF%AD%E6%96%87");
        assertTrue(saved, saved.startsWith("{\"success\":true,\"msg\":\"\",\"data\":{\"reportList\":[{\"name\":\"第12次月考\""));
        assertTrue(saved, saved.contains("{\"course\":\"语文\",\"score\":\"95\",\"classNo\":\"3\""));
        // Back on the report list, the new score is shown in decimal form.
        waitForText(reports, "95.0");
    }

    @Test
    public void adminAddsACourseToAReport() throws Exception {
        storeLogin("u6");
        Xiaoyuan_AdminChengji_Activity reports = start(Xiaoyuan_AdminChengji_Activity.class);
        waitUntil(() -> find(reports.getWindow().getDecorView(), "第12次月考") != null);
        click(inRow(reports, "第12次月考", R.id.btn_add));
        Xiaoyuan_Chengji_CreateReport2_Activity add = next(Xiaoyuan_Chengji_CreateReport2_Activity.class);
        waitUntil(() -> find(add.getWindow().getDecorView(), "张小明") != null);
        click(add, R.id.tv_bj);
        clickText(add, "一年级2班"); // a class without students lists none, so none of 1班 is saved under it
        // Waits for the loading text to go away and for 张小明 to disappear, which proves the empty
        // class has loaded.
        waitUntil(() -> !seen("请求网络中") && find(add.getWindow().getDecorView(), "张小明") == null);
        click(add, R.id.tv_bj);
        clickText(add, "一年级1班");
        click(add, R.id.subject_tv);
        click(add, R.id.zuoye_selectsubject_footer_tv);
        // Advances the main looper's clock by one second so delayed posts run before the input
        // field is typed into.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        type(add, R.id.zuoye_inputsubject_edit, "科学");
        click(add, R.id.footer_confirm_button);
        // Choosing the new course reloads the students, so the test waits again before entering a
        // score.
        waitUntil(() -> !seen("请求网络中") && find(add.getWindow().getDecorView(), "张小明") != null); // the course's students loaded
        ((EditText) inRow(add, "张小明", R.id.score)).setText("88");
        click(add, R.id.title_label_rightview);
        waitUntil(add::isFinishing);
        assertTrue(call(STUDENT_REPORTS).contains("{\"course\":\"科学\",\"score\":\"88\""));
    }

    @Test
    public void adminDeletesAReport() throws Exception {
        storeLogin("u6");
        Xiaoyuan_AdminChengji_Activity reports = start(Xiaoyuan_AdminChengji_Activity.class);
        waitUntil(() -> find(reports.getWindow().getDecorView(), "第12次月考") != null);
        click(inRow(reports, "第12次月考", R.id.del_btn));
        confirmDialog();
        // Polls the server until the deleted report is gone. The next assertion checks that
        // deleting one report left the others in place.
        waitUntil(() -> !call(ALL_REPORTS).contains("第12次月考"));
        assertTrue(call(ALL_REPORTS).contains("第11次月考"));
    }

    @Test
    public void teacherMayDeleteOnlyOwnReports() throws Exception {
        storeLogin("u4");
        Xiaoyuan_AdminChengji_Activity reports = start(Xiaoyuan_AdminChengji_Activity.class);
        waitUntil(() -> find(reports.getWindow().getDecorView(), "第12次月考") != null);
        // For u4 the delete button is hidden on report 12 but shown on report 11.
        assertEquals(View.GONE, inRow(reports, "第12次月考", R.id.del_btn).getVisibility());
        ((LinearLayoutManager) recycler(reports.getWindow().getDecorView()).getLayoutManager()).scrollToPositionWithOffset(4, 0);
        waitUntil(() -> find(reports.getWindow().getDecorView(), "第11次月考") != null);
        assertEquals(View.VISIBLE, inRow(reports, "第11次月考", R.id.del_btn).getVisibility());
        // Extracts the first "report" digits after report 12's name. If nothing matches,
        // replaceAll leaves the whole reply unchanged.
        String report12 = call(ALL_REPORTS).replaceAll("(?s).*?\"name\":\"第12次月考\".*?\"report\":\"(\\d+)\".*", "$1");
        // Checks that the server enforces the same rule as the screen and refuses u4's direct
        // delete of report 12.
        assertTrue(call("schoolM/SchoolReport_deleteReportList.do?namespace=s1&userId=u4&report=" + report12).contains("\"success\":false"));
    }
}
