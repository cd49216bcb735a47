/*
 * Lets the signed-in user change a name and send it to the server. onCreate inflates the layout
 * first, because initView and initEvent both look up views in it. The confirm button rejects an
 * empty field, picks the target id and calls updateUserName. That method sends the org id, the id
 * and the field's text as GET parameters. On success a dialog appears; its button closes the
 * screen and posts Event_UpdateUserName with the text on the default EventBus.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserName;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Wode_ChangeUserInfoNameActivity extends BaseActivity {


    private void initEvent() {
        findViewById(R.id.change_name_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only checks for zero length, so a name made only of spaces
                // passes and is sent as typed.
                if (TextUtils.isEmpty(getNameEditText().getText().toString())) {
                    Toast.makeText(mContext, getString(R.string.xmbnwk), Toast.LENGTH_SHORT).show();
                    return;
                }


                // The id sent is the current student's id when getCurrentStudent returns a
                // student, and otherwise the login's own user id. For example, a parent login with
                // a selected student sends that student's id, not the parent's.
                String finalUserId = "";
                String userId = mLogin_object.getUserId();
                if (UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
                    finalUserId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
                } else {
                    finalUserId = userId;
                }
                // The current org id goes into the request's namespace parameter.
                updateUserName(finalUserId, UserInfoByTokenService.getCurrentOrgId(mLogin_object));
            }
        });
    }

    private void initView() {
        //标题
        initTitle();

    }

    /**
     * The left image closes the screen. The right image has an empty handler and is hidden, and
     * INVISIBLE keeps its space in the bar.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftImage = (ImageView) findViewById(R.id.title_label_leftview);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText(getString(R.string.xgxm));
        ImageView rightImage = (ImageView) findViewById(R.id.title_label_rightview);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rightImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initEvent, since both depend on findViewById.
        setContentView(R.layout.activity_wode__change_user_info_name);
        initView();
        initEvent();
        initData();
    }

    private void initData() {


    }

    /**
     * The field is looked up on each call, so every caller reads its live text rather than a copy.
     */
    private EditText getNameEditText() {
        return (EditText) findViewById(R.id.change_name_et);
    }

    /**
     * 描述：[更新用户的姓名]
     *
     * @param userId    用户ID
     * @param nameSpace 机构的nameSpace
     */
    private void updateUserName(String userId, String nameSpace) {
        // The name is read from the field when the request is built. The cache key comes from
        // Constant and the mode is CacheMode.DEFAULT.
        OkGo.get("https://api.school.example/startM/StartRegisterUser_updateUserBaseInfo.do?")
                .params("namespace", nameSpace, new boolean[0])
                .params("userId", userId, new boolean[0])
                .params("name", getNameEditText().getText().toString(), new boolean[0])
                .cacheKey(Constant.StartRegisterUser_updateUserBaseInfo)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // After the base callback handles the error, the exception's localized
                        // message is shown as a short toast.
                        Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        showSureDialog(getString(R.string.xgcg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                thisActivity.finish();
                                // The text is read again when the dialog button is pressed, so it
                                // matches what was sent unless the field was edited while the
                                // request ran.
                                EventBus.getDefault().post(new Event_UpdateUserName(getNameEditText().getText().toString()));
                            }
                        });
                    }
                });
    }
}
