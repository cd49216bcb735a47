/*
 * Lets the user pick a birthday on a year-month-day wheel and send it to the server. initView
 * creates the picker and initEvent attaches its listener, so initView must run first or the
 * listener call hits a null picker. The chosen date is written into birthdayText as yyyy-MM-dd,
 * and that text view is the only place the choice is held. On confirm, updateBirthday sends the
 * text, or an empty value if it still holds the qxz placeholder. On success it posts
 * Event_UpdateUserShengri with the same value.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserShengri;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Wode_ChangeUserInfoShengriActivity extends BaseActivity {

    /**
     * Holds both the displayed date and the value sent. No separate Date is kept, so the request
     * reads the value back from this view's text.
     */
    private TextView birthdayText;

    /**
     * Created in initView with the year-month-day wheel type and reused for every opening of the
     * picker.
     */
    TimePickerView timePicker;

    private void initEvent() {
        // Tapping the birthday row opens the picker. Nothing changes until the user confirms a
        // date.
        findViewById(R.id.inputinfo_birthday_ll).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                //显示年月日
                timePicker.show();
            }
        });
        //时间选择后回调
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Formats the chosen date as yyyy-MM-dd, so 5 March 2010 becomes "2010-03-05".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                //获取选择后的日期
                String format1 = format.format(date);
                //显示用户选择的日期
                birthdayText.setText(format1);
                // Once a real date replaces the placeholder, the text switches to a fixed dark
                // grey.
                birthdayText.setTextColor(Color.parseColor("#333333"));
            }
        });


        findViewById(R.id.change_name_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is the current student's id when getCurrentStudent returns one, and
                // otherwise the login's user id.
                String finalUserId = "";
                String userId = mLogin_object.getUserId();
                if (UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
                    finalUserId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
                } else {
                    finalUserId = userId;
                }
                updateBirthday(finalUserId, UserInfoByTokenService.getCurrentOrgId(mLogin_object));
            }
        });
    }

    private void initView() {
        //标题
        initTitle();


        birthdayText = (TextView) findViewById(R.id.input_birthday_tv);
        //控件出现的类型
        timePicker = new TimePickerView(thisActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        //设置标题
        timePicker.setTitle(getString(R.string.xzsr));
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
        title.setText(R.string.xgsr);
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
        // initView must come before initEvent because initEvent calls methods on the picker that
        // initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode__change_user_info_shengri);
        initView();
        initEvent();
        initData();
    }

    private void initData() {


    }

    /**
     * 描述：[更新用户的生日]
     *
     * @param userId    用户ID
     * @param nameSpace 机构的nameSpace
     */
    private void updateBirthday(String userId, String nameSpace) {
        OkGo.get("https://api.school.example/startM/StartRegisterUser_updateUserBaseInfo.do?")
                .params("namespace", nameSpace, new boolean[0])
                .params("userId", userId, new boolean[0])
                .params("birthday", birthdayText.getText().toString().contains(getString(R.string.qxz)) ? "" : birthdayText.getText().toString(), new boolean[0])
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
                                // Applies the same placeholder rule as the request, so the event
                                // carries exactly the value that was sent.
                                EventBus.getDefault().post(new Event_UpdateUserShengri(birthdayText.getText().toString().contains(getString(R.string.qxz)) ? "" : birthdayText.getText().toString()));
                            }
                        });
                    }
                });
    }
}
