/*
 * Shows the details of either one class or one school, chosen by the "type" intent extra. The
 * screen holds an invite QR image and code, a join switch, up to three count rows and action
 * buttons whose visibility depends on "role". onCreate binds views, attaches listeners and then
 * calls initData, which fetches the class or school model with OkGo. The success callback stores
 * the model in classInfo or school and fills the views, while an empty reply or an error closes
 * the screen. Tapping a count row starts a list activity and hands it the matching list as a
 * sticky EventBus event. The @Subscribe handlers then take results back from those screens and
 * patch the shown counts and cached lists in place, so they assume the model for the current mode
 * is already stored.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AddUserFinish;
import cn.com.obretec.xiaobilin.events.Event_AdminVerifyStudent;
import cn.com.obretec.xiaobilin.events.Event_ClassChangeTeacher;
import cn.com.obretec.xiaobilin.events.Event_ClassRemoveStudent;
import cn.com.obretec.xiaobilin.events.Event_ClassRemoveTeacher;
import cn.com.obretec.xiaobilin.events.Event_ClassStudentList;
import cn.com.obretec.xiaobilin.events.Event_ClassTeacherList;
import cn.com.obretec.xiaobilin.events.Event_SchoolRemoveTeacher;
import cn.com.obretec.xiaobilin.events.Event_SchoolTeacherList;
import cn.com.obretec.xiaobilin.events.Event_StudentChangeClass;
import cn.com.obretec.xiaobilin.events.Event_TrasformTeacher;
import cn.com.obretec.xiaobilin.events.Event_VerifySchoolStudentList;
import cn.com.obretec.xiaobilin.events.Event_VerifySchoolTeacherList;
import cn.com.obretec.xiaobilin.events.Event_VerifyStudent;
import cn.com.obretec.xiaobilin.events.Event_VerifyTeacher;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolQR;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.views.iSwitch;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 查看 班级 or 学校 信息
 */
public class Wode_SchoolClassSetting_Activity extends BaseActivity {

    /**
     * Title label. It is assigned in initTitle rather than in the rest of initView, and shows
     * R.string.detail until initData replaces it with the class or school heading.
     */
    private TextView tvTitleLabelCenter;
    private ImageView ivSchoolclassQr;
    private TextView tvSchoolclassCode;
    private LinearLayout llSchoolclassAllow;
    private TextView tvSchoolclassAllow;
    private iSwitch swSchoolclassAllow;
    private LinearLayout llSchoolclassManager1;
    private TextView tvSchoolclassManager1;
    private TextView tvSchoolclassManager1Size;
    private LinearLayout llSchoolclassManager2;
    private TextView tvSchoolclassManager2;
    private TextView tvSchoolclassManager2Size;
    private LinearLayout llSchoolclassManager3;
    private TextView tvSchoolclassManager3;
    private TextView tvSchoolclassManager3Size;
    /**
     * Card around btnAddstu. It is made visible for the classAdviser role and in school mode, and
     * hidden for the student and parent roles.
     */
    private CardView cvAddstuBtn;
    private Button btnSchoolclass;
    private Button btnAddstu;
    private ImageButton ibRefreshBtn;

    /**
     * Raw list handed to ImagePagerActivity as both of its list arguments. Every fill clears it
     * first, so it holds at most one QR image reference, and it stays empty until a QR image has
     * been loaded.
     */
    List qrList = new ArrayList<>();
    /**
     * Set only in school mode, once querySchoolInfo returns a non-null body; stays null in class
     * mode.
     */
    private Model_SchoolInfo school = null;
    /**
     * Set only in class mode, once queryClassInfo returns a non-null body. The row clicks and
     * event handlers read its lists and change them in place.
     */
    private Model_ClassInfo classInfo = null;

    /**
     * Mode switch: the exact string "class" selects class mode. Any other value, null included,
     * selects school mode, because TextUtils.equals matches only equal strings or two nulls.
     */
    String type;
    /**
     * Role string from the intent. It is compared with "teacher", "student", "parent" and
     * "classAdviser" to choose labels and visibility, and is also sent as a request parameter by
     * the class query and the class-change calls.
     */
    String role;
    /**
     * Class id from the intent, passed unchanged to the class query, the class QR refresh, the
     * class code status call and the class-change requests.
     */
    String classId;


    /**
     * Reads the three extras, sets the heading and starts the matching fetch; the views are filled
     * only later, in the request callback. It runs again on Event_AddUserFinish, which re-reads
     * the same intent and so redraws the same mode with fresh data.
     */
    private void initData() {
        type = getIntent().getStringExtra("type");
        role = getIntent().getStringExtra("role");
        classId = getIntent().getStringExtra("classId");
        if (TextUtils.equals(type, "class")) {
            tvTitleLabelCenter.setText(R.string.classdetail);
            queryClassInfo();
        } else {
            tvTitleLabelCenter.setText(R.string.schooldetail);
            querySchoolInfo();
        }
    }

    /**
     * The listeners read type, role and the models at click time, not when they are attached, so
     * wiring them before initData has run is harmless.
     */
    private void initEvent() {
        btnAddstu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons show the same R.string.pbglgn message with an OK action that only
                // closes the dialog; no request is made.
                showSureDialog(getString(R.string.pbglgn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        btnSchoolclass.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                showSureDialog(getString(R.string.pbglgn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Sends the switch's isOpen state, mapped to "y" or "n", to the class or school endpoint
        // depending on the mode. The switch's starting state comes from the fetched isOpen field
        // in showClassInfo or showSchoolInfo.
        swSchoolclassAllow.setOnClickAvoidForceListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if (TextUtils.equals(type, "class")) {
                    changeClassCodeStatus(swSchoolclassAllow.isOpen());
                } else {
                    changeSchoolCodeStatus(swSchoolclassAllow.isOpen());
                }
            }
        });
        ivSchoolclassQr.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Always logs the analytics event, but opens the pager only when qrList has an
                // entry, at index 0 and sized to the tapped view. For example, a class whose code
                // is empty never fills qrList, so the tap logs and does nothing else.
                MobclickAgent.onEvent(thisActivity, "CLASS_QR_CODE");
                if (qrList.size() > 0) {
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(thisActivity, qrList, qrList, 0, imageSize);
                }
            }
        });
        llSchoolclassManager1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class mode opens the student list. The teacher and student roles open it
                // plainly, and any other role adds role "1". School mode opens the school teacher
                // list instead. Each path needs a non-empty list; otherwise it shows
                // R.string.nodata.
                if (TextUtils.equals(type, "class")) {
                    MobclickAgent.onEvent(thisActivity, "CLASS_MANAGEMENT_STUDENT_TAP");
                    if (TextUtils.equals(role, "teacher") || TextUtils.equals(role, "student")) {
                        if (classInfo != null && classInfo.getStudentList() != null && classInfo.getStudentList().size() > 0) {
                            Intent intent = new Intent(thisActivity, ClassStudentListActivity.class);
                            intent.putExtra("name", classInfo.getClassInfo().getClassName());
                            startActivity(intent);
                            // Posted sticky right after startActivity. The new screen does not
                            // exist yet, and a sticky event stays stored, so its subscriber still
                            // receives the list when it registers.
                            EventBus.getDefault().postSticky(new Event_ClassStudentList(classInfo.getStudentList()));
                        } else {
                            Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (classInfo != null && classInfo.getStudentList() != null && classInfo.getStudentList().size() > 0) {
                            Intent intent = new Intent(thisActivity, ClassStudentListActivity.class);
                            intent.putExtra("name", classInfo.getClassInfo().getClassName());
                            intent.putExtra("role", "1");
                            startActivity(intent);
                            EventBus.getDefault().postSticky(new Event_ClassStudentList(classInfo.getStudentList()));
                        } else {
                            Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    MobclickAgent.onEvent(thisActivity, "CLASS_MANAGEMENT_TEACHER_TAP");
                    if (school != null && school.getTeacherList() != null && school.getTeacherList().size() > 0) {
                        Intent intent = new Intent(thisActivity, SchoolTeacherListActivity.class);
                        intent.putExtra("name", school.getSchoolInfo().getOrganizationName());
                        startActivity(intent);
                        EventBus.getDefault().postSticky(new Event_SchoolTeacherList(school.getTeacherList()));
                    } else {
                        Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        llSchoolclassManager2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same split as the first row, but the class teacher list is also given classId,
                // grade and namespace from the class model.
                if (TextUtils.equals(type, "class")) {
                    if (TextUtils.equals(role, "teacher") || TextUtils.equals(role, "student")) {
                        if (classInfo != null && classInfo.getTeacherList() != null && classInfo.getTeacherList().size() > 0) {
                            Intent intent = new Intent(thisActivity, ClassTeacherListActivity.class);
                            intent.putExtra("name", classInfo.getClassInfo().getClassName());
                            intent.putExtra("classId", classInfo.getClassInfo().getId());
                            intent.putExtra("grade", classInfo.getClassInfo().getGrade());
                            intent.putExtra("namespace", classInfo.getClassInfo().getNamespace());
                            startActivity(intent);
                            EventBus.getDefault().postSticky(new Event_ClassTeacherList(classInfo.getTeacherList()));
                        } else {
                            Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (classInfo != null && classInfo.getTeacherList() != null && classInfo.getTeacherList().size() > 0) {
                            Intent intent = new Intent(thisActivity, ClassTeacherListActivity.class);
                            intent.putExtra("name", classInfo.getClassInfo().getClassName());
                            intent.putExtra("classId", classInfo.getClassInfo().getId());
                            intent.putExtra("grade", classInfo.getClassInfo().getGrade());
                            intent.putExtra("namespace", classInfo.getClassInfo().getNamespace());
                            intent.putExtra("role", "1");
                            startActivity(intent);
                            EventBus.getDefault().postSticky(new Event_ClassTeacherList(classInfo.getTeacherList()));
                        } else {
                            Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // School mode always opens the teacher verification list, passing the school's
                    // short name and its verify-teacher list.
                    Intent intent = new Intent(thisActivity, AdminVerifyTeacherListActivity.class);
                    intent.putExtra("name", school.getSchoolInfo().getOrganizationSimpleName());
                    startActivity(intent);
                    EventBus.getDefault().postSticky(new Event_VerifySchoolTeacherList(school.getVerifyTeacherList()));
                }
            }
        });

        llSchoolclassManager3.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if (TextUtils.equals(type, "class")) {
                    MobclickAgent.onEvent(thisActivity, "CLASS_APPLY_TAP");
                    Intent intent = new Intent(thisActivity, AdminVerifyStudentListActivity.class);
                    intent.putExtra("classId", classInfo.getClassInfo().getId());
                    startActivity(intent);

                    // The verification screen is given Model_SchoolInfo student objects in both
                    // modes. Each class entry is therefore copied field by field into one: name,
                    // parent phone, grade, class name, class id and user id. The leading 1 sent
                    // with the list marks class mode; the school branch sends 0 and its list as it
                    // is.
                    List<Model_SchoolInfo.StudentList_Object> students = new ArrayList<>();
                    for (Model_ClassInfo.StudentList_Object studet : classInfo.getVerifyStudentList()) {
                        Model_SchoolInfo.StudentList_Object st = new Model_SchoolInfo.StudentList_Object();
                        st.setStudentName(studet.getStudentName());
                        st.setParentPhone(studet.getParentPhone());
                        st.setGrade(studet.getGrade());
                        st.setClassName(studet.getClassName());
                        st.setClassId(studet.getClassId());
                        st.setUserId(studet.getUserId());
                        students.add(st);
                    }
                    EventBus.getDefault().postSticky(new Event_VerifySchoolStudentList(1, students));
                } else {
                    Intent intent = new Intent(thisActivity, AdminVerifyStudentListActivity.class);
                    // Here the sticky event is posted before startActivity. The order does not
                    // matter for a sticky event, because the stored copy is delivered on
                    // registration.
                    EventBus.getDefault().postSticky(new Event_VerifySchoolStudentList(0, school.getVerifyStudentList()));
                    startActivity(intent);
                }
            }
        });

        ibRefreshBtn.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Regeneration runs only after the user confirms the R.string.ewmsxh dialog; the
                // mode picks the class or school endpoint.
                showSureCancelDialog(getString(R.string.ewmsxh), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.equals(type, "class")) {
                            refreshClassQrCode();
                        } else {
                            refreshSchoolQrCode();
                        }
                    }
                });
            }
        });
    }

    /**
     * 重置学校邀请码
     */
    private void refreshSchoolQrCode() {
        // Asks the server to regenerate the school QR code for the current user and organization.
        // The tag ties the request to this activity instance.
        GetRequest gr = OkGo.get("https://www.school.example/startM/StartOrganization_generateSchoolQrCode.do?")//
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .tag(this)//
                .cacheKey(Constant.StartOrganization_generateSchoolQrCode)//
                .cacheMode(CacheMode.DEFAULT);
        gr.execute(new AbstractDialogCallback<Model_SchoolQR>(thisActivity, Model_SchoolQR.class) {
            @Override
            public void onSuccess(Model_SchoolQR response, Call call, Response response2) {
                // A null body leaves the old code, image and label untouched. The image comes from
                // getQrCodeImg, as does the list, while the label takes the code value.
                if (response != null) {
                    Toast.makeText(Wode_SchoolClassSetting_Activity.this, getString(R.string.sxcg), Toast.LENGTH_SHORT).show();
                    qrList.clear();
                    qrList.add(response.getQrCodeImg());
                    Glide.with(MyApplication.getAppContext())//
                            .load(response.getQrCodeImg())//
                            .placeholder(R.color.bg_no_photo)//
                            .crossFade()//
                            .into(ivSchoolclassQr);
                    tvSchoolclassCode.setText(getString(R.string.xxmmh) + response.getQrCode());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // After the base error handling, shows the exception message in a confirm dialog
                // with no listener attached to its button.
                showSureDialog(e.getMessage(), null);
            }
        });
    }


    /**
     * Must run after classInfo is set. An empty class code shows R.string.banjima followed by
     * R.string.hmysc and loads no image, so qrList keeps its old content. Otherwise the QR URL is
     * added to qrList, loaded over a placeholder colour, and the code is shown after the label.
     */
    private void showClassInfo() {
        if (TextUtils.isEmpty(classInfo.getClassInfo().getCode())) {
            tvSchoolclassCode.setText(getString(R.string.banjima) + getString(R.string.hmysc));
        } else {
            qrList.clear();
            qrList.add(classInfo.getClassInfo().getQrCode());
            Glide.with(MyApplication.getAppContext())//
                    .load(classInfo.getClassInfo().getQrCode())//
                    .placeholder(R.color.bg_no_photo)//
                    .crossFade()//
                    .into(ivSchoolclassQr);
            tvSchoolclassCode.setText(getString(R.string.banjima) + classInfo.getClassInfo().getCode());
        }

        // The class adviser ends up with the add card, the refresh button and the student and
        // teacher rows. The allow row, the schoolclass_btn_cv card and the third row are hidden at
        // the end of this branch; their texts and switch state are still set first.
        if (TextUtils.equals(role, "classAdviser")) {
            //班主任
            cvAddstuBtn.setVisibility(View.VISIBLE);
            ibRefreshBtn.setVisibility(View.VISIBLE);
            tvSchoolclassAllow.setText(R.string.YXXSJR);
            if (!TextUtils.isEmpty(classInfo.getClassInfo().getIsOpen()) && TextUtils.equals(classInfo.getClassInfo().getIsOpen(), "y")) {
                swSchoolclassAllow.open();
            } else {
                swSchoolclassAllow.close();
            }
            //班级学生
            tvSchoolclassManager1.setText(R.string.glbjxs);
            // A null list shows "0" plus R.string.ren; otherwise the size is used. For example, 12
            // students gives "12" followed by R.string.ren.
            tvSchoolclassManager1Size.setText(classInfo.getStudentList() != null ? classInfo.getStudentList().size() + getString(R.string.ren) : "0" + getString(R.string.ren));
            //班级老师
            tvSchoolclassManager2.setText(R.string.glbjls);
            tvSchoolclassManager2Size.setText(classInfo.getTeacherList() != null ? classInfo.getTeacherList().size() + getString(R.string.ren) : "0" + getString(R.string.ren));

            tvSchoolclassManager3.setText(R.string.shxsrbsq);
            if (classInfo.getVerifyStudentList() == null) {
                tvSchoolclassManager3Size.setText("0" + getString(R.string.ren));
            } else {
                tvSchoolclassManager3Size.setText(classInfo.getVerifyStudentList() != null ? classInfo.getVerifyStudentList().size() + getString(R.string.ren) : "0" + getString(R.string.ren));
            }
            btnSchoolclass.setText(R.string.zrbzr);
            llSchoolclassAllow.setVisibility(View.GONE);
            findViewById(R.id.schoolclass_btn_cv).setVisibility(View.GONE);
            llSchoolclassManager3.setVisibility(View.GONE);
        } else {
            //其他角色
            ibRefreshBtn.setVisibility(View.GONE);
            llSchoolclassAllow.setVisibility(View.GONE);
            tvSchoolclassManager1.setText(R.string.chakanbanjixuesheng);
            tvSchoolclassManager1Size.setText(classInfo.getStudentList() != null ? classInfo.getStudentList().size() + getString(R.string.ren) : "0" + getString(R.string.ren));
            tvSchoolclassManager2.setText(R.string.chakanrenkelaoshi);
            tvSchoolclassManager2Size.setText(classInfo.getTeacherList() != null ? classInfo.getTeacherList().size() + getString(R.string.ren) : "0" + getString(R.string.ren));
            llSchoolclassManager3.setVisibility(View.GONE);
            if (TextUtils.equals(role, "student")) {
                btnSchoolclass.setText(R.string.huanban);
            } else {
                btnSchoolclass.setText(R.string.tcbj);
            }
            if (TextUtils.equals(role, "teacher") && TextUtils.equals(role, "parent")) {
                btnSchoolclass.setVisibility(View.GONE);
            }
            // Students and parents lose both the add card and the class button, leaving only the
            // two count rows and the QR.
            if (TextUtils.equals(role, "student") || TextUtils.equals(role, "parent")) {
                cvAddstuBtn.setVisibility(View.GONE);
                btnSchoolclass.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after school is set. Unlike the class view, the QR image is loaded and qrList
     * filled even when the code is empty, and the code label then stays at R.string.schoolcodenot.
     * The teacher and verify-teacher lists are read without a null branch, so the reply must
     * contain them; only the verify-student list falls back to "0".
     */
    private void showSchoolInfo() {
        if (TextUtils.isEmpty(school.getSchoolInfo().getCode())) {
            tvSchoolclassCode.setText(R.string.schoolcodenot);
        }
        qrList.clear();
        qrList.add(school.getSchoolInfo().getQrCode());
        Glide.with(MyApplication.getAppContext())//
                .load(school.getSchoolInfo().getQrCode())//
                .placeholder(R.color.bg_no_photo)//
                .crossFade()//
                .into(ivSchoolclassQr);
        if (!TextUtils.isEmpty(school.getSchoolInfo().getCode())) {
            tvSchoolclassCode.setText(getString(R.string.schoolcode) + school.getSchoolInfo().getCode());
        }
        ibRefreshBtn.setVisibility(View.VISIBLE);
        tvSchoolclassAllow.setText(R.string.allowteacherjoin);
        if (!TextUtils.isEmpty(school.getSchoolInfo().getIsOpen()) && TextUtils.equals(school.getSchoolInfo().getIsOpen(), "y")) {
            swSchoolclassAllow.open();
        } else {
            swSchoolclassAllow.close();
        }
        tvSchoolclassManager1.setText(R.string.glxxls);
        tvSchoolclassManager1Size.setText(school.getTeacherList().size() + getString(R.string.ren));
        tvSchoolclassManager2.setText(R.string.shlsrxsq);
        tvSchoolclassManager2Size.setText(school.getVerifyTeacherList().size() + getString(R.string.ren));
        tvSchoolclassManager3.setText(R.string.shxsrbsq);
        if (school.getVerifyStudentList() == null) {
            tvSchoolclassManager3Size.setText("0" + getString(R.string.ren));
        } else {
            tvSchoolclassManager3Size.setText(school.getVerifyStudentList().size() + getString(R.string.ren));
        }
        // After this, the school view keeps only the first row, the add card with the
        // R.string.tjls label and the refresh button. The allow row and rows two and three are
        // hidden.
        btnSchoolclass.setText(R.string.tjls);
        cvAddstuBtn.setVisibility(View.VISIBLE);
        llSchoolclassAllow.setVisibility(View.GONE);
        llSchoolclassManager2.setVisibility(View.GONE);
        llSchoolclassManager3.setVisibility(View.GONE);
    }


    /**
     * Sticky result of verifying one class applicant. On success the new student is prepended and
     * the label shows the old size plus one, so 5 becomes 6. In every case the pending label shows
     * the verify list's size minus one (3 pending shows 2) without changing that list. This
     * activity then closes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoveStudentEvent(Event_VerifyStudent event) {
        if (event.isSuccess()) {
            tvSchoolclassManager1Size.setText((classInfo.getStudentList().size() + 1) + getString(R.string.ren));
            classInfo.getStudentList().add(0, event.getStudentList_object());
        }
        tvSchoolclassManager3Size.setText((classInfo.getVerifyStudentList().size() - 1) + getString(R.string.ren));
        finish();
    }


    /**
     * Shows the school's pending-student count minus one, so 4 becomes 3; the verify list itself
     * is not changed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoveStudentEvent(Event_AdminVerifyStudent event) {
        event.isSuccess();
        tvSchoolclassManager3Size.setText((school.getVerifyStudentList().size() - 1) + getString(R.string.ren));
    }

    /**
     * The label is computed from the size before the removal, so after a removal it equals the new
     * size: 10 students give a label of 9 and a list of 9. A negative position skips the removal
     * but still updates the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveStudentEvent(Event_ClassRemoveStudent event) {
        tvSchoolclassManager1Size.setText((classInfo.getStudentList().size() - 1) + getString(R.string.ren));
        if (event.getPosition() >= 0) {
            classInfo.getStudentList().remove(event.getPosition());
        }
    }

    /**
     * Same pattern as the class student removal, applied to the class teacher list and the second
     * row's label.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoveTeacherEvent(Event_ClassRemoveTeacher event) {
        tvSchoolclassManager2Size.setText((classInfo.getTeacherList().size() - 1) + getString(R.string.ren));
        if (event.getPosition() >= 0) {
            classInfo.getTeacherList().remove(event.getPosition());
        }
    }

    /**
     * Same label-and-remove pattern for the school teacher list. Afterwards the activity closes
     * when either getPosition2 or getPosition3 is negative.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoveTeacherEvent(Event_SchoolRemoveTeacher event) {
        tvSchoolclassManager1Size.setText((school.getTeacherList().size() - 1) + getString(R.string.ren));
        if (event.getPosition() >= 0) {
            school.getTeacherList().remove(event.getPosition());
        }
        if (event.getPosition2() < 0 || event.getPosition3() < 0) {
            finish();
        }
    }


    /**
     * Updates the cached teacher's subject in place. The position must be a valid index into the
     * class teacher list, and no label changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTeacherEvent(Event_ClassChangeTeacher event) {
        classInfo.getTeacherList().get(event.getPosition()).setSubject(event.getSubject());
    }

    /**
     * Reloads the whole screen by re-running initData, which re-reads the intent and fetches
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserFinish(Event_AddUserFinish event) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudentChangeClassEvent(Event_StudentChangeClass event) {
        // Forwards the event's code to the class-change request.
        studentChangeClassByUser(event.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrasformTeacherEvent(Event_TrasformTeacher event) {
        // Closes this screen. The class-change calls below post this same event after success and
        // also finish themselves.
        thisActivity.finish();
    }

    /**
     * School counterpart of the class verification. On success the new teacher is prepended to the
     * school teacher list and row one shows its old size plus one. Row two always shows the
     * verify-teacher size minus one, without changing that list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVerifyTeacherEvent(Event_VerifyTeacher event) {
        if (event.isSuccess()) {
            tvSchoolclassManager1Size.setText((school.getTeacherList().size() + 1) + getString(R.string.ren));
            school.getTeacherList().add(0, event.getStudentList_object());
        }
        tvSchoolclassManager2Size.setText((school.getVerifyTeacherList().size() - 1) + getString(R.string.ren));
    }

    /**
     * Class version of the school QR refresh, with classId added; the label uses R.string.banjima.
     * It overrides only onSuccess, so failures get only the base callback's handling, and a null
     * body changes nothing.
     */
    private void refreshClassQrCode() {
        GetRequest gr = OkGo.get("https://www.school.example/schoolM/SchoolClassInfo_generateClassQrCode.do?")//
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("classId", classId)
                .tag(this)//
                .cacheKey(Constant.SchoolClassInfo_generateClassQrCode)//
                .cacheMode(CacheMode.DEFAULT);
        gr.execute(new AbstractDialogCallback<Model_SchoolQR>(thisActivity, Model_SchoolQR.class) {
            @Override
            public void onSuccess(Model_SchoolQR response, Call call, Response response2) {
                if (response != null) {
                    Toast.makeText(Wode_SchoolClassSetting_Activity.this, getString(R.string.sxcg), Toast.LENGTH_SHORT).show();
                    qrList.clear();
                    qrList.add(response.getQrCodeImg());
                    Glide.with(MyApplication.getAppContext())//
                            .load(response.getQrCodeImg())//
                            .placeholder(R.color.bg_no_photo)//
                            .crossFade()//
                            .into(ivSchoolclassQr);
                    tvSchoolclassCode.setText(getString(R.string.banjima) + response.getQrCode());
                }
            }
        });
    }

    /**
     * Loads the school model. A non-null body is stored before showSchoolInfo reads it. A null
     * body or any error shows R.string.sjyc and closes the screen, so school mode never stays open
     * without a model.
     */
    private void querySchoolInfo() {
        GetRequest gr = OkGo.get("https://www.school.example/startM/StartOrganization_queryMySchoolInfo.do?")//
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .tag(this)//
                .cacheKey(Constant.StartOrganization_queryMySchoolInfo)//
                .cacheMode(CacheMode.DEFAULT);
        gr.execute(new AbstractDialogCallback<Model_SchoolInfo>(thisActivity, Model_SchoolInfo.class) {
            @Override
            public void onSuccess(Model_SchoolInfo response, Call call, Response response2) {
                if (response != null) {
                    school = response;
                    showSchoolInfo();
                } else {
                    Toast.makeText(Wode_SchoolClassSetting_Activity.this, R.string.sjyc, Toast.LENGTH_SHORT).show();
                    thisActivity.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(Wode_SchoolClassSetting_Activity.this, R.string.sjyc, Toast.LENGTH_SHORT).show();
                thisActivity.finish();
            }
        });
    }

    /**
     * Loads the class model for this user, role and classId. It stores before rendering and closes
     * on a null body or an error, just as querySchoolInfo does.
     */
    private void queryClassInfo() {
        GetRequest gr = OkGo.get("https://www.school.example/schoolM/SchoolClassInfo_queryMyClassList.do?")//
                .params("userId", mLogin_object.getUserId())
                .params("role", role)
                .params("classId", classId)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .tag(this)//
                .cacheKey(Constant.SchoolClassInfo_queryMyClassList)//
                .cacheMode(CacheMode.DEFAULT);
        gr.execute(new AbstractDialogCallback<Model_ClassInfo>(thisActivity, Model_ClassInfo.class) {
            @Override
            public void onSuccess(Model_ClassInfo response, Call call, Response response2) {
                if (response != null) {
                    classInfo = response;
                    showClassInfo();
                } else {
                    Toast.makeText(Wode_SchoolClassSetting_Activity.this, R.string.sjyc, Toast.LENGTH_SHORT).show();
                    thisActivity.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(Wode_SchoolClassSetting_Activity.this, R.string.sjyc, Toast.LENGTH_SHORT).show();
                thisActivity.finish();
            }
        });
    }

    /**
     * The reply body is not read. Success only dismisses the callback's dialog, if one exists, and
     * the switch keeps whatever state the user left it in.
     */
    private void changeClassCodeStatus(boolean isOpend) {
        GetRequest gr = OkGo.get("https://www.school.example/schoolM/SchoolClassInfo_changeClassCodeStatus.do?")//
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("classId", classId)
                .params("isOpen", isOpend == true ? "y" : "n")
                .tag(this)//
                .cacheKey(Constant.SchoolClassInfo_changeClassCodeStatus)//
                .cacheMode(CacheMode.DEFAULT);
        gr.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * School version, without classId; the reply is handled the same way.
     */
    private void changeSchoolCodeStatus(boolean isOpend) {
        GetRequest gr = OkGo.get("https://www.school.example/startM/StartOrganization_changeSchoolCodeStatus.do?")//
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("isOpen", isOpend == true ? "y" : "n")
                .tag(this)//
                .cacheKey(Constant.StartOrganization_changeSchoolCodeStatus)//
                .cacheMode(CacheMode.DEFAULT);
        gr.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The order matters: initView binds every view field, including the title through initTitle,
     * before initEvent attaches listeners to them and initData writes the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_school_class_setting);
        initView();
        initEvent();
        initData();
    }

    /**
     * Class-change request without a code. On success it dismisses the dialog, posts
     * Event_TrasformTeacher and closes this activity.
     */
    public void changeClassByUser() {
        GetRequest gr = OkGo.get("https://www.school.example/startM/StartRegisterUser_changeClassByUser.do?")
                .params("userId", mLogin_object.getUserId())
                .params("classId", classId)
                .params("role", role)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .cacheKey(Constant.StartRegisterUser_changeClassByUser)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this);
        gr.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new Event_TrasformTeacher());
                thisActivity.finish();
            }
        });
    }

    /**
     * Same request as changeClassByUser plus theCode, called from the Event_StudentChangeClass
     * handler. Errors show the exception message in a toast. Success shows R.string.czcg, posts
     * Event_TrasformTeacher and closes this activity.
     */
    public void studentChangeClassByUser(String code) {
        GetRequest gr = OkGo.get("https://www.school.example/startM/StartRegisterUser_changeClassByUser.do?")
                .params("userId", mLogin_object.getUserId())
                .params("classId", classId)
                .params("role", role)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("theCode", code)
                .cacheKey(Constant.StartRegisterUser_changeClassByUser)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this);
        gr.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(Wode_SchoolClassSetting_Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response, Call call, Response response2) {
                Toast.makeText(Wode_SchoolClassSetting_Activity.this, R.string.czcg, Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new Event_TrasformTeacher());
                thisActivity.finish();
            }
        });
    }

    /**
     * The back image finishes this activity. The right image gets an empty listener and is made
     * INVISIBLE, which hides it but keeps its layout space, so the title stays in place.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView left = (ImageView) findViewById(R.id.title_label_leftview);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wode_SchoolClassSetting_Activity.this.finish();
            }
        });
        tvTitleLabelCenter = (TextView) findViewById(R.id.title_label_centerview);
        tvTitleLabelCenter.setText(R.string.detail);
        ImageView righ = (ImageView) findViewById(R.id.title_label_rightview);
        righ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        righ.setVisibility(View.INVISIBLE);
    }

    /**
     * initTitle runs first because it assigns tvTitleLabelCenter. The schoolclass_btn_cv card is
     * kept only in a local variable, so showClassInfo looks it up again by id when it hides it.
     */
    private void initView() {
        initTitle();
        ivSchoolclassQr = (ImageView) findViewById(R.id.schoolclass_qr_iv);
        tvSchoolclassCode = (TextView) findViewById(R.id.schoolclass_code_tv);
        llSchoolclassAllow = (LinearLayout) findViewById(R.id.schoolclass_allow_ll);
        tvSchoolclassAllow = (TextView) findViewById(R.id.schoolclass_allow_tv);
        swSchoolclassAllow = (iSwitch) findViewById(R.id.schoolclass_allow_sw);

        llSchoolclassManager1 = (LinearLayout) findViewById(R.id.schoolclass_manager1_ll);
        tvSchoolclassManager1 = (TextView) findViewById(R.id.schoolclass_manager1_tv);
        tvSchoolclassManager1Size = (TextView) findViewById(R.id.schoolclass_manager1_size_tv);
        llSchoolclassManager2 = (LinearLayout) findViewById(R.id.schoolclass_manager2_ll);
        tvSchoolclassManager2 = (TextView) findViewById(R.id.schoolclass_manager2_tv);
        tvSchoolclassManager2Size = (TextView) findViewById(R.id.schoolclass_manager2_size_tv);
        llSchoolclassManager3 = (LinearLayout) findViewById(R.id.schoolclass_manager3_ll);
        tvSchoolclassManager3 = (TextView) findViewById(R.id.schoolclass_manager3_tv);
        tvSchoolclassManager3Size = (TextView) findViewById(R.id.schoolclass_manager3_size_tv);

        CardView schoolclassBtnCard = (CardView) findViewById(R.id.schoolclass_btn_cv);
        cvAddstuBtn = (CardView) findViewById(R.id.addstu_btn_cv);
        btnSchoolclass = (Button) findViewById(R.id.schoolclass_btn);
        btnAddstu = (Button) findViewById(R.id.addstu_btn);
        ibRefreshBtn = (ImageButton) findViewById(R.id.refresh_btn);
    }

}
