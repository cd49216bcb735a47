/*
 * Collects a join code, typed or scanned from a QR code, and routes it by two intent extras: a
 * non-empty "teacher" switches the screen to joining a school instead of a class, and "type" picks
 * between a re-apply or class-change flow and a fresh join. Re-apply and change flows post an
 * EventBus event and close at once, while fresh joins go through the presenter. The presenter
 * answers through the two onSuccess overloads, which either open the next registration screen or,
 * for a class join with type "applyagain", send a class-change request to the server. The extras
 * read in onCreate and the last submitted code are shared state that every later step forwards.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.BanjishuomingAdapter;
import cn.com.obretec.xiaobilin.adapters.XuexiaoshuomingAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.events.Event_StudentChangeApply;
import cn.com.obretec.xiaobilin.events.Event_StudentChangeClass;
import cn.com.obretec.xiaobilin.events.Event_TeacherChangeApply;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserInfo;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.model.Model_JoinCode;
import cn.com.obretec.xiaobilin.modules.register.model.Model_JoinCode2;
import cn.com.obretec.xiaobilin.modules.register.presenter.RegisterStep3StudentAddClassPresenter;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.google.zxing.activity.CaptureActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.CommonUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册向导设置码
 */
public class RegisterSetCodeActivity extends BaseActivity implements RegisterContract.IRegisterStep3StudentAddClassSchoolView {

    /**
     * 扫描二维码请求码
     */
    private int scanRequestCode = 1;
    /**
     * 扫描二维码结果码
     */
    private int scanResultCode = 161;

    /**
     * These fields are copied once from the launching intent and never reassigned; a null or empty
     * teacher means class mode everywhere in this screen.
     */
    private String userId;
    private String teacher;
    private String type;
    private String create;
    /**
     * Defaults to 0 when the extra is absent; only the value 1 routes a successful join to the
     * Step4 input-info screens, and any other value goes to RegisterActivity.
     */
    private int    newRole;
    private String role;

    //编辑框
    private EditText classCodeEdit;
    //title
    private TextView titleText;
    //提示信息
    private TextView msg1Text;
    private TextView msg2Text;
    //说明
    private TextView explainText;
    //底部
    private LinearLayout bottomLine;

    //说明弹窗
    private DialogPlus explainDialog;

    /**
     * Built with this activity as its view, so its results come back through
     * onSuccess(Model_JoinCode) and onSuccess(Model_JoinCode2).
     */
    private RegisterStep3StudentAddClassPresenter presenter;

    //用户输入的邀请码
    private String inputCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step3_student_add_class);
        userId = getIntent().getStringExtra("userId");
        teacher = getIntent().getStringExtra("teacher");
        type = getIntent().getStringExtra("type");
        create = getIntent().getStringExtra("create");
        newRole = getIntent().getIntExtra("newRole",0);
        role = getIntent().getStringExtra("role");

        // The presenter must exist before any click handler can fire, and initView must run before
        // initEvent and initData because both dereference the view fields it assigns.
        presenter = new RegisterStep3StudentAddClassPresenter(this);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitle();
        classCodeEdit = (EditText) findViewById(R.id.classcode_et);
        msg1Text = (TextView) findViewById(R.id.step3addclss_msg1_tv);
        msg2Text = (TextView) findViewById(R.id.step3addclss_msg2_tv);
        explainText = (TextView) findViewById(R.id.banjishuoming_tv);
        bottomLine = (LinearLayout) findViewById(R.id.bottom_line_ll);
    }

    /**
     * Only teacher mode changes the texts here; in class mode the layout's defaults and the title
     * set in initTitle stay as they are.
     */
    private void initData()
    {
        bindTeacherModeViews();
    }

    /**
     * Wires the shared title bar: the left icon closes the screen, the centre shows the class
     * title, and the right icon is given an empty listener and hidden.
     */
    @Override
    protected void initTitle() {
        super.initTitle();

        ImageView leftImg = (ImageView) findViewById(R.id.title_label_leftview);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.title_label_centerview);
        titleText.setText(R.string.sqjrbj);

        //初始化titleright
        ImageView rightImg = (ImageView) findViewById(R.id.title_label_rightview);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // INVISIBLE rather than GONE keeps the icon's space, so the title bar layout does not
        // shift.
        rightImg.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {

        // The explanation dialog is rebuilt on every tap, with the adapter chosen by mode:
        // XuexiaoshuomingAdapter when teacher is non-empty, BanjishuomingAdapter otherwise.
        explainText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                //显示说明弹窗
                GridHolder gridHolder = new GridHolder(1);
                BaseAdapter adapter = null;
                if(!TextUtils.isEmpty(teacher))
                {
                    adapter = new XuexiaoshuomingAdapter(thisActivity);
                }else
                {
                    adapter = new BanjishuomingAdapter(thisActivity);
                }

                // With setCancelable(false), back and outside taps do not close the dialog; it
                // closes only when an item or the footer close icon is tapped.
                explainDialog = DialogPlus.newDialog(thisActivity)
                        .setContentHolder(gridHolder)
                        .setGravity(Gravity.CENTER)
                        .setCancelable(false)
                        .setAdapter(adapter)
                        .setHeader(R.layout.banjishuoming_header)
                        .setFooter(R.layout.banjishuoming_footer)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                // The footer view exists only after create(), so the close listener has to be
                // attached after the dialog is built.
                ImageView close_iv = (ImageView)explainDialog.getFooterView().findViewById(R.id.banjishuoming_close_iv);
                close_iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View v) {
                        explainDialog.dismiss();
                    }
                });
                explainDialog.show();
            }
        });

        View scanViewById = findViewById(R.id.saoyisao);
        // If the camera is usable, the scanner starts with scanRequestCode (1); otherwise
        // permissions are requested, and onHasPermissions retries the launch once they are
        // granted.
        scanViewById.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                if (CommonUtil.isCameraCanUse()) {
                    Intent intent = new Intent(thisActivity, CaptureActivity.class);
                    startActivityForResult(intent, scanRequestCode);
                } else {
                    verifyCameraPermissions();
                }
            }
        });

        View nextViewById = findViewById(R.id.addclass_next_btn);
        nextViewById.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Kept in a field because the onSuccess callbacks later forward it as the "code"
                // extra or as theCode in the class-change request. The text is not trimmed, so
                // input of only spaces passes the empty check.
                inputCode = classCodeEdit.getText().toString();

                if (TextUtils.isEmpty(inputCode)) {
                    Toast.makeText(mContext, R.string.qsrwzdm, Toast.LENGTH_SHORT).show();
                    return;
                }
                //隐藏虚拟键盘
                hideKeyboard();

                // Routing: a teacher with type "changeapply" posts Event_TeacherChangeApply and
                // closes, and any other teacher type calls joinByCode2 with "2". A student with
                // "changeclass" posts Event_StudentChangeClass, with "changeapply" posts
                // Event_StudentChangeApply, and otherwise calls joinByCode with "0".
                if(!TextUtils.isEmpty(teacher))
                {
                    if(TextUtils.equals(type, "changeapply"))//再次申请
                    {
                        // Posted sticky, so EventBus keeps it for subscribers that register later,
                        // unlike the plain posts in the student branch; the second and fourth
                        // arguments are empty strings.
                        EventBus.getDefault().postSticky(new Event_TeacherChangeApply(inputCode,"",userId,""));
                        thisActivity.finish();
                    }else
                    {
                        presenter.joinByCode2(inputCode, "2");//老师申请加入学校
                    }

                }
                else
                {
                    if (TextUtils.equals(type, "changeclass"))//更改申请班级
                    {
                        EventBus.getDefault().post(new Event_StudentChangeClass(inputCode));
                        thisActivity.finish();
                    } else if (TextUtils.equals(type, "changeapply"))//再次申请
                    {
                        EventBus.getDefault().post(new Event_StudentChangeApply(inputCode,"",userId,""));
                        thisActivity.finish();
                    } else {
                        presenter.joinByCode(inputCode, "0");//加入班级
                    }
                }

            }
        });


        // Hands the same registration state to the class-picking screen, so it can continue the
        // flow in place of a typed code; teacher is forwarded only when non-empty.
        View selectViewById = findViewById(R.id.addclass_selectclass_tv);
        selectViewById.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(thisActivity, Register_SelectClass_Activity.class);
                if( !TextUtils.isEmpty(teacher)){
                    intent.putExtra( "teacher", teacher );
                }

                intent.putExtra( "userId", userId );
                intent.putExtra( "create", create );
                intent.putExtra( "role", role );
                intent.putExtra( "type", type );
                intent.putExtra( "newRole", newRole );

                startActivity(intent);
            }
        });
    }

    /**
     * Only the result code is compared with scanResultCode (161). The scanned text from the
     * "qr_scan_result" extra is placed in the edit box, and the user still has to tap next to
     * submit it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == scanResultCode) {
            Bundle bundle = data.getExtras();
            String classcode = bundle.getString("qr_scan_result");
            classCodeEdit.setText(classcode);
        }
    }

    @Override
    public void onHasPermissions(int requestCode) {
        // After permissions are granted, the camera check is repeated before the scanner opens, so
        // a camera that is still unusable leaves the screen unchanged.
        super.onHasPermissions(requestCode);
        if (CommonUtil.isCameraCanUse()) {
            Intent intent = new Intent(thisActivity, CaptureActivity.class);
            startActivityForResult(intent, scanRequestCode);
        }
    }

    /**
     * Result of a class join. A null model is ignored; otherwise the analytics event is logged,
     * and type "applyagain" sends a class-change request instead of opening a new screen.
     */
    @Override
    public void onSuccess(Model_JoinCode data) {
        if (data != null) {

            MobclickAgent.onEvent(thisActivity, "APPLY_JOIN_CLASS_NEXT");
            if (TextUtils.equals("applyagain", type))
            {
                //更改班级
                studentChangeClassByUser(data);
            } else
            {
                // newRole 1 opens the student info screen with type "1" and the phone of the
                // logged-in user. Any other value opens RegisterActivity with type "0" and no
                // phone. Both receive the school, grade, class, namespace and class id from the
                // model.
                if(newRole == 1)
                {
                    //跳转到输入学生信息界面
                    Intent intent = new Intent(thisActivity, Register_Step4_Student_InputInfo_Activity.class);
                    intent.putExtra("code", inputCode);
                    intent.putExtra("userId", userId);
                    intent.putExtra("orgname", data.getSchoolName());
                    intent.putExtra("gradename", data.getGrade());
                    intent.putExtra("classname", data.getClassName());
                    intent.putExtra("orgid", data.getNamespace());
                    intent.putExtra("classid", data.getId());
                    intent.putExtra("create", create);
                    intent.putExtra("role", role);
                    intent.putExtra("hasRight", "y");
                    intent.putExtra("type", "1");
                    intent.putExtra("phone", mLogin_object.getPhone());
                    startActivity(intent);
                }else
                {
                    //跳转到注册界面
                    Intent intent = new Intent(thisActivity, RegisterActivity.class);
                    intent.putExtra("code", inputCode);
                    intent.putExtra("userId", userId);
                    intent.putExtra("orgname", data.getSchoolName());
                    intent.putExtra("gradename", data.getGrade());
                    intent.putExtra("classname", data.getClassName());
                    intent.putExtra("orgid", data.getNamespace());
                    intent.putExtra("classid", data.getId());
                    intent.putExtra("create", create);
                    intent.putExtra("role", role);
                    intent.putExtra("type", "0");
                    intent.putExtra("hasRight", "y");
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Closes this screen when Event_AddStudentInfo_Finish arrives, so it leaves the back stack
     * once student info has been added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserInfoFinish(Event_AddStudentInfo_Finish event) {
        // 关闭当前窗口
        thisActivity.finish();
    }

    /**
     * Same handling for the teacher re-apply event that the next button posts in teacher mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTChangeEvent(Event_TeacherChangeApply event)
    {
        //关闭当前界面
        thisActivity.finish();
    }

    /**
     * Same handling for the student re-apply event; Event_StudentChangeClass has no handler here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(Event_StudentChangeApply event)
    {
        //关闭当前界面
        thisActivity.finish();
    }

    /**
     * Sends a GET with the logged-in user's id, current class id, current org id as namespace,
     * role "student" and inputCode as theCode. Class and org ids come from UserInfoByTokenService
     * rather than from the returned model, and the response is cached under
     * Constant.StartRegisterUser_changeClassByUser with CacheMode.DEFAULT.
     */
    public void studentChangeClassByUser(final Model_JoinCode data)
    {
        OkGo.get("https://school.example/startM/StartRegisterUser_changeClassByUser.do?")
                .params("userId",mLogin_object.getUserId())
                .params("classId",UserInfoByTokenService.getCurrentUserClassId(mLogin_object))
                .params("role","student")
                .params("namespace",UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("theCode",inputCode)
                .cacheKey(Constant.StartRegisterUser_changeClassByUser)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity,String.class) {
                    // On failure, the exception message is shown as a toast and the screen stays
                    // open so the user can try another code.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(thisActivity,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    // On success, a toast is shown, the callback's progress dialog is dismissed if
                    // present, Event_UpdateUserInfo with the login object is posted so subscribers
                    // can refresh, and this screen closes.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity,R.string.czcg,Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        EventBus.getDefault().post(new Event_UpdateUserInfo(mLogin_object));
                        thisActivity.finish();
                    }
                });
    }

    /**
     * bind to teacher mode
     */
    private void bindTeacherModeViews()
    {
        // In teacher mode, the title, hint, both messages and the explanation link switch to
        // school wording, and the bottom row is hidden; class mode leaves them untouched.
        if( !TextUtils.isEmpty(teacher) )
        {
            titleText.setText(R.string.sqjrxx);
            classCodeEdit.setHint(R.string.qsrxxdm);
            msg1Text.setText(R.string.srxdmjrxx);
            msg2Text.setText(R.string.myxxdm);
            explainText.setText(R.string.smsxxm);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Result of a school join. A null model is ignored; otherwise the "teacher" extra is always
     * set to the literal "teacher", and the org name and id come from the model.
     */
    @Override
    public void onSuccess(Model_JoinCode2 data) {
        if ( data != null ){

            MobclickAgent.onEvent(thisActivity, "APPLY_JOIN_SCHOOL_NEXT");
            // newRole 1 opens the teacher info screen with type "1" and the user's phone. Any
            // other value opens RegisterActivity without type, hasRight or phone, unlike the
            // class-join branch.
            if(newRole == 1)
            {
                //跳转到输入老师信息界面
                Intent intent = new Intent(thisActivity, Register_Step4_Teacher_InputInfo_Activity.class);

                intent.putExtra("teacher", "teacher");
                intent.putExtra("code", inputCode );
                intent.putExtra( "userId", userId );
                intent.putExtra( "orgname", data.getOrganizationName() );
                intent.putExtra( "orgid", data.getId() );
                intent.putExtra( "create", create );
                intent.putExtra( "role", role );
                intent.putExtra("type", "1");
                intent.putExtra("phone", mLogin_object.getPhone());
                startActivity(intent);
            }else
            {
                //跳转到注册界面
                Intent intent = new Intent(thisActivity, RegisterActivity.class);

                intent.putExtra("teacher", "teacher");
                intent.putExtra("code", inputCode );
                intent.putExtra( "userId", userId );
                intent.putExtra( "orgname", data.getOrganizationName() );
                intent.putExtra( "orgid", data.getId() );
                intent.putExtra( "create", create );
                intent.putExtra( "role", role );
                startActivity(intent);
            }
        }
    }
}
