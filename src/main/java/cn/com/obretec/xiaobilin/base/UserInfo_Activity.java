/*
 * Shows a profile for the user given by the uid and namespace extras, fetched from the server once
 * in onCreate. The request also sends the viewer's own id from the inherited mLogin_object. On
 * success showUserInfo fills fixed TextViews. On failure only a toast appears, and the fields keep
 * whatever the layout defines.
 */
package cn.com.obretec.xiaobilin.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.Object_SimpleUserInfo;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查看某个用户的资料（extras uid、namespace），从动态的点赞和评论里打开。
 */
public class UserInfo_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initTitle();
        // The title is set up before the request is sent, so the header is in place while the data
        // loads.
        loadUserInfo(getIntent().getStringExtra("uid"), getIntent().getStringExtra("namespace"));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The left title view works as Back by finishing the activity.
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.grzl);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    private void loadUserInfo(String userId, String namespace) {
        // The dialog callback shows a progress spinner while the request runs and hands onSuccess
        // the parsed data field of the reply. tag(this) groups the request under this activity so
        // it can be cancelled by tag.
        OkGo.get("https://www.campus-app.example/startM/StartRegisterUser_queryUserInfoById.do?")
                .params("userId", userId)
                .params("namespace", namespace)
                .params("operId", mLogin_object.getUserId())
                .cacheKey(Constant.StartRegisterUser_queryUserInfoById)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractDialogCallback<Object_SimpleUserInfo>(thisActivity, Object_SimpleUserInfo.class) {
                    @Override
                    public void onSuccess(Object_SimpleUserInfo userInfo, Call call, Response response) {
                        // A reply with success true but no data gives null, which leaves the
                        // screen unchanged.
                        if (userInfo != null) {
                            showUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Calling super keeps the base error handling, and the toast is shown on
                        // top of it.
                        super.onError(call, response, e);
                        Toast.makeText(mContext, R.string.hqxxsb, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showUserInfo(Object_SimpleUserInfo userInfo) {
        ((TextView) findViewById(R.id.userinfo_name_tv)).setText(userInfo.getUsername());
        ((TextView) findViewById(R.id.userinfo_role_tv)).setText(BaseUtils.getRole(userInfo.getRole()));
        // "M" maps to the nan string and "F" to the nv string; any other value, including null,
        // shows empty text.
        String sex = userInfo.getSex();
        ((TextView) findViewById(R.id.userinfo_sex_tv)).setText(TextUtils.equals(sex, "M") ? getString(R.string.nan)
                : TextUtils.equals(sex, "F") ? getString(R.string.nv) : "");
        ((TextView) findViewById(R.id.userinfo_phone_tv)).setText(userInfo.getPhone());
        // 学生显示年级班级，其他角色显示职务
        TextView extraText = (TextView) findViewById(R.id.userinfo_extra_tv);
        if (TextUtils.equals(userInfo.getRole(), "student")) {
            // Missing parts become empty strings, so a student with only a class name shows a
            // space followed by that name.
            extraText.setText((TextUtils.isEmpty(userInfo.getGrade()) ? "" : userInfo.getGrade()) + " "
                    + (TextUtils.isEmpty(userInfo.getClassName()) ? "" : userInfo.getClassName()));
        } else {
            // Every role other than student shows the position text here.
            extraText.setText(userInfo.getPosition());
        }
    }
}
