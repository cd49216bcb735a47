package cn.com.obretec.xiaobilin.classmanage;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.SelectClassListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.Wode_SchoolClassSetting_Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

/** Class management screens: a stored login, "my classes" and "school settings" as WodeFragment opens them. */
public abstract class ClassManageTestBase extends AccountTestBase {

    /** As this user, opens "my classes" and taps the class showing this text. */
    protected Wode_SchoolClassSetting_Activity openClass(String userId, String className) throws Exception {
        storeLogin(userId);
        SelectClassListActivity list = start(SelectClassListActivity.class);
        waitForText(list, className);
        assertFalse("a re-apply button that does nothing", view(list, R.id.selectrole_biangeng_btn).isShown());
        clickText(list, className);
        Wode_SchoolClassSetting_Activity setting = next(Wode_SchoolClassSetting_Activity.class);
        waitForText(setting, "班级码");
        return setting;
    }

    /** As this (admin) user, opens "school settings" from the me tab. */
    protected Wode_SchoolClassSetting_Activity openSchool(String userId) throws Exception {
        String role = storeLogin(userId).getRole();
        Intent intent = new Intent(app, Wode_SchoolClassSetting_Activity.class);
        intent.putExtra("type", "school");
        intent.putExtra("role", role);
        return start(Wode_SchoolClassSetting_Activity.class, intent);
    }

    /** The data of a GET to the stand-in server (e.g. "SchoolClassInfo_queryMyClassList.do?userId=u4&classId=c1"). */
    protected <T> T fetch(String pathAndQuery, Class<T> type) throws Exception {
        try (InputStream in = new URL(base + "/startM/" + pathAndQuery).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), type);
        }
    }

    /** Waits until no request's progress dialog shows. */
    protected void waitForRequests() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Presses the positive button of the dialog shown last. */
    protected void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            click(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    /** Taps the view with this id in the list row showing this text. */
    protected void clickInRow(Activity activity, String text, int id) {
        waitForText(activity, text);
        View row = find(activity.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(id));
    }

    /** Taps the row showing this text, then returns the screen that opened. */
    protected <T extends Activity> T tapRow(Activity from, String text, Class<T> next) {
        waitForText(from, text);
        clickText(from, text);
        return next(next);
    }
}
