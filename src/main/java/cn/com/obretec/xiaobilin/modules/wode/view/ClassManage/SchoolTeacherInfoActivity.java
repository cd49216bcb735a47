/*
 * Shows one teacher's profile and lets a school admin reset that teacher's password. The teacher
 * arrives as a sticky Event_SchoolTeacherInfo, delivered on the main thread to
 * OnClassStudentInfoEvent, which stores it in teacher and fills the views. resetPassword reads the
 * same field, so both depend on that event having arrived. The delete button only shows a notice,
 * and the reset button asks for confirmation before sending anything.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_SchoolTeacherInfo;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolTeacherInfoActivity extends BaseActivity {


    private ImageView headImage;
    private TextView nameText;
    private TextView sexText;
    private TextView phoneText;
    private TextView subjectText;
    private TextView classText;
    private TextView loginText;
    private Button resetButton;
    /**
     * Only OnClassStudentInfoEvent sets this; it stays null until that event is delivered.
     */
    private Model_SchoolInfo.TeacherList_Object teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login object is loaded first because initView reads its role straight away.
        mLogin_object = UserInfoByTokenService.getUserInfo();
        setContentView(R.layout.activity_school_teacher_info);
        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }

    private void bindTeacherInfo() {


        // Loads the small personal photo, centre-cropped and made circular, with im_pub_no_image
        // as placeholder; it uses the application context rather than this activity.
        Glide.with(MyApplication.getAppContext())
                .load(teacher.getPersonalPhotoMin())
                .centerCrop()
                .placeholder(R.drawable.im_pub_no_image)
                .transform(new GlideCircleTransform(MyApplication.getAppContext()))
                .into(headImage);

        nameText.setText(teacher.getName());

        // Sex is matched case-insensitively: "m" or "M" shows the nam string, and any other value,
        // including null, shows the women string; for example "f" gives women.
        String sex = teacher.getSex() != null && TextUtils.equals(teacher.getSex().toUpperCase(), "M") ? getString(R.string.nam) : getString(R.string.women);
        sexText.setText(sex);

        phoneText.setText(teacher.getPhone());

        subjectText.setText(teacher.getSubject());

        classText.setText(teacher.getTeachClass());

        // The login field shows the phone number, the same value as phoneText; initView hides it
        // for non-admins.
        loginText.setText(teacher.getPhone());

    }


    private void initData() {


        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        int position2 = intent.getIntExtra("position2", 0);
        int position3 = intent.getIntExtra("position3", 0);


    }

    private void initEvent() {


        findViewById(R.id.teacherinfo_del_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {


                // Deleting only shows a notice
                showSureDialog(getString(R.string.pbglgn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });

            }
        });

        resetButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {

                // resetPassword runs only from this dialog's click listener, so no request is sent
                // without going through the confirmation.
                showSureCancelDialog(getString(R.string.nqdczglsdmmm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        resetPassword();

                    }
                });
            }
        });
    }

    private void initView() {

        //title
        initTitle();


        // These lookups need setContentView done and must come before initEvent, which attaches a
        // listener to resetButton.
        headImage = (ImageView) findViewById(R.id.teacherinfo_head_iv);
        nameText = (TextView) findViewById(R.id.teacherinfo_name_tv);
        sexText = (TextView) findViewById(R.id.teacherinfo_sex_tv);
        phoneText = (TextView) findViewById(R.id.teacherinfo_phone_tv);
        subjectText = (TextView) findViewById(R.id.studentinfo_subject_tv);
        classText = (TextView) findViewById(R.id.teacherinfo_class_tv);
        loginText = (TextView) findViewById(R.id.teacherinfo_login_tv);
        resetButton = (Button) findViewById(R.id.teacherinfo_reset_btn);

        //校管理员可见重置密码
        if (!TextUtils.equals("admin", mLogin_object.getRole())) {
            // Only a role exactly equal to "admin" keeps the login field and reset button; any
            // other role, including null, makes both GONE.
            loginText.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取通过eventbus 发送而来的 老师实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void OnClassStudentInfoEvent(Event_SchoolTeacherInfo event) {

        // Because the subscription is sticky, the latest Event_SchoolTeacherInfo is delivered even
        // if it was posted before this screen subscribed; bindTeacherInfo then fills the views
        // found in initView.
        teacher = event.getTeacher();

        bindTeacherInfo();
    }

    @Override
    protected void initTitle() {
        // Same title setup as the class list screen, with the information string as the label.
        super.initTitle();

        ImageView imageViewLeft = (ImageView) findViewById(R.id.title_label_leftview);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView labelView = (TextView) findViewById(R.id.title_label_centerview);
        labelView.setText(R.string.information);

        ImageView imageViewRight = (ImageView) findViewById(R.id.title_label_rightview);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imageViewRight.setVisibility(View.INVISIBLE);

    }

    /**
     * 重置密码
     */
    private void resetPassword() {


        // Sends this one teacher's user id as userIdList, cached under StartRegisterUser_initPwd;
        // the response body is ignored and success only shows the mmczcg toast.
        OkGo.get("https://api.school-portal.example/startM/StartRegisterUser_initPwdByIdList.do?")
                .params("userIdList", teacher.getUserId())
                .cacheKey(Constant.StartRegisterUser_initPwd)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(SchoolTeacherInfoActivity.this.mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String model, Call call, Response response) {
                        Toast.makeText(SchoolTeacherInfoActivity.this.mContext, R.string.mmczcg, Toast.LENGTH_SHORT).show();

                    }
                });
    }


}
