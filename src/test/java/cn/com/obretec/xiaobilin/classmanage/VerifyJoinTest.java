package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.events.Event_VerifyClassStudentList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.AdminVerifyStudentListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.AdminVerifyTeacherListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.VerifyStudentListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.Wode_SchoolClassSetting_Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** Join requests: students (class adviser, school admin) and teachers (school admin), pending and history. */
public class VerifyJoinTest extends ClassManageTestBase {

    /** The class's pending students, as the host hands them to the class review screen. */
    private VerifyStudentListActivity classReview(String userId) throws Exception {
        Model_ClassInfo info = fetch("SchoolClassInfo_queryMyClassList.do?userId=u4&classId=c1", Model_ClassInfo.class);
        storeLogin(userId);
        EventBus.getDefault().postSticky(new Event_VerifyClassStudentList(info.getVerifyStudentList()));
        return start(VerifyStudentListActivity.class, new Intent(app, VerifyStudentListActivity.class).putExtra("name", "一年级1班"));
    }

    /** The school settings screen of admin u6, loaded. */
    private Wode_SchoolClassSetting_Activity school() throws Exception {
        Wode_SchoolClassSetting_Activity setting = openSchool("u6");
        waitForText(setting, "学校码");
        return setting;
    }

    /** Taps the "审核记录" tab (the pager takes no swipes). */
    private void records(Activity review) {
        click((View) find(review.getWindow().getDecorView(), string(R.string.shjl)).getParent().getParent());
    }

    @Test
    public void adviserApprovesStudent() throws Exception {
        VerifyStudentListActivity review = classReview("u4");
        clickInRow(review, "刘洋", R.id.verifystudent_agree_btn);
        waitForText(review, "已处理");
        assertEquals("1", store.users.get("u22").status);
        assertEquals(null, find(review.getWindow().getDecorView(), "刘洋"));
    }

    @Test
    public void subjectTeacherCannotApprove() throws Exception {
        VerifyStudentListActivity review = classReview("u20");
        clickInRow(review, "刘洋", R.id.verifystudent_agree_btn);
        waitForRequests();
        assertEquals("0", store.users.get("u22").status);
    }

    @Test
    public void adminRejectsStudentThenSeesRecord() throws Exception {
        Wode_SchoolClassSetting_Activity setting = school();
        // the code itself hides this row on the school screen (management blocked): driven as the row would be
        setting.findViewById(R.id.schoolclass_manager3_ll).performClick();
        AdminVerifyStudentListActivity review = next(AdminVerifyStudentListActivity.class);
        clickInRow(review, "刘洋", R.id.verifystudent_reject_btn);
        waitForText(review, "已处理");
        assertEquals("9", store.users.get("u22").status);
        records(review);
        waitForText(review, "已拒绝");
    }

    @Test
    public void adminApprovesTeacherThenSeesRecord() throws Exception {
        Wode_SchoolClassSetting_Activity setting = school();
        // the code itself hides this row on the school screen (management blocked): driven as the row would be
        setting.findViewById(R.id.schoolclass_manager2_ll).performClick();
        AdminVerifyTeacherListActivity review = next(AdminVerifyTeacherListActivity.class);
        clickInRow(review, "孙丽", R.id.verifystudent_agree_btn);
        waitForText(review, "已处理");
        assertEquals("1", store.users.get("u21").status);
        records(review);
        waitForText(review, "已通过");
    }
}
