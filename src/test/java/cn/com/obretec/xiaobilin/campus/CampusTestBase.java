package cn.com.obretec.xiaobilin.campus;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.account.AccountTestBase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The campus tab of a stored login, the server's answers, and the view of a row. */
public abstract class CampusTestBase extends AccountTestBase {

    /** The main screen of a stored login, on the campus tab with its apps loaded. */
    protected MainActivity campusHome(String userId) throws Exception {
        storeLogin(userId);
        MainActivity main = start(MainActivity.class);
        waitForText(main, "课后作业");
        return main;
    }

    /** What the stand-in server answers to a GET (for what it stored). */
    protected String call(String path) {
        try (InputStream in = new URL(base + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with this id in the row (list item) that shows the text. */
    protected View inRow(Activity activity, String text, int id) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        for (; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " near " + text);
    }

    /** Taps the positive button of the dialog on top. */
    protected void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The text fields of the dialog on top, in order. */
    protected List<EditText> dialogFields() {
        List<EditText> fields = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields);
        return fields;
    }

    private static void collect(View v, List<EditText> into) {
        if (v instanceof EditText) {
            into.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
