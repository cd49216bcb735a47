/*
 * Covers the account screens of the "me" area. These include the account page with its avatar
 * upload and its phone, password and child-account rows, and the editing of a child's name, sex
 * and birthday on separate screens. They also cover editing a parent's details from a parent list
 * passed in by intent, and pull-to-refresh on that list. Each test logs in a seeded user with
 * storeLogin, drives the screens, and then checks both what is shown and what the store or the
 * "me" data now hold. confirm presses the positive button of the latest alert dialog, once that
 * dialog is showing.
 */
package cn.com.obretec.xiaobilin.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.EditUserInfo_Activity;
import cn.com.obretec.xiaobilin.base.ParentListActivity;
import cn.com.obretec.xiaobilin.models.ParentBaseInfo;
import cn.com.obretec.xiaobilin.modules.password.view.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangePhone2_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_AccoutSetting_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_ChangeUserInfoActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_ChangeUserInfoNameActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_ChangeUserInfoSexActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_ChangeUserInfoShengriActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_QinZiAccoutList_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_QinZiAccout_Activity;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Account info (avatar, phone, password, child accounts), a person's or child's info, a parent's basic info. */
public class AccountInfoTest extends MeTestBase {

    private void confirm() {
        // The dialog opens from a click handled on the looper, so the test waits until the latest
        // dialog is an alert dialog that is showing, and does not press a button on an older
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posts, such as the save request, before the
        // caller checks the result.
        idle();
    }

    @Test
    public void accountInfoAvatarRowsAndChildAccounts() throws Exception {
        storeLogin("u3");
        Wode_AccoutSetting_Activity info = start(Wode_AccoutSetting_Activity.class);
        // The phone number appears masked, with its middle four digits replaced by stars.
        waitForText(info, "138****0001");
        waitForText(info, "张伟");
        click(info, R.id.wodeaccout_head_ll);
        // The avatar row opens a popup window rather than a dialog, so its pick button is found
        // through the latest popup's content view.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn));
        // Answers the picker that the screen opened for this request code with a small file, and
        // the upload that follows is then checked byte for byte against that file.
        File photo = pickPhoto(info, Wode_AccoutSetting_Activity.REQUEST_CODE_SELECT);
        waitForText(string(R.string.xgcg));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), me().avatars.get("u3"));

        click(info, R.id.wodeaccout_phone_ll);
        // The phone and password rows are checked only by the screen they launch; those screens
        // are not started.
        nextIntent(Wode_ChangePhone2_Activity.class);
        click(info, R.id.wodeaccout_password_ll);
        nextIntent(SetNewPswdActivity.class);
        click(info, R.id.wodeaccout_qinzizhanghao_ll);
        Wode_QinZiAccoutList_Activity children = next(Wode_QinZiAccoutList_Activity.class);
        waitForText(children, "张小明");
        clickText(children, "张小红");
        Wode_QinZiAccout_Activity child = next(Wode_QinZiAccout_Activity.class);
        waitForText(child, "张小红");
        // The child's phone reaches its screen as the "phone" extra of the intent.
        assertEquals("13800000001", child.getIntent().getStringExtra("phone"));
        // The name must still show after the activity is recreated, as happens on a configuration
        // change.
        waitForText(recreate(child), "张小红");
    }

    @Test
    public void editChildNameSexAndBirthday() throws Exception {
        // The store checks below read user u1, not the logged-in u3, because the child's data is
        // what this screen edits.
        storeLogin("u3");
        Wode_ChangeUserInfoActivity info = start(Wode_ChangeUserInfoActivity.class);
        click(info, R.id.wodeaccout_name_ll);
        Wode_ChangeUserInfoNameActivity name = next(Wode_ChangeUserInfoNameActivity.class);
        // An empty name is refused with a message and reaches no confirmation, which `seen`
        // checks.
        type(name, R.id.change_name_et, "");
        click(name, R.id.change_name_sure_btn);
        assertTrue(seen(string(R.string.xmbnwk)));
        type(name, R.id.change_name_et, "张晓明");
        click(name, R.id.change_name_sure_btn);
        // Each change screen asks for confirmation, and only after the confirmation does the store
        // change.
        confirm();
        waitForText(info, "张晓明");
        assertEquals("张晓明", store.users.get("u1").name);

        click(info, R.id.wodeaccout_sex_ll);
        Wode_ChangeUserInfoSexActivity sex = next(Wode_ChangeUserInfoSexActivity.class);
        click(sex, R.id.inputinfo_f_rb);
        click(sex, R.id.change_name_sure_btn);
        confirm();
        waitForText(info, string(R.string.women));
        assertEquals("F", store.users.get("u1").sex);

        click(info, R.id.wodeaccout_shengri_ll);
        Wode_ChangeUserInfoShengriActivity birthday = next(Wode_ChangeUserInfoShengriActivity.class);
        // Saving before any date is picked shows an error instead of saving.
        click(birthday, R.id.change_name_sure_btn);
        waitForText("生日不正确");
        click(birthday, R.id.inputinfo_birthday_ll);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2016, 8, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(birthday, R.id.change_name_sure_btn);
        confirm();
        waitForText(info, "2016-09-01");
        assertEquals("2016-09-01", store.users.get("u1").birthday);
    }

    @Test
    public void editParentBasicInfo() throws Exception {
        storeLogin("u1");
        ArrayList<ParentBaseInfo> parents = new ArrayList<>();
        // The parents are passed as a parcelable list extra under "parentList", built here from
        // JSON in the shape of ParentBaseInfo.
        parents.add(new Gson().fromJson("{\"parentId\":\"u3\",\"parentName\":\"张伟\",\"phone\":\"13800000001\",\"sex\":\"M\"}", ParentBaseInfo.class));
        ParentListActivity list = start(ParentListActivity.class, new Intent(app, ParentListActivity.class).putParcelableArrayListExtra("parentList", parents));
        waitForText(list, "张伟");
        clickText(list, "张伟");
        EditUserInfo_Activity edit = next(EditUserInfo_Activity.class);
        // The form fills from loaded data, so the test waits for the name field before typing over
        // it.
        waitUntil(() -> "张伟".equals(((android.widget.TextView) view(edit, R.id.name)).getText().toString()));
        // A seven-digit number fails the phone check, and the screen stays open with the format
        // message.
        type(edit, R.id.cellPhone, "1380000");
        click(edit, R.id.title_label_rightview);
        waitForText(edit, string(R.string.sjhgsbzq));
        type(edit, R.id.name, "张大伟");
        type(edit, R.id.cellPhone, "13800000011");
        click(edit, R.id.title_label_rightview);
        // The screen finishes only after a successful save, and the store is checked only then.
        waitUntil(edit::isFinishing);
        assertEquals("张大伟", store.users.get("u3").name);
        assertEquals("13800000011", store.users.get("u3").phone);
    }

    @Test
    public void parentListPullToRefreshShowsEachParentOnce() throws Exception {
        storeLogin("u1");
        ArrayList<ParentBaseInfo> parents = new ArrayList<>();
        parents.add(new Gson().fromJson("{\"parentId\":\"u3\",\"parentName\":\"张伟\",\"phone\":\"13800000001\",\"sex\":\"M\"}", ParentBaseInfo.class));
        parents.add(new Gson().fromJson("{\"parentId\":\"p2\",\"parentName\":\"王丽\",\"phone\":\"13800000005\",\"sex\":\"F\"}", ParentBaseInfo.class));
        ParentListActivity list = start(ParentListActivity.class, new Intent(app, ParentListActivity.class).putParcelableArrayListExtra("parentList", parents));
        waitForText(list, "张伟");
        waitForText(list, "王丽");
        WrapperRecyclerView rows = view(list, R.id.recycler_view);
        SwipeRefreshLayout pull = view(list, R.id.material_style_ptr_frame);
        assertEquals(2, rows.getRecyclerView().getAdapter().getItemCount());
        // autoRefresh starts a refresh as a pull gesture would, and the spinner shows right away.
        rows.autoRefresh();
        assertTrue(pull.isRefreshing());
        waitUntil(() -> !pull.isRefreshing());
        // Two rows before the refresh and two after it show that the reload replaces the rows
        // instead of appending a second copy.
        assertEquals(2, rows.getRecyclerView().getAdapter().getItemCount());
    }
}
