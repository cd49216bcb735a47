/*
 * Runs homework flows across several logins: storeLogin switches the user whose token the app
 * sends, and each screen is then started fresh for that user. The first test has a student like
 * and comment on a task, then checks the read status a parent sees and the count a teacher sees.
 * The second has a teacher publish a task with a photo that needs signing, and a parent open and
 * sign it. State on the server is checked through call on the task query endpoints, not only on
 * screen.
 */
package cn.com.obretec.xiaobilin.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.Xiaoyuan_QuickPublish_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye.Xiaoyuan_Zuoye_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye.Xiaoyuan_Zuoye_Details_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye.Xiaoyuan_Zuoye_SendZuoye_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Homework: list, detail with likes and comments, statistics, publishing (teacher). */
public class HomeworkTest extends CampusTestBase {

    /**
     * The teacher u4's view of task 2, read to confirm likes and comments reached the server.
     */
    private static final String DETAIL = "schoolM/SchoolTask_queryTaskDetail.do?namespace=s1&userId=u4&id=2";

    @Test
    public void studentLikesAndCommentsAndTeacherSeesItRead() throws Exception {
        storeLogin("u1");
        Xiaoyuan_Zuoye_Activity list = start(Xiaoyuan_Zuoye_Activity.class);
        waitForText(list, "背诵课文第三段");
        clickText(list, "背诵课文第三段");
        Xiaoyuan_Zuoye_Details_Activity detail = next(Xiaoyuan_Zuoye_Details_Activity.class);
        waitForText(detail, "李芳");
        // Sending with an empty comment field only shows a toast.
        click(detail, R.id.zuoyedetail_send_btn);
        assertEquals(string(R.string.qsrplnr), ShadowToast.getTextOfLatestToast());
        click(detail, R.id.zuoyedetail_zan_iv);
        // The like is stored under the student's display name in the task detail JSON.
        waitUntil(() -> call(DETAIL).contains("\"user\":\"张小明\""));
        type(detail, R.id.zuoyedetail_comment_et, "已经背完了");
        click(detail, R.id.zuoyedetail_send_btn);
        // The comment field is emptied once the send has gone through, which tells the test the
        // reply arrived.
        waitUntil(() -> ((TextView) view(detail, R.id.zuoyedetail_comment_et)).length() == 0);
        waitForText(detail, "已经背完了");
        assertTrue(call(DETAIL).contains("已经背完了"));
        storeLogin("u3"); // the parent of u1
        Xiaoyuan_Zuoye_Activity read = start(Xiaoyuan_Zuoye_Activity.class);
        waitForText(read, "背诵课文第三段");
        // The parent's list row shows the read status string for this task.
        assertEquals(string(R.string.yd), status(read, "背诵课文第三段"));

        storeLogin("u4");
        Xiaoyuan_Zuoye_Activity teacher = start(Xiaoyuan_Zuoye_Activity.class);
        waitForText(teacher, "背诵课文第三段");
        // Polled because the row's count text is set only after the list's request returns.
        waitUntil(() -> "1/1".equals(((TextView) inRow(teacher, "背诵课文第三段", R.id.work_tongji_tv)).getText().toString()));
    }

    @Test
    public void teacherPublishesHomeworkWithPhotoAndParentSignsIt() throws Exception {
        storeLogin("u4");
        Xiaoyuan_QuickPublish_Activity menu = start(Xiaoyuan_QuickPublish_Activity.class);
        click(menu, R.id.quickpublish_zuoye_tv);
        Xiaoyuan_Zuoye_SendZuoye_Activity send = next(Xiaoyuan_Zuoye_SendZuoye_Activity.class);
        click(send, R.id.sendzuoye_class_tv);
        waitForText(send, "1班");
        clickText(send, "1班");
        // Confirms the class chosen in the picker before the subject is picked.
        click(send, R.id.footer_confirm_button);
        click(send, R.id.sendzuoye_subject_tv);
        waitForText(send, "数学");
        clickText(send, "数学");
        type(send, R.id.sendzuoye_content_et, "完成练习册第5页");
        // Tapping the photo view starts a picker screen whose result the test supplies below.
        click(send, R.id.sendzuoye_photo_iv);
        File photo = File.createTempFile("page5", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The started picker intent is answered directly with a three-byte temp file, so no real
        // picker runs.
        shadowOf(send).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Checking this box marks the task as one a parent must sign, as the later status and
        // isSign checks show.
        click(send, R.id.sendzuoye_sign_cb);
        click(send, R.id.title_label_rightview);
        // The send screen finishes once publishing succeeds.
        waitUntil(send::isFinishing);
        String stored = call("schoolM/SchoolTask_queryTaskListNew.do?namespace=s1&userId=u1&role=student");
        // The stored task must carry the subject, content and hasFile "y", in this order in the
        // JSON.
        assertTrue(stored, stored.contains("\"taskSubject\":\"数学\",\"taskContent\":\"完成练习册第5页\",\"hasFile\":\"y\""));

        storeLogin("u3");
        Xiaoyuan_Zuoye_Activity list = start(Xiaoyuan_Zuoye_Activity.class);
        waitForText(list, "完成练习册第5页");
        // Before signing, the parent's row shows the waiting-for-signature status.
        assertEquals(string(R.string.daiqianzi), status(list, "完成练习册第5页"));
        clickText(list, "完成练习册第5页");
        Xiaoyuan_Zuoye_Details_Activity detail = next(Xiaoyuan_Zuoye_Details_Activity.class);
        ViewGroup photos = view(detail, R.id.multiImagView);
        // The photo grid fills after the detail loads, so the test waits for its single child.
        waitUntil(() -> photos.getChildCount() == 1);
        // The tappable image is the first child of the grid's first cell.
        click(((ViewGroup) photos.getChildAt(0)).getChildAt(0));
        // The image is served by the server's taskFile path, and the pager gets that URL.
        assertTrue(nextIntent(ImagePagerActivity.class).getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS).get(0).contains("/taskFile?id="));
        // For the parent, the title's right view signs the task.
        click(detail, R.id.title_label_rightview);
        waitUntil(() -> call("schoolM/SchoolTask_queryTaskListNew.do?namespace=s1&userId=u3&stuId=u1&role=parent").contains("\"isSign\":\"y\""));
        Xiaoyuan_Zuoye_Activity signed = start(Xiaoyuan_Zuoye_Activity.class);
        waitForText(signed, "完成练习册第5页");
        assertEquals("已签字", status(signed, "完成练习册第5页"));
    }

    /** The read or sign state that a reader sees on the row of this homework. */
    private String status(Activity list, String title) {
        TextView status = (TextView) inRow(list, title, R.id.work_tongji_tv);
        assertTrue(status.isShown());
        return status.getText().toString();
    }

    @Test
    public void homeworkNeedsAClassFirst() throws Exception {
        storeLogin("u4");
        AppSharedPreferences.getInstance(app).remove("XIAOYUAN_SENDZUOYE_CLASSTAG"); // the class last chosen (another test)
        Xiaoyuan_Zuoye_SendZuoye_Activity send = start(Xiaoyuan_Zuoye_SendZuoye_Activity.class);
        type(send, R.id.sendzuoye_content_et, "完成练习册第5页");
        click(send, R.id.title_label_rightview);
        // Without a class chosen, a prompt appears and the screen stays open.
        waitForText(send, string(R.string.qsrbj));
        assertTrue(!send.isFinishing());
    }
}
