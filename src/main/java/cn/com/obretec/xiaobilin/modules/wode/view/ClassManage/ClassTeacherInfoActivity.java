/*
 * Shows one class teacher's photo, name, sex, phone and subject, taken from a sticky
 * Event_ClassTeacherInfo. A user who arrived with a role extra can also remove that teacher or
 * change their subject. On start it reads the class, grade, namespace and list position from the
 * intent and fetches the school's subject list for that grade, which later serves as the whitelist
 * for subject changes. Removal and subject change are GET requests; on success the user confirms a
 * dialog and the screen posts an event carrying the position, so the teacher list can update its
 * row. The teacher field is set only by that event, and both button handlers read it.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_ClassChangeTeacher;
import cn.com.obretec.xiaobilin.events.Event_ClassRemoveTeacher;
import cn.com.obretec.xiaobilin.events.Event_ClassTeacherInfo;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.Object_ClassList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassTeacherInfoActivity extends BaseActivity {

    private ImageView headView;
    private TextView nameView;
    private TextView phoneView;
    private TextView sexView;
    private TextView subjectView;
    private Button changeButton;
    private Button deleteButton;
    private String role;
    private String classId;
    private String grade;
    private String namespace;
    /**
     * Index of this teacher's row in the list screen's adapter, header rows included; it is only
     * echoed back in the remove and change events, and defaults to 0 when the extra is missing.
     */
    private int position;
    /**
     * Set only by OnClassStudentInfoEvent, so it stays null until that sticky event is delivered.
     */
    private Model_ClassInfo.TeacherList_Object teacher;
    /**
     * Subjects allowed for this namespace and grade, appended by loadSubjects; while it is still
     * empty, every subject change is rejected with the not-found toast.
     */
    private List<Object_ClassList> subjects=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and initView run before initEvent and initData, because both use
        // the button fields that initView looks up.
        setContentView(R.layout.activity_class_teacher_info);
        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        Intent intent = getIntent();
        // The role is only checked for emptiness here; its content decides nothing else on this
        // screen.
        role = intent.getStringExtra("role");
        classId = intent.getStringExtra("classId");
        grade = intent.getStringExtra("grade");
        namespace = intent.getStringExtra("namespace");
        position = intent.getIntExtra("position", 0);
        // With no role, both buttons are GONE, so they are hidden and take no space. Otherwise
        // they show.
        if (TextUtils.isEmpty(role)) {
            changeButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            changeButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Started here so the subject list is usually ready before the change dialog is used; the
        // request runs asynchronously and fills subjects later.
        loadSubjects();
    }

    private void initEvent() {
        deleteButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Teachers whose role is exactly "2" cannot be removed from this screen; the user
                // gets a toast and no request is sent.
                if (TextUtils.equals(teacher.getRole(), "2")) {
                    Toast.makeText(mContext, R.string.bzrzjbm, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The removal request is sent only after the user confirms this dialog.
                showSureCancelDialog(getString(R.string.nqdycglsm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeTeacher();
                    }
                });
            }
        });

        changeButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Inflated with a null parent because the AlertDialog takes the view through
                // setView and supplies its own container.
                View inflaterView= LayoutInflater.from(thisActivity).inflate(R.layout.alertdialog_edit, null);
                final EditText editText = (EditText) inflaterView.findViewById(R.id.edit_et);
                AlertDialog dialog = new AlertDialog.Builder(thisActivity).setTitle(R.string.ghkm)
                        .setView(inflaterView)
                        .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String subject = editText.getText().toString();
                                // An empty entry just closes the dialog, with no request and no
                                // message.
                                if (TextUtils.isEmpty(subject)) {
                                    return;
                                }
                                boolean isTrue = false;
                                // Exact, case-sensitive match against the loaded subjects: with
                                // Math and English loaded, typing math finds no match, so
                                // changeSubject is skipped and the not-found toast shows.
                                for(Object_ClassList object_classList : subjects) {
                                    if (TextUtils.equals(subject, object_classList.getSubject())) {
                                        isTrue = true;
                                        break;
                                    }
                                }
                                if (isTrue) {
                                    changeSubject(subject);
                                } else {
                                    Toast.makeText(mContext, R.string.nsrdkmbcz, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.qx,null).create();
                // show must come first, since AlertDialog.getButton returns null until the dialog
                // has been shown and recoloring the buttons earlier would throw.
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
            }
        });
    }

    private void initView() {
        initTitle();
        headView= (ImageView)findViewById(R.id.teacherinfo_head_iv);
        nameView=(TextView) findViewById(R.id.teacherinfo_name_tv);
        sexView=(TextView) findViewById(R.id.teacherinfo_sex_tv);
        phoneView=(TextView) findViewById(R.id.teacherinfo_phone_tv);
        subjectView=(TextView) findViewById(R.id.teacherinfo_relative_tv);
        changeButton= (Button)findViewById(R.id.teacherinfo_change_btn);
        deleteButton= (Button)findViewById(R.id.teacherinfo_del_btn);
        deleteButton.setVisibility(View.INVISIBLE);
        changeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Sticky, so the event that the list screen posts just after startActivity is still delivered
     * once this activity subscribes; a later post replaces the teacher shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void OnClassStudentInfoEvent(Event_ClassTeacherInfo event){
        teacher = event.getTeacher();
        showTeacherInfo();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The back arrow finishes the screen; the right-hand icon gets an empty listener and is
        // hidden.
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassTeacherInfoActivity.this.finish();
            }
        });
        TextView textView =  (TextView)findViewById(R.id.title_label_centerview);
        textView.setText(R.string.information);

        ImageView rightView = (ImageView)findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    private void removeTeacher() {
        // Sends the selected teacher's id, the logged-in user's id and the class id; the request
        // is tagged with this activity.
        GetRequest getRequest = OkGo.get("https://www.school-platform.example/startM/StartRegisterUser_removeClassTeacher.do?")
                .params("teacherId", teacher.getUserId())
                .params("userId", mLogin_object.getUserId())
                .params("classId", classId)
                .cacheKey(Constant.StartRegisterUser_removeClassTeacher)
                .cacheMode(CacheMode.DEFAULT);
        getRequest.tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Shows the exception message after the base callback's own error handling
                        // has run.
                        Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Nothing changes until the user acknowledges the success dialog; then the
                        // screen closes and the list is told which position to drop.
                        showSureDialog(getString(R.string.cyhysc), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                thisActivity.finish();
                                // Posted sticky with the row index, so ClassTeacherListActivity
                                // removes that row and, if its section is left empty, the header
                                // above it as well.
                                EventBus.getDefault().postSticky(new Event_ClassRemoveTeacher(position));
                            }
                        });
                    }
                });
    }

    private void showTeacherInfo() {
        // Loaded with the application context and cropped into a circle, with a placeholder image
        // shown while the photo loads.
        Glide.with(MyApplication.getAppContext())
                .load(teacher.getPersonalPhotoMin())
                .centerCrop()
                .placeholder(R.drawable.im_pub_no_image)
                .transform(new GlideCircleTransform(MyApplication.getAppContext()))
                .into(headView);
        nameView.setText(teacher.getName());
        // The comparison ignores case, so m or M shows the male label; any other value shows the
        // other label.
        String sex = TextUtils.equals(teacher.getSex().toUpperCase(), "M") ? getString(R.string.nam):getString(R.string.women);
        sexView.setText(sex);
        phoneView.setText(teacher.getPhone());
        subjectView.setText(teacher.getSubject());
    }

    private void loadSubjects() {
        OkGo.get("https://www.school-platform.example/school/SchoolInfo_querySchoolSubject.do?")
                .params("namespace", namespace)
                .params("grade", grade)
                .cacheKey(Constant.SchoolInfo_querySchoolSubject)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                        // A null or empty response leaves subjects unchanged.
                        if (jsonArray == null || jsonArray.size() <= 0) {
                            return;
                        }
                        // Each element is parsed on its own and appended to subjects, which is not
                        // cleared first.
                        for(JsonElement jsonElement : jsonArray) {
                            Gson gson = new Gson();
                            Object_ClassList schoolSubject = gson.fromJson(jsonElement, Object_ClassList.class);
                            subjects.add(schoolSubject);
                        }
                    }
                });
    }

    /**
     * Same parameters as removeTeacher plus the new subject, sent to its own endpoint. On confirm,
     * this screen's label and the list row are both updated, and the screen stays open.
     */
    private void changeSubject(final String subject) {
        GetRequest getRequest = ((GetRequest)((GetRequest)OkGo.get("https://www.school-platform.example/startM/StartRegisterUser_changeClassTeacherSubject.do?")
                .params("teacherId", teacher.getUserId())
                .params("userId", mLogin_object.getUserId())
                .params("classId", classId)
                .params("subject", subject)
                .cacheKey(Constant.StartRegisterUser_removeClassTeacher))
                .cacheMode(CacheMode.DEFAULT));
        getRequest.tag(this)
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
                                // The label is set locally rather than by reloading the teacher;
                                // the event is posted non-sticky, so only subscribers registered
                                // at that moment receive it.
                                subjectView.setText(subject);
                                EventBus.getDefault().post(new Event_ClassChangeTeacher(position, subject));
                            }
                        });
                    }
                });
    }
}
