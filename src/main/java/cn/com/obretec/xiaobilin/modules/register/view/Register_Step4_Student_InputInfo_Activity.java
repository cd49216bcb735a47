/*
 * Collects a child's registration details, checks the name with the server, and then sends the
 * details through the presenter. onCreate must run initView before initEvent and initData, because
 * those two use the picker and text views that initView creates. The title's right button runs
 * submitInfo, which stores childName and sends a GET name check. Only a success flag leads to
 * showConfirmDialog, which validates the entries, shows a summary and passes sixteen values to
 * addUserInfo. The presenter answers through onSuccess(String) or onSuccess2(JsonArray), and both
 * lead to a sticky Event_AddStudentInfo_Finish and a finished screen.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.Object_StartRegisterUser_checkNameByUser;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.presenter.RegisterStep4StudentInputInfoPresenter;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入学生信息
 */
public class Register_Step4_Student_InputInfo_Activity extends BaseActivity implements RegisterContract.IRegisterStep4StudentInputInfoSchoolView {

    /**
     * Built in initView; initEvent attaches its select listener, so initView has to run first.
     */
    TimePickerView birthdayPicker; //生日选择器
    /**
     * Filled from intent extras in initData and only read after that; an absent extra stays null
     * and appears as "null" in the label text.
     */
    private String orgName, gradeName, className;
    private String orgId;
    private String classId;
    private String userId;
    /**
     * Whether this is empty decides which dialog onSuccess(String) builds, and it is also sent as
     * theCode in the name check.
     */
    private String code;
    private String createFlag;
    private String type;
    private String phone, password;
    private String verifyCode;
    /**
     * Only read when it is forwarded as the first argument of presenter.addUserInfo.
     */
    private String hasRight;

    TextView classTextView;         //班级信息
    TextView schoolTextView;        //学校信息
    EditText childNameEditText;     //孩子姓名
    EditText youNameEditText;       //你的姓名
    EditText studentCodeEditText;   //学号
    RadioButton fatherRadioButton;  //父亲
    RadioButton motherRadioButton;  //母亲
    RadioButton maleRadioButton;    //男
    private TextView birthdayTextView; //生日文本
    /**
     * Reassigned on every showConfirmDialog call, so the listeners always dismiss the newest
     * dialog.
     */
    private DialogPlus confirmDialog;  //确认Dialog
    private DialogPlus waitDialog;     //等待Dialog
    private DialogPlus waitCodeDialog; //带口令的等待Dialog

    private RegisterStep4StudentInputInfoPresenter presenter; //请求业务
    /**
     * Set from the trimmed field on each submit, then read by the name check, the confirm dialog,
     * the presenter call and the success dialog text.
     */
    private String childName;

    /**
     * The order matters: initView creates the picker and views, initEvent binds to the picker, and
     * initData writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step4_student_input_info);
        presenter = new RegisterStep4StudentInputInfoPresenter(this);

        //初始化视图
        initView();
        //初始化监听事件
        initEvent();
        //初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        code = getIntent().getStringExtra("code");
        userId = getIntent().getStringExtra("userId");
        orgName = getIntent().getStringExtra("orgname");
        gradeName = getIntent().getStringExtra("gradename");
        className = getIntent().getStringExtra("classname");
        orgId = getIntent().getStringExtra("orgid");
        classId = getIntent().getStringExtra("classid");
        type = getIntent().getStringExtra("type");
        createFlag = getIntent().getStringExtra("create");
        getIntent().getStringExtra("role");
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        verifyCode = getIntent().getStringExtra("verifyCode");
        hasRight = getIntent().getStringExtra("hasRight");
        //显示学校信息
        showSchoolInfo();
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
                // Formats the picked date as yyyy-MM-dd, so 5 March 2012 becomes "2012-03-05";
                // showConfirmDialog later sends this text as the birthday.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                birthdayTextView.setText(sdf.format(date));
                // Opaque dark grey text marks that a date has been chosen; the placeholder text
                // itself is detected by its content, not by colour.
                birthdayTextView.setTextColor(0xFF333333);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //初始化标题栏，调用基类方法
        initTitle();
        // YEAR_MONTH_DAY limits the picker to date fields, which matches the date-only format used
        // on selection.
        birthdayPicker = new TimePickerView(thisActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        birthdayPicker.setTitle(getString(R.string.xzsr));


        classTextView = (TextView) findViewById(R.id.inputinfo_class_tv);
        schoolTextView = (TextView) findViewById(R.id.inputinfo_school_tv);
        birthdayTextView = (TextView) findViewById(R.id.input_birthday_tv);
        //设置输入框不能输入特殊字符
        childNameEditText = (EditText) findViewById(R.id.inputinfo_childname_et);
        BaseUtils.setEditTextInhibitInputSpeChat(childNameEditText);
        youNameEditText = (EditText) findViewById(R.id.inputinfo_youname_et);
        BaseUtils.setEditTextInhibitInputSpeChat(youNameEditText);
        studentCodeEditText = (EditText) findViewById(R.id.inputinfo_studentcode_et);
        BaseUtils.setEditTextInhibitInputSpeChat(studentCodeEditText);
        fatherRadioButton = (RadioButton) findViewById(R.id.inputinfo_father_rb);
        motherRadioButton = (RadioButton) findViewById(R.id.inputinfo_mother_rb);
        final RadioButton otherRadioButton = (RadioButton) findViewById(R.id.inputinfo_other_rb);
        maleRadioButton = (RadioButton) findViewById(R.id.inputinfo_m_rb);
        final RadioButton femaleRadioButton = (RadioButton) findViewById(R.id.inputinfo_f_rb);
    }

    /**
     * The left icon just finishes the screen; the right label runs submitInfo through
     * onClickAvoidForce.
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
        mCenterView.setText(R.string.srxxxx);

        TextView mRightView = (TextView) findViewById(R.id.title_label_rightview);
        mRightView.setText(R.string.tj);
        mRightView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                //提交事件
                submitInfo();
            }
        });
    }

    /**
     * Picks one of two non-cancelable dialogs by whether code is empty; the token argument is not
     * read.
     */
    @Override
    public void onSuccess(String token) {
        if (!TextUtils.isEmpty(code)) {
            View localView = getLayoutInflater().inflate(R.layout.register_waitcode, null);
            TextView topTextView = (TextView) localView.findViewById(R.id.waitcode_tv);
            TextView bottomTextView = (TextView) localView.findViewById(R.id.waitcode_tv2);

            // Uses the childName from the last submit together with the grade and class names read
            // in initData.
            topTextView.setText(childName + getString(R.string.jznhth));
            bottomTextView.setText(getString(R.string.hyjr) + gradeName + className);
            // setCancelable(false) means the footer button is the only way out, so the event is
            // always posted before the screen closes.
            waitCodeDialog = DialogPlus.newDialog(thisActivity)
                    .setPadding(50, 50, 50, 50)
                    .setContentHolder(new ViewHolder(localView))
                    .setCancelable(false)
                    .setFooter(R.layout.register_wait_footer)
                    .setGravity(Gravity.CENTER)
                    .create();
            // The register_wait_footer layout must contain footer_confirm_button; both branches
            // look it up the same way.
            final Button button = (Button) waitCodeDialog.getFooterView().findViewById(R.id.footer_confirm_button);
            button.setText(R.string.jrxy);
            //点击确认按钮，跳转到MainActivity
            button.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    //成功后收回Dialog
                    waitCodeDialog.dismiss();
                    //发送注册成功
                    EventBus.getDefault().postSticky(new Event_AddStudentInfo_Finish(orgId, userId, ""));
                    // Only this branch opens MainActivity; the other branch just finishes and
                    // returns to the previous screen.
                    Intent MainIntent = new Intent(mContext, MainActivity.class);
                    startActivity(MainIntent);
                    thisActivity.finish();
                }
            });
            //延迟弹出dialog
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitCodeDialog.show();
                }
            }, 200);
        } else {
            //提交成功后等待dialog
            View localView = getLayoutInflater().inflate(R.layout.register_wait, null);
            waitDialog = DialogPlus.newDialog(thisActivity)
                    .setPadding(50, 50, 50, 50)
                    .setContentHolder(new ViewHolder(localView))
                    .setCancelable(false)
                    .setFooter(R.layout.register_wait_footer)
                    .setGravity(Gravity.CENTER)
                    .create();
            // The same footer layout is used here, but its default button text is kept.
            final Button button = (Button) waitDialog.getFooterView().findViewById(R.id.footer_confirm_button);
            button.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    // Sticky posting lets subscribers that register after this call still receive
                    // the finish event.
                    EventBus.getDefault().postSticky(new Event_AddStudentInfo_Finish(orgId, userId, ""));
                    //关闭即可
                    waitDialog.dismiss();
                    thisActivity.finish();
                }
            });
            //延迟弹出dialog
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitDialog.show();
                }
            }, 200);
        }
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        // The analytics event is logged before any validation, so every tap on the submit button
        // is counted.
        MobclickAgent.onEvent(thisActivity, "INPUT_STUINFO_SEND");
        // Trimming turns a whitespace-only name into an empty string, which showConfirmDialog
        // rejects once the check succeeds.
        childName = childNameEditText.getText().toString().trim();
        //校验学生姓名
        checkStudentName();
    }

    /**
     * 校验学生姓名是否存在
     */
    private void checkStudentName() {
        // The request is tagged with this activity so OkGo can find it by tag; NO_CACHE means the
        // cache key is not used to serve a stored reply.
        OkGo.get("https://www.school-app.example/startM/StartRegisterUser_checkNameByUser.do?")
                .tag(this)
                .params("namespace", orgName)
                .params("theCode", code)
                .params("classId", classId)
                .params("studentName", childName)
                .cacheKey(Constant.StartRegisterUser_checkNameByUser)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<Object_StartRegisterUser_checkNameByUser>(Object_StartRegisterUser_checkNameByUser.class,1) {
                    @Override
                    public void onSuccess(Object_StartRegisterUser_checkNameByUser object, Call call, Response response) {
                        // A true flag moves on to confirmation; otherwise each returned entry is
                        // listed and the user is pointed to login.
                        if (object.isSuccess()) {
                            //显示信息确认Dialog
                            showConfirmDialog();
                        } else {
                            // 显示存在的学生信息
                            String phones = getString(R.string.yczyxtmxs);
                            // Each entry adds its name and a masked phone: the first three digits,
                            // "****", then the last four, so 13812345678 becomes "138****5678",
                            // followed by a newline.
                            for (Object_StartRegisterUser_checkNameByUser.DataBean localBean : object.getData()) {
                                phones += localBean.getStudentName() + localBean.getPhone().substring(0, 3) + "****" +
                                        localBean.getPhone().substring(localBean.getPhone().length() - 4, localBean.getPhone().length()) + "\n";
                            }
                            // The positive action closes this screen and opens LoginActivity.
                            showSureCancelDialog(getString(R.string.tips), phones, getString(R.string.qdl), getString(R.string.qd),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            Intent LoginIntent = new Intent(thisActivity, LoginActivity.class);
                                            thisActivity.startActivity(LoginIntent);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Calls super first, then checks whether the message text contains
                        // "IllegalStateException"; that case gets the class-closed toast, and any
                        // other message is shown as it is.
                        super.onError(call, response, e);
                        //非法状态时提示班级已关闭
                        if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("IllegalStateException")) {
                            Toast.makeText(mContext, "当前班级已关闭请联系班主任开通", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 显示确认Dialog
     */
    private void showConfirmDialog() {
        // The child name is checked first, then the parent's raw field; the first one that is
        // empty shows its toast and stops the method.
        if (TextUtils.isEmpty(childName)) {
            Toast.makeText(mContext, R.string.qtxhzxm, Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(youNameEditText.getText().toString())) {
            Toast.makeText(mContext, R.string.qtxndxm, Toast.LENGTH_SHORT).show();
            return;
        }

        //姓名
        String name = getString(R.string.hzxm) + ":" + childName;
        //关系
        String relationText;
        String relation;

        // Any state other than father or mother checked, including nothing checked, maps to
        // "other".
        if (fatherRadioButton.isChecked()) {
            relationText = getString(R.string.fq);
            relation = "father";
        } else if (motherRadioButton.isChecked()) {
            relationText = getString(R.string.mq);
            relation = "mother";
        } else {
            relationText = getString(R.string.qt);
            relation = "other";
        }

        // "F" is sent whenever male is not checked, so an unselected pair also yields "F".
        String sex = maleRadioButton.isChecked() ? "M" : "F";

        // If the label still contains the R.string.qxz text, no date was picked and an empty
        // birthday is sent.
        String birthday = birthdayTextView.getText().toString().contains(getString(R.string.qxz)) ? "" : birthdayTextView.getText().toString();
        // Both optional values are trimmed and fall back to "" when the field is empty.
        String youname = TextUtils.isEmpty(youNameEditText.getText().toString()) ? "" : youNameEditText.getText().toString().trim();
        String studentCode = TextUtils.isEmpty(studentCodeEditText.getText().toString()) ? "" : studentCodeEditText.getText().toString().trim();

        // These rows only build the display; for example, a checked male button shows the label
        // plus R.string.nam, while "M" is what gets sent.
        String sexItem = getString(R.string.hzxbmh) + (maleRadioButton.isChecked() ? getString(R.string.nam) : getString(R.string.women));
        String relationItem = getString(R.string.gxmh) + relationText;
        String birthdayItem = getString(R.string.hzsrmh) + (birthdayTextView.getText().toString().contains(getString(R.string.qxz)) ? getString(R.string.wtx) : birthdayTextView.getText().toString());
        String youItem = getString(R.string.ndxmmh) + (TextUtils.isEmpty(youNameEditText.getText().toString()) ? getString(R.string.wtx) : youNameEditText.getText().toString());
        // Five rows in a fixed order: name, sex, relation, birthday and parent name, each shown
        // through R.layout.confirm_content.
        String[] nameArray = {name, sexItem, relationItem, birthdayItem, youItem};
        // The submit listener below reads these copies.
        String finalRelation = relation;
        String finalSex = sex;
        String finalBirthday = birthday;
        confirmDialog = DialogPlus.newDialog(thisActivity)
                .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content, nameArray))
                .setCancelable(false)
                .setPadding(25, 25, 25, 25)
                .setFooter(R.layout.register_inputstudentinfo_footer)
                .setGravity(Gravity.CENTER)
                .create();
        // The footer layout register_inputstudentinfo_footer supplies both the close button and
        // the confirm button.
        View view = confirmDialog.getFooterView();
        View closeButton = view.findViewById(R.id.footer_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisActivity, "STUINFO_MODIFY");
                // Closing only dismisses the dialog, so the fields stay editable and submitting
                // again repeats the name check.
                confirmDialog.dismiss();
            }
        });
        View submitButton = view.findViewById(R.id.footer_confirm_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisActivity, "STUINFO_CONFIRM");
                // The dialog is dismissed before the request; the argument order must match the
                // presenter's addUserInfo parameter order exactly.
                confirmDialog.dismiss();
                //提交数据网络请求
                presenter.addUserInfo(hasRight, phone, password, verifyCode, studentCode, createFlag, code,
                        userId, childName, finalRelation, finalSex, finalBirthday, youname, classId, orgId, type);
            }
        });
        // The keyboard is hidden after the dialog is shown, so it does not cover the summary.
        confirmDialog.show();
        //隐藏软件盘
        hideKeyboard();
    }

    /**
     * Unlike onSuccess(String), this posts the sticky event right away and finishes without
     * showing a dialog.
     */
    @Override
    public void onSuccess2(JsonArray jsonArray) {
        // 新账号注册成功：关闭注册的各个界面，回到登录
        Toast.makeText(mContext, R.string.tjcg, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().postSticky(new Event_AddStudentInfo_Finish(orgId, userId, ""));
        thisActivity.finish();
    }

    /**
     * 获取学校信息
     */
    private void showSchoolInfo() {
        //设置班级名称
        classTextView.setText(getString(R.string.sqjy) + "[" + gradeName + className + "]");
        //设置学校名称
        schoolTextView.setText(getString(R.string.xxmh) + orgName);
    }
}
