/*
 * Handles a deep link by sending the link's "token" query parameter and the platform "android" to
 * the server, to find the accounts bound to that token. When none are bound, it opens
 * X5WebView_Activity on an info page with the returned name. Otherwise it takes the first bound
 * user as the logged-in user, adds that user's access token as a header on every later OkGo
 * request, and saves the user to preferences. It then shows a success indicator and opens
 * MainActivity. Both paths finish this screen after a 500 ms delay.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.models.BindAccountRsp;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ExternalActivity extends BaseActivity {

    private static final String logTag = ExternalActivity.class.getSimpleName();

    /**
     * The launching intent must carry a URI. Without one, data is null and the log call throws.
     */
    private void initData(){
        Intent intent = getIntent();
        Uri data = intent.getData();
        Log.i(logTag, "host = " + data.getHost() + " path = " + data.getPath());
        loadBindInfo(data.getQueryParameter("token"), "android");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_screen);
        initData();
    }

    private void loadBindInfo(String token, String from) {
        // NO_CACHE makes each launch ask the server again. Tagging with this activity lets pending
        // requests be cancelled by that tag.
        GetRequest getRequest = OkGo.get("https://www.campus-app.example/popupM/PopUp_queryWhtyUserInfo.do?")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("token", token)
                .params("platform", from);

        getRequest.execute(new AbstractJsonCallback<BindAccountRsp>(BindAccountRsp.class) {
            @Override
            public void onSuccess(BindAccountRsp result, Call call, Response response) {
                // A null body is ignored, so the loading screen stays up with nothing further
                // happening.
                if (result == null) {
                    return;
                }
                handleBindResult(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

                super.onError(call, response, e);

            }
        });
    }

    /**
     * Picks one path from the response: a missing or empty user list means the token has no bound
     * account.
     */
    private void handleBindResult(BindAccountRsp result){
        //如果未绑定，显示网页
        String BaseUrl = "https://www.campus-app.example/skip/ygdj/showinfo2.html?name=";

            if(result== null|| result.getUser()== null || result.getUser().size()<=0){
                getIntent().getData();
                // The name is URL-encoded as UTF-8. Any exception, including a missing data
                // object, is only logged, and the URL then ends with an empty name.
                try {
                    BaseUrl += URLEncoder.encode(result.getData().getName(), "utf-8");
                } catch (Exception e) {
                    ALog.w(e);
                }
                Intent intent = new Intent();
                if (TextUtils.isEmpty(BaseUrl)) {
                    Toast.makeText(thisActivity, "地址错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("URL", BaseUrl);
                intent.putExtra("NAME", getString(R.string.app_name));
                intent.putExtra("HEADER", "n");
                intent.putExtra("Orientation", "1");
                intent.putExtra("isLoginOut","1");
                intent.setClass(thisActivity, X5WebView_Activity.class);
                thisActivity.startActivity(intent);
                // The finish is delayed 500 ms after starting the web page.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        thisActivity.finish();
                    }
                }, 500);
                return;
            }
            //绑定了直接进入app
            mLogin_object = result.getUser().get(0);
            if (mLogin_object != null && !TextUtils.isEmpty(mLogin_object.getToken())) {//判断token值是否为空
                HttpHeaders headers = new HttpHeaders();
                headers.put("xbl-access-token", mLogin_object.getToken());
                // The header is added to OkGo's common headers, so every later request made
                // through OkGo carries this token.
                OkGo.getInstance().addCommonHeaders(headers);
            }
            AppSharedPreferences preferences = AppSharedPreferences.getInstance(mContext);
            // Stores the user as Gson JSON under "UserDetailInfo_".
            preferences.set("UserDetailInfo_", new Gson().toJson( mLogin_object ));
            enterMainScreen();
    }

    /**
     * 进入主页面
     */
    private void enterMainScreen() {
        // After a 500 ms delay it opens MainActivity, posts Event_ChangeCredit with the new user
        // and true, then finishes.
        SVProgressHUD progressHUD = new SVProgressHUD(mContext);
        progressHUD.showSuccessWithStatus(getString(R.string.dlcg));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(mContext, MainActivity.class);
                startActivity(mainIntent);
                EventBus.getDefault().post(new Event_ChangeCredit(mLogin_object, true));
                thisActivity.finish();
            }
        }, 500);
    }
}
