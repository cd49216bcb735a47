/*
 * Lets the user pick a school, then a grade and class within it, and passes the chosen code on as
 * an invitation code. The school arrives as an Event_Register_SelectSchoolFinish. For students
 * that starts a grade-list request, and choosing a grade starts a class-list request;
 * onGradeSuccess and onClassSuccess fill the lists. Each upstream change clears the selections
 * below it. The next button branches on teacher and type: change requests are posted as events and
 * the screen closes, otherwise the next registration screen starts with the collected extras.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.events.Event_Register_SelectSchoolFinish;
import cn.com.obretec.xiaobilin.events.Event_StudentChangeApply;
import cn.com.obretec.xiaobilin.events.Event_StudentChangeClass;
import cn.com.obretec.xiaobilin.events.Event_TeacherChangeApply;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.model.Model_Register_School;
import cn.com.obretec.xiaobilin.modules.register.presenter.RegisterStep3StudentSelectClassPresenter;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolClassList;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 不用邀请码，按 学校 → 年级 → 班级 选择要加入的班级（老师只选学校）。
 * extras 与 RegisterSetCodeActivity 相同（teacher、userId、create、role、type、newRole），
 * 选好后按它收到邀请码后的方式继续：选中的学校/班级的代码就是邀请码。
 */
public class Register_SelectClass_Activity extends BaseActivity implements RegisterContract.IRegisterStep3StudentSelectClassSchoolView {

    /**
     * A non-empty value switches to the teacher flow, which needs only a school.
     */
    private String teacher;
    private String userId;
    private String create;
    private String role;
    /**
     * "changeapply" or "changeclass" turns the next step into an event back to the caller instead
     * of a new screen.
     */
    private String type;
    /**
     * newRole 1 goes to the details screen. Any other value, including a missing extra read as 0,
     * goes to RegisterActivity.
     */
    private int newRole;

    private TextView schoolText;
    private TextView gradeText;
    private TextView classText;

    private RegisterStep3StudentSelectClassPresenter presenter;
    /**
     * Null until a school with an id other than "0" arrives.
     */
    private Model_Register_School selectedSchool;
    /**
     * Grade numbers as the server sends them. They are converted to display names only when shown
     * or passed on.
     */
    private List<String> grades = new ArrayList<>();
    private String selectedGrade;
    private List<Model_SchoolClassList> classes = new ArrayList<>();
    private Model_SchoolClassList selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select_class);
        teacher = getIntent().getStringExtra("teacher");
        userId = getIntent().getStringExtra("userId");
        create = getIntent().getStringExtra("create");
        role = getIntent().getStringExtra("role");
        type = getIntent().getStringExtra("type");
        newRole = getIntent().getIntExtra("newRole", 0);
        presenter = new RegisterStep3StudentSelectClassPresenter(this);
        initView();
        initEvent();
    }

    private void initView() {
        initTitle();
        schoolText = (TextView) findViewById(R.id.selectclass_school_tv);
        gradeText = (TextView) findViewById(R.id.selectclass_grade_tv);
        classText = (TextView) findViewById(R.id.selectclass_class_tv);
        // Teachers never pick a grade or class, so those rows are hidden.
        if (!TextUtils.isEmpty(teacher)) {
            gradeText.setVisibility(View.GONE);
            classText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(TextUtils.isEmpty(teacher) ? R.string.sqjrbj : R.string.sqjrxx);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        // Opens school search with a fixed province and city and no area. The result arrives later
        // through onSelectSchoolFinish.
        schoolText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(thisActivity, Register_SelectSchool_Activity.class);
                intent.putExtra("province", "湖南省");
                intent.putExtra("city", "长沙市");
                intent.putExtra("area", "");
                startActivity(intent);
            }
        });
        gradeText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if (selectedSchool == null) {
                    Toast.makeText(mContext, R.string.login_select_school_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Built from the grade list loaded so far. Before the grade reply arrives, the
                // dialog has no items.
                final String[] names = new String[grades.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = BaseUtils.getGradeByNum(grades.get(i));
                }
                new AlertDialog.Builder(thisActivity).setTitle(R.string.qxznj).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedGrade = grades.get(which);
                        gradeText.setText(names[which]);
                        // A new grade invalidates the class. The class is cleared before the
                        // request, so the old grade's classes cannot be picked while the new list
                        // loads.
                        selectedClass = null;
                        classes.clear();
                        classText.setText(R.string.qxzbj);
                        presenter.getClassList(selectedSchool.getId(), selectedGrade);
                    }
                }).show();
            }
        });
        classText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Checks the grade rather than the class list, so the dialog can open empty while
                // classes are still loading.
                if (selectedGrade == null) {
                    Toast.makeText(mContext, R.string.qxznj, Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] names = new String[classes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = classes.get(i).getClassName();
                }
                new AlertDialog.Builder(thisActivity).setTitle(R.string.qxzbj).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedClass = classes.get(which);
                        classText.setText(selectedClass.getClassName());
                    }
                }).show();
            }
        });
        findViewById(R.id.selectclass_next_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The school is required in both flows. Students also need a class, while grade
                // alone is not enough.
                if (selectedSchool == null) {
                    Toast.makeText(mContext, R.string.login_select_school_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(teacher)) {
                    nextForTeacher();
                } else if (selectedClass == null) {
                    Toast.makeText(mContext, R.string.qxzbj, Toast.LENGTH_SHORT).show();
                } else {
                    nextForStudent();
                }
            }
        });
    }

    private void nextForTeacher() {
        // For teachers, the school's code serves as the joining code.
        String code = selectedSchool.getCode();
        if (TextUtils.equals(type, "changeapply")) {
            // Posted sticky, so a subscriber that registers after this screen closes still
            // receives it.
            EventBus.getDefault().postSticky(new Event_TeacherChangeApply(code, "", userId, selectedSchool.getId()));
            finish();
            return;
        }
        Intent intent;
        if (newRole == 1) {
            intent = new Intent(thisActivity, Register_Step4_Teacher_InputInfo_Activity.class);
            intent.putExtra("type", "1");
            // phone comes from the inherited login object, which must already be set when newRole
            // is 1.
            intent.putExtra("phone", mLogin_object.getPhone());
        } else {
            intent = new Intent(thisActivity, RegisterActivity.class);
        }
        intent.putExtra("teacher", "teacher");
        intent.putExtra("code", code);
        intent.putExtra("userId", userId);
        intent.putExtra("orgname", selectedSchool.getOrganizationName());
        intent.putExtra("orgid", selectedSchool.getId());
        intent.putExtra("create", create);
        intent.putExtra("role", role);
        startActivity(intent);
    }

    private void nextForStudent() {
        // For students, the class code serves as the joining code.
        String code = selectedClass.getCode();
        if (TextUtils.equals(type, "changeclass")) {
            // Change requests use plain post, unlike the sticky teacher event, so only subscribers
            // already registered receive them.
            EventBus.getDefault().post(new Event_StudentChangeClass(code));
            finish();
            return;
        }
        if (TextUtils.equals(type, "changeapply")) {
            EventBus.getDefault().post(new Event_StudentChangeApply(code, selectedClass.getId(), userId, selectedSchool.getId()));
            finish();
            return;
        }
        Intent intent;
        if (newRole == 1) {
            intent = new Intent(thisActivity, Register_Step4_Student_InputInfo_Activity.class);
            intent.putExtra("type", "1");
            intent.putExtra("phone", mLogin_object.getPhone());
        } else {
            intent = new Intent(thisActivity, RegisterActivity.class);
            // RegisterActivity also receives type "0". The newRole branch sends "1" instead.
            intent.putExtra("type", "0");
        }
        intent.putExtra("code", code);
        intent.putExtra("userId", userId);
        intent.putExtra("orgname", selectedSchool.getOrganizationName());
        // Passes the display name of the grade, not the number stored in selectedGrade.
        intent.putExtra("gradename", BaseUtils.getGradeByNum(selectedGrade));
        intent.putExtra("classname", selectedClass.getClassName());
        intent.putExtra("orgid", selectedSchool.getId());
        intent.putExtra("classid", selectedClass.getId());
        intent.putExtra("create", create);
        intent.putExtra("role", role);
        intent.putExtra("hasRight", "y");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSchoolFinish(Event_Register_SelectSchoolFinish event) {
        Model_Register_School school = event.getModel_register_school();
        // Any new school clears the grade and class state before checking it, so stale choices
        // from the previous school cannot reach the next step.
        selectedGrade = null;
        selectedClass = null;
        grades.clear();
        classes.clear();
        gradeText.setText(R.string.qxznj);
        classText.setText(R.string.qxzbj);
        // id 为 "0" 的学校尚未开通
        if (TextUtils.equals(school.getId(), "0")) {
            // Clearing selectedSchool keeps the grade picker and the next button blocked until a
            // usable school is chosen.
            selectedSchool = null;
            schoolText.setText(R.string.login_select_school_hint);
            Toast.makeText(mContext, R.string.cxxzwktqfkggly, Toast.LENGTH_SHORT).show();
            return;
        }
        selectedSchool = school;
        schoolText.setText(school.getOrganizationName());
        // Grades are requested only for students. Teachers stop at the school.
        if (TextUtils.isEmpty(teacher)) {
            presenter.getGradeList(school.getId());
        }
    }

    /**
     * 完成学生信息填写后关闭本界面。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserInfoFinish(Event_AddStudentInfo_Finish event) {
        finish();
    }

    @Override
    public void onGradeSuccess(JsonArray result) {
        // Replaces the list. A null reply leaves it empty.
        grades.clear();
        if (result != null) {
            for (JsonElement element : result) {
                // Each element is read as a string. An element that is a JSON object or array with
                // other than one item throws here.
                grades.add(element.getAsString());
            }
        }
    }

    @Override
    public void onClassSuccess(JsonArray result) {
        // Replaces the list. This runs for any class reply, so a late reply for an earlier grade
        // also fills it.
        classes.clear();
        if (result != null) {
            // Each element is parsed into Model_SchoolClassList, whose code and id become the
            // invitation code and classid.
            Gson gson = new Gson();
            for (JsonElement element : result) {
                classes.add(gson.fromJson(element, Model_SchoolClassList.class));
            }
        }
    }
}
