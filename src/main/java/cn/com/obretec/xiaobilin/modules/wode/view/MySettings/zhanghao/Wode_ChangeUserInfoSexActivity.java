/*
 * Lets the user set their sex from a male/female radio pair and send it to the server. The confirm
 * button picks the target id the same way as the other account screens and calls updateUserSex.
 * That method reads only the male button: checked sends "M", and anything else sends "F",
 * including when neither button is checked. On success, a confirmation dialog closes the screen
 * and posts Event_UpdateUserSex with the same letter on the default EventBus.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserSex;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Wode_ChangeUserInfoSexActivity extends BaseActivity {

    /**
     * Kept as a field because both the request and the success handler read it. The female
     * button's state is never read, since "F" follows from the male button being unchecked.
     */
    private RadioButton maleRadioButton;

    private void initEvent() {
        findViewById(R.id.change_name_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the current student's id when there is one, and otherwise the login's user
                // id.
                String finalUserId = "";
                String userId = mLogin_object.getUserId();
                if (UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
                    finalUserId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
                } else {
                    finalUserId = userId;
                }
                // The current org id is sent as the namespace parameter.
                updateUserSex(finalUserId, UserInfoByTokenService.getCurrentOrgId(mLogin_object));
            }
        });
    }

    private void initView() {
        //标题
        initTitle();

        // initView runs in onCreate before any tap is possible, so this field is set by the time
        // the click handler reads it.
        maleRadioButton = (RadioButton) findViewById(R.id.inputinfo_m_rb);
        RadioButton femaleRadioButton = (RadioButton) findViewById(R.id.inputinfo_f_rb);

    }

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
        // The left image closes the screen. The right image is made invisible, but it keeps its
        // space in the bar.
        title.setText(R.string.xgxb);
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
        setContentView(R.layout.activity_wode__change_user_info_sex);
        initView();
        initEvent();
        initData();
    }

    private void initData() {


    }

    /**
     * 描述：[更新用户的性别]
     *
     * @param userId    用户ID
     * @param nameSpace 机构的nameSpace
     */
    private void updateUserSex(String userId, String nameSpace) {
        OkGo.get("https://api.school.example/startM/StartRegisterUser_updateUserBaseInfo.do?")
                .params("namespace", nameSpace, new boolean[0])
                .params("userId", userId, new boolean[0])
                .params("sex", maleRadioButton.isChecked() ? "M" : "F", new boolean[0])
                .cacheKey(Constant.StartRegisterUser_updateUserBaseInfo)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        showSureDialog(getString(R.string.xgcg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                thisActivity.finish();
                                // The letter is worked out again from the radio button when the
                                // dialog button is pressed.
                                EventBus.getDefault().post(new Event_UpdateUserSex(maleRadioButton.isChecked() ? "M" : "F"));
                            }
                        });
                    }
                });
    }
}
