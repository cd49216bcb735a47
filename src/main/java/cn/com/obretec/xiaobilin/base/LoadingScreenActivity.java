/*
 * Startup splash. It first clears UserInfoByTokenService, then checks the app signature against a
 * fixed fingerprint; on failure it shows a dialog whose button finishes the activity and skips the
 * rest. Otherwise it starts eye-protection config sync and logs the signature and APK MD5 values.
 * After one second it routes to PrivacyPolicyActivity until the "privacyPolicy" preference is "1",
 * then to SwitchViewActivity while "FIRSTLOAD" is empty, then to LoginActivity when no user id is
 * known. If none of these apply, it installs the login token as a common OkGo header and opens
 * MainActivity.
 */
package cn.com.obretec.xiaobilin.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.wode.presenter.impl.EyesightServiceImpl;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.SignCheck;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

public class LoadingScreenActivity extends BaseActivity {

    // Used to load the 'native-lib' library on application startup.
    static {
        // Loaded in the static initializer so stringFromJNI is bound before any use; if the
        // library is missing, class initialization throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UserInfoByTokenService.clear();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_screen);
        ImageView view = (ImageView) findViewById(R.id.screen_iv);
        String scode = ApkUtils.getSignature(getApplicationContext());
        boolean validCertification = new SignCheck(getApplicationContext(), "71:4B:4B:9F:23:05:69:06:A0:50:C4:DC:0F:EB:FA:58:F2:BB:58:30").check();
        if (!validCertification) {
            new AlertDialog.Builder(this).setMessage("请前往官方渠道下载正版 app， http://www.official-site.example").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
            // Returning here skips config sync and the delayed routing, so the dialog's button is
            // the only way out.
            return;
        }
        EyesightServiceImpl.getInstance(this).synProtectEyeConfigData(this);

        String acode = ApkUtils.getApkMD5(getApplicationContext());

        Log.i("LoadingScreenActivity", "xbl scode:" + scode);
        Log.i("LoadingScreenActivity", "xbl " + "acode:" + acode);
        Log.i("LoadingScreenActivity", "sign checked:" + validCertification);
        // Posting on the decor view runs the routing on the main thread after 1000 ms.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                String isAccept = AppSharedPreferences.getInstance(thisActivity).get("privacyPolicy");
                String FIRSTLOAD = AppSharedPreferences.getInstance(thisActivity).get("FIRSTLOAD");
                // Anything other than exactly "1", including null or empty, sends the user to the
                // privacy policy, and the splash is finished at once.
                if(TextUtils.isEmpty(isAccept) || "1".equals(isAccept) == false){
                    Intent intent = new Intent(thisActivity, PrivacyPolicyActivity.class);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    return;
                }
                if (TextUtils.isEmpty(FIRSTLOAD)) {
                    Intent intent = new Intent(thisActivity, SwitchViewActivity.class);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                } else {
                    // mLogin_object comes from BaseActivity; a missing object or a null user id
                    // means no session, so login is opened.
                    if (null == mLogin_object || mLogin_object.getUserId() == null){
                        Intent intent = new Intent(thisActivity, LoginActivity.class);
                        thisActivity.startActivity(intent);
                        // The splash finishes 500 ms after the next activity is started rather
                        // than immediately.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                thisActivity.finish();
                            }
                        }, 500);
                        return;
                    }

                    HttpHeaders headers = new HttpHeaders();
                    headers.put("xbl-access-token", mLogin_object.getToken());
                    ALog.d("devuser xbl_access_token = [hidden]");
                    // Registering the token as a common header makes every later OkGo request
                    // carry it without setting it per call.
                    OkGo.getInstance().addCommonHeaders(headers);
                    Intent intent = new Intent(thisActivity, MainActivity.class);
                    thisActivity.startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            thisActivity.finish();
                        }
                    }, 500);
                }
            }
        }, 1 * 1000);
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();
}
