/*
 * Collects a teacher's name, sex and optional birthday, then submits them through the presenter,
 * with no name check first. onCreate runs initView, initEvent and then initData, because each step
 * relies on views or the picker created by the one before. The title's right button runs
 * submitInfo, which rejects an empty name and otherwise shows a three-row summary dialog.
 * Confirming shows the network dialog and passes eleven values to addUserInfo. The presenter then
 * calls back onNetError, which hides that dialog, or onSuccess, which posts a sticky
 * Event_AddStudentInfo_Finish and finishes.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.presenter.RegisterStep4TeacherInputInfoPresenter;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonArray;
import com.orhanobut.dialogplus.DialogPlus;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 老师添加信息对象
 */

public class Register_Step4_Teacher_InputInfo_Activity extends BaseActivity implements RegisterContract.IRegisterStep4TeacherInputInfoSchoolView {

    TextView schoolTextView;
    EditText nameEditText;
    RadioButton maleRadioButton;
    private TextView birthdayTextView; //生日显示框

    /**
     * Created in initView before initEvent attaches its listener, so the order in onCreate must
     * stay the same.
     */
    TimePickerView birthdayPicker; //生日选择器
    /**
     * Filled from intent extras in initData; a missing extra stays null and shows as "null" in the
     * school label.
     */
    private String orgName;
    private String orgId;
    private String userId;
    private String code;
    private String createFlag;
    private String type;
    private String phone;
    private String password;
    private String verifyCode;
    /**
     * Holds the teacher's own name, read straight from the field on each submit.
     */
    private String childName;

    private RegisterStep4TeacherInputInfoPresenter presenter;

    /**
     * initView must run before initEvent, which uses birthdayPicker, and before initData, which
     * writes to schoolTextView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step4_teacher_input_info);
        presenter = new RegisterStep4TeacherInputInfoPresenter(this);
        //初始化视图
        initView();
        //初始化监听事件
        initEvent();
        //初始化数据
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //初始化标题栏，调用基类方法
        initTitle();
        // YEAR_MONTH_DAY limits the picker to date fields, which matches the yyyy-MM-dd format
        // applied on selection.
        birthdayPicker = new TimePickerView(thisActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        birthdayPicker.setTitle(getString(R.string.xzsr));

        schoolTextView = (TextView) findViewById(R.id.inputinfo_school_tv);
        birthdayTextView = (TextView) findViewById(R.id.input_birthday_tv);
        nameEditText = (EditText) findViewById(R.id.inputinfo_childname_et);
        BaseUtils.setEditTextInhibitInputSpeChat(nameEditText);
        maleRadioButton = (RadioButton) findViewById(R.id.inputinfo_m_rb);
        final RadioButton femaleRadioButton = (RadioButton) findViewById(R.id.inputinfo_f_rb);
    }

    /**
     * The right label uses a plain View.OnClickListener here, so every tap runs submitInfo
     * directly.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView mLeftView = (ImageView) findViewById(R.id.title_label_leftview);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mCenterView = (TextView) findViewById(R.id.title_label_centerview);
        mCenterView.setText(R.string.srlsxx);
        TextView mRightView = (TextView) findViewById(R.id.title_label_rightview);
        mRightView.setText(R.string.tj);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交事件
                submitInfo();
            }
        });
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        //生日选项
        findViewById(R.id.inputinfo_birthday_ll).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                //显示TimePickerView
                birthdayPicker.show();
            }
        });

        //选择事件
        birthdayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A picked date of 5 March 2012 is shown as "2012-03-05", and that text is sent as
                // the birthday.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                birthdayTextView.setText(sdf.format(date));
                // Opaque dark grey text is set once a date is chosen; submitInfo detects an
                // unpicked date by the label's content.
                birthdayTextView.setTextColor(0xFF333333);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only the school name is shown; the other extras are kept for the presenter call.
        code = getIntent().getStringExtra("code");
        userId = getIntent().getStringExtra("userId");
        orgName = getIntent().getStringExtra("orgname");
        orgId = getIntent().getStringExtra("orgid");
        createFlag = getIntent().getStringExtra("create");
        getIntent().getStringExtra("role");
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        verifyCode = getIntent().getStringExtra("verifyCode");
        //显示学校信息
        showSchoolInfo();
    }

    /**
     * Closes the network dialog that the confirm button opened before calling addUserInfo.
     */
    @Override
    public void onNetError(String msg) {
        super.onNetError(msg);
        hideNetWorkDialog();
    }


    /**
     * 提交信息
     */
    private void submitInfo() {
        // The analytics event is logged before validation, so taps rejected for an empty name are
        // also counted.
        MobclickAgent.onEvent(thisActivity, "INPUT_TEAINFO_SEND");
        // The text is taken untrimmed, so only a zero-length field triggers the toast.
        childName = nameEditText.getText().toString();
        if (TextUtils.isEmpty(childName)) {
            Toast.makeText(mContext, R.string.qtxxm, Toast.LENGTH_SHORT).show();
        } else {
            //姓名
            String name = getString(R.string.xmmh) + childName;
            // "F" is sent whenever male is not checked, including when neither button is checked.
            String sex = maleRadioButton.isChecked() ? "M" : "F";
            // If the label still contains the R.string.qxz text, no date was chosen and an empty
            // birthday is sent.
            String birthday = birthdayTextView.getText().toString().contains(getString(R.string.qxz)) ? "" : birthdayTextView.getText().toString();

            String sexItem = getString(R.string.xbmh) + (maleRadioButton.isChecked() ? getString(R.string.nam) : getString(R.string.women));
            String birthdayItem = getString(R.string.srmh) + (birthdayTextView.getText().toString().contains(getString(R.string.qxz)) ? getString(R.string.wtx) : birthdayTextView.getText().toString());
            // Three display rows: name, sex and birthday; an unpicked date shows the R.string.wtx
            // text.
            String[] nameArray = {name, sexItem, birthdayItem};

            //显示内容
            final DialogPlus confirmDialog = DialogPlus.newDialog(thisActivity)
                    .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content, nameArray))
                    .setCancelable(false)
                    .setPadding(25, 25, 25, 25)
                    .setFooter(R.layout.register_inputstudentinfo_footer)
                    .setGravity(Gravity.CENTER)
                    .create();
            View view = confirmDialog.getFooterView();
            View closeButton = view.findViewById(R.id.footer_close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing leaves the field as it is, so the user can edit and submit again.
                    MobclickAgent.onEvent(thisActivity, "TEAINFO_MODIFY");
                    confirmDialog.dismiss();
                }
            });
            // The submit listener reads these copies; childName itself is read from the field when
            // the request is sent.
            final String finalSex = sex;
            final String finalBirthday = birthday;
            View submitButton = view.findViewById(R.id.footer_confirm_button);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(thisActivity, "TEAINFO_CONFIRM");
                    confirmDialog.dismiss();

                    // Shown before the request and hidden in onNetError; on success the screen
                    // finishes instead.
                    showNetWorkDialog();
                    //提交数据网络请求
                    presenter.addUserInfo(phone, password, verifyCode, createFlag, code, userId, childName,
                            finalSex, finalBirthday, orgId, type);
                }
            });
            // The keyboard is hidden after the dialog appears, so it does not cover the summary.
            confirmDialog.show();
            //隐藏软件盘
            hideKeyboard();
        }
    }

    /**
     * 获取学校信息
     */
    private void showSchoolInfo() {
        //设置学校名称
        schoolTextView.setText(getString(R.string.sqjy) + "[" + orgName + "]");
    }

    /**
     * Posts the finish event as sticky, so screens that register later still receive it, and then
     * closes this screen.
     */
    @Override
    public void onSuccess(JsonArray jsonArray) {
        // 注册或申请成功：关闭注册的各个界面
        Toast.makeText(mContext, R.string.tjcg, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().postSticky(new Event_AddStudentInfo_Finish(orgId, userId, ""));
        thisActivity.finish();
    }
}
