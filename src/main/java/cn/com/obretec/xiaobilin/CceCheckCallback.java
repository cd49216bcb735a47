/*
 * Handles the reply to a user check for a "cce" app entry and decides how to open that app. It
 * first dismisses the base class dialog, then takes one of four paths. A null body shows a toast.
 * A msg matching the yhwbd string opens the binding screen. An openType of "native" launches the
 * installed package or offers its download address. Any other case calls
 * MainActivity.openJiaoyuyunWeb. The constructor keeps the entry's values in final fields, and
 * CceOpenUrlListener reads them back when the install prompt is confirmed.
 */
package cn.com.obretec.xiaobilin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.Object_CheckUser;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.utils.ApkUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fields are package-visible because CceOpenUrlListener reads mainActivity and openUrl from
 * the callback it holds, and thisActivity comes from the base class.
 */
class CceCheckCallback extends AbstractDialogCallback<Object_CheckUser> {
    final MainActivity mainActivity;
    final String mid;
    final String isEncrypt;
    final String openType;
    final String packageName;
    final String openUrl;
    final String appTitle;
    final String appTag;

    CceCheckCallback(MainActivity mainActivity, Activity context, Class<Object_CheckUser> jsonClazz, String mid, String isEncrypt, String openType, String packageName, String openUrl, String appTitle, String appTag) {
        // context and jsonClazz go to the base class, which supplies the dialog and thisActivity
        // fields used in onSuccess.
        super(context, jsonClazz);

        this.mainActivity = mainActivity;
        this.mid = mid;
        this.isEncrypt = isEncrypt;
        this.openType = openType;
        this.packageName = packageName;
        this.openUrl = openUrl;
        this.appTitle = appTitle;
        this.appTag = appTag;
    }

    @Override
    public void onSuccess(Object_CheckUser object, Call call, Response response) {

        // The null check lets this run whether or not the base class created a dialog.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        if (object == null) {
            Toast.makeText(thisActivity, mainActivity.getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
        } else {
            // A msg equal to the yhwbd ("not bound") string opens the binding screen. String.valueOf turns a
            // null url into the text "null".
            if (TextUtils.equals(object.getMsg(), mainActivity.getString(R.string.yhwbd))) {
                Intent intent = new Intent();
                // The binding screen gets the url plus type "cce", mid and isEncrypt, so it can
                // tell which entry it is binding.
                intent.putExtra("data", String.valueOf(object.getUrl()));
                intent.putExtra("type", "cce");
                intent.putExtra("mid", mid);
                intent.putExtra("isEncrypt", isEncrypt);
                intent.setClass(thisActivity, Faxian_bang_jiaoyuyun_Activity.class);
                mainActivity.startActivity(intent);
           } else {
                // TextUtils.equals is null-safe, so a null openType falls through to the web
                // branch instead of throwing.
                if (TextUtils.equals(openType, "native")) {
                    if (ApkUtils.isAvailable(thisActivity, packageName)) {
                        // The launch intent carries loginName, schoolId and portalUrl from the
                        // reply, where portalUrl comes from getPortUrl.
                        Intent intent = thisActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                        intent.putExtra("loginName", object.getLoginName());
                        intent.putExtra("schoolId", object.getSchoolId());
                        intent.putExtra("portalUrl", object.getPortUrl());

                        mainActivity.startActivity(intent);
                    } else {
                        // App not installed: offer to open its download address
                        new AlertDialog.Builder(thisActivity)
                                .setTitle(R.string.wxtx)
                                .setMessage(mainActivity.getString(R.string.nhwazcrj))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(R.string.qd, new CceOpenUrlListener(this))
                                .setCancelable(false)
                                .show();
                    }
                } else {
                    // Any openType other than "native", null included, opens the url inside the
                    // app with the login name, school id, type "cce", and this entry's title and
                    // tag.
                    String url = object.getUrl();
                    String username = object.getLoginName();
                    String schoolId = object.getSchoolId();

                    mainActivity.openJiaoyuyunWeb(url, username, schoolId, "cce", appTitle, appTag);
                }

            }
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // Errors are handled entirely by the base class.
        super.onError(call, response, e);
    }
}
