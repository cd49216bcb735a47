/*
 * Routes the server's reply to the CCE user check that the edit-apps screen starts for a tapped
 * app. It holds that app's fields so the reply can be acted on without the activity keeping them.
 * A reply whose msg equals R.string.yhwbd opens the binding screen. Otherwise a "native" app is
 * launched with login extras, or a prompt is shown when it is not installed. Any other app type
 * opens through the activity's openJiaoyuyunPage. Failures show the exception message in a toast.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.Object_CheckUser;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.utils.ApkUtils;

import okhttp3.Call;
import okhttp3.Response;

class CceCheckUserCallback extends AbstractDialogCallback<Object_CheckUser> {
    /**
     * The activity supplies the strings, startActivity and openJiaoyuyunPage. thisActivity,
     * inherited from the base callback, is the context for toasts, the package check and the
     * dialog.
     */
    final Xiaoyuan_EditApps_Activity outerActivity;
    final String id;
    final String isEncrypt;
    final String appType;
    final String packageName;
    final String androidAddress;
    final String appName;
    /**
     * Used only as the orientation argument to openJiaoyuyunPage, in the non-native branch.
     */
    final String direction;

    CceCheckUserCallback(Xiaoyuan_EditApps_Activity outerActivity, Activity activity, Class<Object_CheckUser> clz, String id, String isEncrypt, String appType, String packageName, String androidAddress, String appName, String direction) {
        super(activity, clz);
        this.outerActivity = outerActivity;
        this.id = id;
        this.isEncrypt = isEncrypt;
        this.appType = appType;
        this.packageName = packageName;
        this.androidAddress = androidAddress;
        this.appName = appName;
        this.direction = direction;
    }

    @Override
    public void onSuccess(final Object_CheckUser cceCheckUser, Call call, Response response) {
        // The base callback's progress dialog is closed first, so it never stays over the screen
        // that is opened next.
        if(this.dialog != null) {
            dialog.dismiss();
        }
        // A null reply ends here with a toast; every branch below reads fields of the reply.
        if (cceCheckUser == null) {
            Toast.makeText(thisActivity, outerActivity.getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply's msg text is compared with the localized R.string.yhwbd, so the server text
        // and that resource must match exactly.
        if (TextUtils.equals(cceCheckUser.getMsg(), outerActivity.getString(R.string.yhwbd))) {
            Intent intent = new Intent();
            // The binding screen gets the reply's url, the fixed type "cce", and the tapped app's
            // id and isEncrypt.
            intent.putExtra("data", String.valueOf(cceCheckUser.getUrl()));
            intent.putExtra("type", "cce");
            intent.putExtra("mid", id);
            intent.putExtra("isEncrypt", isEncrypt);
            intent.setClass(thisActivity, Faxian_bang_jiaoyuyun_Activity.class);
            outerActivity.startActivity(intent);
        } else {
            // Only an appType of exactly "native" is launched as an installed package; any other
            // value, including null, takes the web branch.
            if (TextUtils.equals(appType, "native")) {
                if (ApkUtils.isAvailable(thisActivity, packageName)) {
                    Intent intent = thisActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    // The installed app receives the reply's loginName, schoolId and portal URL as
                    // launch extras.
                    intent.putExtra("loginName", cceCheckUser.getLoginName());
                    intent.putExtra("schoolId", cceCheckUser.getSchoolId());
                    intent.putExtra("portalUrl", cceCheckUser.getPortUrl());
                    outerActivity.startActivity(intent);
                } else {
                    // The dialog cannot be cancelled, so it closes only through the R.string.qd
                    // button, whose PositiveClickListener is given this callback.
                    new AlertDialog.Builder(thisActivity)
                            .setTitle(R.string.wxtx)
                            .setMessage(outerActivity.getString(R.string.nhwazcrj))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(R.string.qd, new PositiveClickListener(this))
                            .setCancelable(false)
                            .show();
                }
            } else {
                String mUrl = cceCheckUser.getUrl();
                String loginName = cceCheckUser.getLoginName();
                String schoolId = cceCheckUser.getSchoolId();
                // loginName and schoolId become the header1 and header2 extras of the page opened
                // by openJiaoyuyunPage.
                outerActivity.openJiaoyuyunPage(mUrl, loginName, schoolId, "cce", appName, direction);
            }
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // The base handling runs first, then the exception's message is shown.
        super.onError(call, response, e);
        Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
