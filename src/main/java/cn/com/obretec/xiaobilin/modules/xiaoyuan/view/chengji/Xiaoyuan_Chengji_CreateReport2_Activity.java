/*
 * Lets a user enter each student's score and class or grade rank number for one class and subject,
 * then submit them as one report. onCreate runs initView, initEvent and initData in that order:
 * views and adapters exist before listeners attach, and initData needs both before it sets tab
 * visibility, fills the subject and starts the loads. loadReportPage fetches the class list and
 * student rows into reportInfo, and all three RecyclerView adapters read that one student list and
 * write edits back into it through text watchers. Picking another subject or class reloads the
 * list. saveReport copies it into reportClassList, and submitReport posts it as JSON, fires
 * Event_Xiaoyuan_EditChengji and closes the screen.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ZuoyeSelectSubjectAdapter;
import cn.com.obretec.xiaobilin.adapters.ZuoyeSelectClassAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_EditChengji;
import cn.com.obretec.xiaobilin.listeners.AbstractNoDoubleClickListener;
import cn.com.obretec.xiaobilin.models.Object_CreateReportList;
import cn.com.obretec.xiaobilin.models.Object_ReportClassList;
import cn.com.obretec.xiaobilin.models.Object_ReportListInfo;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.blankj.ALog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Xiaoyuan_Chengji_CreateReport2_Activity extends BaseActivity {

    private String className;
    private String classId;
    private String report;
    private String grade;
    private String subjectName;
    private String examType;
    /**
     * Filled from intent extras in initData. showNo picks which rank tabs appear. report goes into
     * both the load and the submit request, while grade and examType are only copied into the
     * submitted payload.
     */
    private String showNo;
    private SegmentedGroup mainSegmentedGroup, subSegmentedGroup;
    private RadioButton mainRadioButton1, mainRadioButton2, mainRadioButton3, subRadioButton1, subRadioButton2;
    private TextView classNameView, classSelectView;
    private TextView subjectView, scoreLabel;
    private RecyclerView studentRecycler, studentRecycler2, studentRecycler3;
    private ScoreAdapter scoreAdapter;
    private ClassNoAdapter classNoAdapter;
    private GradeNoAdapter gradeNoAdapter;

    private ZuoyeSelectSubjectAdapter subjectAdapter;
    private TextView subjectFooterView;
    private DialogPlus subjectDialog, classDialog;
    /**
     * Rebuilt each time the manual subject entry is opened from the subject picker's footer.
     */
    private DialogPlus inputDialog;
    /**
     * Set only once the manual subject dialog has opened; hideInputMethod skips the keyboard call
     * while it is still null.
     */
    EditText inputEditText;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    private LinearLayout rankLayout;
    /**
     * Records which list the tabs show: 0 for scores, 1 for class rank numbers, 2 for grade rank
     * numbers.
     */
    private int rankType;

    /**
     * Holds the class list and the student rows for the current class and subject. initView gives
     * it empty lists, so the adapters count zero rows before the first load.
     */
    private Object_ReportListInfo reportInfo;
    /**
     * Payload filled by saveReport and serialized to JSON by submitReport.
     */
    private Object_ReportClassList reportClassList = new Object_ReportClassList();
    private ZuoyeSelectClassAdapter classAdapter;
    /**
     * One map per class in reportInfo, in the same order, so a position in the class picker
     * indexes both lists.
     */
    private List<Map<String, String>> classItems;

    /**
     * Subject rows keyed "title", with a "sign" mark added by the subject picker; replaced as a
     * whole when loadSubjects receives a non-empty array.
     */
    private ArrayList<Map<String, String>> subjectList = new ArrayList<>();

    /**
     * Reads the intent extras, decides which rank tabs show, fills the class and subject views,
     * and starts the subject and report loads.
     */
    private void initData() {
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        report = getIntent().getStringExtra("report");
        grade = getIntent().getStringExtra("grade");
        subjectName = getIntent().getStringExtra("name");
        examType = getIntent().getStringExtra("exam");
        showNo = getIntent().getStringExtra("showNo");

        getIntent().getStringExtra("edit");
        // A non-empty showNo decides the tabs directly. "1" shows the main group with all three
        // tabs, "2" the sub group with both tabs, and "3" the main group with only the first and
        // third tabs. Any other value hides the rank row and leaves both groups as the layout set
        // them.
        if (!TextUtils.isEmpty(showNo)) {
            if (TextUtils.equals("1", showNo)) {
                mainSegmentedGroup.setVisibility(View.VISIBLE);
                subSegmentedGroup.setVisibility(View.GONE);
                rankLayout.setVisibility(View.VISIBLE);
                mainRadioButton1.setVisibility(View.VISIBLE);
                mainRadioButton2.setVisibility(View.VISIBLE);
                mainRadioButton3.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", showNo)) {
                mainSegmentedGroup.setVisibility(View.GONE);
                subSegmentedGroup.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.VISIBLE);
                subRadioButton1.setVisibility(View.VISIBLE);
                subRadioButton2.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("3", showNo)) {
                mainSegmentedGroup.setVisibility(View.VISIBLE);
                subSegmentedGroup.setVisibility(View.GONE);
                rankLayout.setVisibility(View.VISIBLE);
                mainRadioButton1.setVisibility(View.VISIBLE);
                mainRadioButton3.setVisibility(View.VISIBLE);
            } else {
                rankLayout.setVisibility(View.GONE);
            }
        } else {
            // With no showNo, two flags decide. For example, banji "1" with nianji absent gives
            // the sub group with score and class rank tabs. Both "1" gives the main group with
            // buttons 1 and 2 from the first check and button 3 from the second, so all three
            // show. With neither flag "1", the main group is shown, but the rank row and buttons
            // keep their layout and initView state.
            String banji = getIntent().getStringExtra("AddChengJiDanShowBanJi");
            String nianji = getIntent().getStringExtra("AddChengJiDanShowNianJi");
            if (!TextUtils.equals("1", nianji) && TextUtils.equals("1", banji)) {
                rankLayout.setVisibility(View.VISIBLE);
                mainSegmentedGroup.setVisibility(View.GONE);
                subSegmentedGroup.setVisibility(View.VISIBLE);
                subRadioButton1.setVisibility(View.VISIBLE);
                subRadioButton2.setVisibility(View.VISIBLE);
            } else {
                mainSegmentedGroup.setVisibility(View.VISIBLE);
                subSegmentedGroup.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(banji) && TextUtils.equals("1", banji)) {
                    rankLayout.setVisibility(View.VISIBLE);
                    mainRadioButton1.setVisibility(View.VISIBLE);
                    mainRadioButton2.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(nianji) && TextUtils.equals("1", nianji)) {
                    rankLayout.setVisibility(View.VISIBLE);
                    mainRadioButton1.setVisibility(View.VISIBLE);
                    mainRadioButton3.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!TextUtils.isEmpty(className)) {
            classNameView.setText(className);
        }

        // The subject from the "name" extra wins. The one stored by saveSubjectAndReload is only a
        // fallback, and with neither the view keeps its layout text.
        String savedSubjectName = AppSharedPreferences.getInstance(thisActivity).get("XIAOYUAN_SENDCHENGJI_SUBJECT");

        if (!TextUtils.isEmpty(subjectName)) {
            subjectView.setText(subjectName);
        } else if (!TextUtils.isEmpty(savedSubjectName)) {
            subjectView.setText(savedSubjectName);
        }
        // Both loads must run after the subject text is set, because loadReportPage reads the
        // subject from subjectView.
        loadSubjects();

        loadReportPage(classId);

        // A non-admin who arrives with a class name cannot switch class. The selector is hidden
        // here, and showClassDialog returns early in the same case.
        if (!TextUtils.equals("admin", mLogin_object.getRole())) {
            if (!TextUtils.isEmpty(className)) {
                classSelectView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initEvent() {
        // The class name and the selector view both open the same class picker.
        classNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClassDialog();
            }
        });
        classSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClassDialog();
            }
        });
        subjectView.setOnClickListener(new AbstractNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                String subject = subjectView.getText().toString();
                //根据当前科目，设定默认选中/勾中项
                for (Map<String, String> map : subjectList) {
                    if (TextUtils.equals(subject, map.get("title"))) {
                        map.put("sign", "1");
                    } else {
                        map.put("sign", "0");
                    }
                }
                // A fresh adapter and dialog are built on every tap so the marks just set are
                // shown. If loadSubjects has not returned yet, subjectList is empty and the picker
                // has no rows.
                subjectAdapter = new ZuoyeSelectSubjectAdapter(thisActivity, true, subjectList);
                GridHolder cc = new GridHolder(1);

                subjectDialog = DialogPlus.newDialog(thisActivity)
                        .setContentHolder(cc)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(true)
                        .setAdapter(subjectAdapter)
                        .setHeader(R.layout.header)
                        .setFooter(R.layout.zuoye_selectsubject_footer)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                Map<String, String> map = ((Map<String, String>) item);
                                // Picking a row sets the subject, then saveSubjectAndReload stores
                                // it and fetches the report for it.
                                subjectView.setText(map.get("title").toString());
                                subjectView.setTextColor(0xFF333333);
                                dialog.dismiss();
                                saveSubjectAndReload();
                            }
                        })
                        .create();
                TextView subjectHeaderView = (TextView) subjectDialog.getHeaderView().findViewById(R.id.header_titleTV);
                subjectFooterView = (TextView) subjectDialog.getFooterView().findViewById(R.id.zuoye_selectsubject_footer_tv);

                subjectHeaderView.setText(R.string.xzxk);
                // The footer opens a free-text entry for a subject that is not in the list.
                subjectFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subjectDialog.dismiss();
                        Handler handler = new Handler();
                        // The input dialog is built 500 ms after the picker is dismissed, so it
                        // opens once the picker has closed.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                inputDialog = DialogPlus.newDialog(thisActivity)
                                        .setContentHolder(new GridHolder(1))
                                        .setGravity(Gravity.CENTER)
                                        .setCancelable(true)
                                        .setAdapter(new ZuoyeSelectSubjectAdapter(thisActivity, true, new ArrayList<Map<String, String>>()))
                                        .setHeader(R.layout.zuoye_inputsubject_header)
                                        .setFooter(R.layout.zuoye_inputsubject_footer)
                                        .create();
                                inputDialog.show();
                                inputEditText = (EditText) inputDialog.getHeaderView().findViewById(R.id.zuoye_inputsubject_edit);
                                Button okButton = (Button) inputDialog.getFooterView().findViewById(R.id.footer_confirm_button);
                                Button cancelButton = (Button) inputDialog.getFooterView().findViewById(R.id.footer_close_button);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        inputDialog.dismiss();
                                        // Whatever was typed, even empty text, becomes the subject
                                        // and is stored before the reload; saveReport later
                                        // refuses an empty subject.
                                        subjectView.setText(inputEditText.getText().toString());
                                        hideInputMethod();
                                        saveSubjectAndReload();
                                    }
                                });
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        inputDialog.dismiss();
                                    }
                                });
                            }
                        }, 500);
                    }
                });
                subjectDialog.show();
            }
        });
        // Each tab shows one of the three lists and sets the header label and rankType. All three
        // lists edit the same student rows, so switching tabs keeps what was typed.
        mainSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.button1: {
                        hideKeyboard();
                        scoreLabel.setText(R.string.cj);
                        rankType = 0;
                        studentRecycler.setVisibility(View.VISIBLE);
                        studentRecycler2.setVisibility(View.GONE);
                        studentRecycler3.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.button2: {
                        hideKeyboard();
                        scoreLabel.setText(R.string.paiming2);
                        rankType = 1;
                        studentRecycler.setVisibility(View.GONE);
                        studentRecycler2.setVisibility(View.VISIBLE);
                        studentRecycler3.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.button3: {
                        hideKeyboard();
                        scoreLabel.setText(R.string.paiming2);
                        rankType = 2;
                        studentRecycler.setVisibility(View.GONE);
                        studentRecycler2.setVisibility(View.GONE);
                        studentRecycler3.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
        // The sub group offers only the score tab and the class rank tab, matching button1 and
        // button2 of the main group.
        subSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.button4: {
                        hideKeyboard();
                        scoreLabel.setText(R.string.cj);
                        rankType = 0;
                        studentRecycler.setVisibility(View.VISIBLE);
                        studentRecycler2.setVisibility(View.GONE);
                        studentRecycler3.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.button5: {
                        hideKeyboard();
                        scoreLabel.setText(R.string.paiming2);
                        rankType = 1;
                        studentRecycler.setVisibility(View.GONE);
                        studentRecycler2.setVisibility(View.VISIBLE);
                        studentRecycler3.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Looks up the views and gives each RecyclerView its own adapter over the shared student list.
     * Every rank tab starts hidden until initData shows the wanted ones.
     */
    private void initView() {
        initTitle();
        rankLayout = (LinearLayout) findViewById(R.id.rank_ll);
        mainSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
        mainRadioButton1 = (RadioButton) findViewById(R.id.button1);
        mainRadioButton1.setVisibility(View.GONE);
        // button1 and button4 start checked, so the score list is the one shown. initEvent
        // attaches the tab listeners only afterwards, so this does not fire them.
        mainRadioButton1.setChecked(true);
        mainRadioButton2 = (RadioButton) findViewById(R.id.button2);
        mainRadioButton2.setVisibility(View.GONE);
        mainRadioButton3 = (RadioButton) findViewById(R.id.button3);
        mainRadioButton3.setVisibility(View.GONE);
        subSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmented2);
        subRadioButton1 = (RadioButton) findViewById(R.id.button4);
        subRadioButton1.setVisibility(View.GONE);
        subRadioButton1.setChecked(true);
        subRadioButton2 = (RadioButton) findViewById(R.id.button5);
        subRadioButton2.setVisibility(View.GONE);
        mainSegmentedGroup.setTintColor(0xff35a9ff, 0xffffffff);
        mainSegmentedGroup.setUnCheckedTintColor(0xffffffff, 0xff35a9ff);
        subSegmentedGroup.setTintColor(0xff35a9ff, 0xffffffff);
        subSegmentedGroup.setUnCheckedTintColor(0xffffffff, 0xff35a9ff);

        subjectView = (TextView) findViewById(R.id.subject_tv);
        subjectView.clearFocus();
        scoreLabel = (TextView) findViewById(R.id.chengji_tv);

        classNameView = (TextView) findViewById(R.id.tv_banji);
        classSelectView = (TextView) findViewById(R.id.tv_bj);
        studentRecycler = (RecyclerView) findViewById(R.id.lv_student);
        studentRecycler.setLayoutManager(new LinearLayoutManager(this));
        scoreAdapter = new ScoreAdapter(this);
        studentRecycler.setAdapter(scoreAdapter);
        studentRecycler2 = (RecyclerView) findViewById(R.id.lv_student2);
        studentRecycler2.setLayoutManager(new LinearLayoutManager(this));
        classNoAdapter = new ClassNoAdapter(this);
        studentRecycler2.setAdapter(classNoAdapter);
        studentRecycler3 = (RecyclerView) findViewById(R.id.lv_student3);
        studentRecycler3.setLayoutManager(new LinearLayoutManager(this));
        gradeNoAdapter = new GradeNoAdapter(this);
        studentRecycler3.setAdapter(gradeNoAdapter);

        // Empty lists from the start keep getItemCount and the class-list size check in
        // loadReportPage from meeting null.
        reportInfo = new Object_ReportListInfo();
        reportInfo.setClassInfoList(new ArrayList<Object_ReportListInfo.ClassInfoList_Object>());
        reportInfo.setStudentList(new ArrayList<Object_CreateReportList>());
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleLabel = (TextView) findViewById(R.id.title_label_centerview);
        titleLabel.setText(R.string.cj);
        // The right-hand title view is the save action, and it goes through saveReport's checks.
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setText(R.string.bc);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveReport();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving needs two presses within 2000 ms. For example, a press at 10000 ms shows the
        // toast and stores 10000. A second press at 11500 (gap 1500) finishes the screen, while
        // one at 12500 instead (gap 2500) shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.zayctc, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xiaoyuan_chengji_create_report2);

        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. Only the first down event without repeats reaches
        // onBackPressed, so holding the key or releasing it still counts as one press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadSubjects() {
        // Fetches the subject names for the user's organisation, keyed by namespace and userId.
        OkGo.get("https://www.school-portal.example/schoolM/SchoolReport_queryReportSubject.do?")
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .tag(this)
                .cacheKey(Constant.SchoolReport_queryReportSubject)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jArray, Call call, Response response) {

                        // An empty or missing array leaves the previous subjectList in place.
                        if (jArray != null && jArray.size() > 0) {
                            subjectList = new ArrayList<>();
                            for (JsonElement jsonElement : jArray) {
                                // Each element is read as a plain string and stored as that row's
                                // "title".
                                String subjectName = new Gson().fromJson(jsonElement, String.class);
                                Map<String, String> map = new HashMap<>(10);
                                map.put("title", subjectName);
                                subjectList.add(map);
                            }
                        }
                    }
                });
    }

    private void hideInputMethod() {
        if (inputEditText != null) {
            BaseUtils.hideSoftInput(thisActivity, inputEditText);
        }
    }

    /**
     * Rebuilds the class rows from reportInfo's class list, each with the class name, its id as a
     * string under "tag" and "sign" set to "0". It then gives the picker a new adapter over them,
     * so showClassDialog always sees the latest rows.
     */
    private void buildClassItems() {
        classItems = new ArrayList<>();

        for (int i = 0; i < reportInfo.getClassInfoList().size(); i++) {
            Map<String, String> map = new HashMap<>();
            Object_ReportListInfo.ClassInfoList_Object bo = reportInfo.getClassInfoList().get(i);
            map.put("title", bo.getClassName());
            map.put("tag", bo.getId() + "");
            map.put("sign", "0");

            classItems.add(map);
        }
        classAdapter = new ZuoyeSelectClassAdapter(this, true, classItems);
    }

    private void saveReport() {
        // The subject is read from the view at save time, so a picked or typed subject applies
        // even if its reload has not finished.
        subjectName = subjectView.getText().toString();
        if (TextUtils.isEmpty(subjectName)) {
            Toast.makeText(this, getString(R.string.inputsubject), Toast.LENGTH_SHORT).show();
            return;
        }
        // A class name is required, either from the intent or from the class picker.
        if (TextUtils.isEmpty(classNameView.getText())) {
            Toast.makeText(this, R.string.qsrbj, Toast.LENGTH_SHORT).show();
            return;
        }

        MobclickAgent.onEvent(this, "SCHOOL_SCORE_SAVE");

        // classId is the one last loaded or picked. The student rows carry whatever the three
        // lists wrote into them.
        reportClassList.setClassId(classId);
        reportClassList.setGrade(grade);
        reportClassList.setCourse(subjectName);
        reportClassList.setExamType(examType);
        reportClassList.setReportList(reportInfo.getStudentList());

        submitReport();
    }

    //记住所选科目，并重新加载成绩单
    private void saveSubjectAndReload() {
        // The subject is stored under the same key initData reads as its fallback, and the reload
        // keeps the current class.
        String spName = subjectView.getText().toString();
        AppSharedPreferences.getInstance(thisActivity).set("XIAOYUAN_SENDCHENGJI_SUBJECT", spName);
        loadReportPage(classId);
    }

    private void showClassDialog() {
        // This is the same rule as in initData: a non-admin who already has a class name gets no
        // picker.
        if (!TextUtils.equals("admin", mLogin_object.getRole())) {
            if (!TextUtils.isEmpty(className)) {
                classSelectView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        // classAdapter exists only after a successful page load. Before that, or when the server
        // sent no classes, a toast appears instead of the picker.
        if (classAdapter != null && classAdapter.getCount() > 0) {
            classDialog = DialogPlus.newDialog(this)
                    .setAdapter(classAdapter)
                    .setCancelable(true)
                    .setHeader(R.layout.header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.BOTTOM)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            onClassSelected(position);
                        }
                    })
                    .create();
            TextView todayHeader = (TextView) classDialog.getHeaderView().findViewById(R.id.header_titleTV);
            todayHeader.setText(R.string.examplegrade);
            // The choice is made by tapping a row, so both footer buttons only close the dialog.
            classDialog.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    classDialog.dismiss();
                }
            });
            classDialog.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    classDialog.dismiss();
                }
            });
            classDialog.show();
        } else {
            Toast.makeText(mContext, R.string.gxkxmybj, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadReportPage(String classId) {
        // subjectName is refreshed from the view, and only the subject is URL-encoded. The other
        // values go in as they are, so a null classId becomes the text "null" in the query.
        subjectName = subjectView.getText().toString();
        String url = String.format("https://www.school-portal.example/schoolM/SchoolReport_queryReportPage.do?namespace=%s&userId=%s&report=%s&classId=%s&course=%s", UserInfoByTokenService.getCurrentOrgId(mLogin_object), mLogin_object.getUserId(), report, classId, Uri.encode(subjectName));
        OkGo.get(url)
                .tag(this)
                .cacheKey("SchoolReport_queryReportPage")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<Object_ReportListInfo>(this, Object_ReportListInfo.class) {
                    @Override
                    public void onSuccess(Object_ReportListInfo outPutObject, Call call, Response response) {
                        if (outPutObject != null) {
                            // The class list is taken from the first response that brings one and
                            // kept afterwards, so switching class or subject does not change the
                            // picker's choices.
                            if (reportInfo.getClassInfoList().size() == 0 && outPutObject.getClassInfoList() != null) {

                                reportInfo.setClassInfoList(outPutObject.getClassInfoList());
                            }
                            // The list is cleared and refilled in place, so reportInfo keeps the
                            // same list object; a class or subject without students leaves it empty.
                            reportInfo.getStudentList().clear();
                            if (outPutObject.getStudentList() != null && outPutObject.getStudentList().size() > 0) {
                                for (Object_CreateReportList item : outPutObject.getStudentList()) {
                                    // Each student row goes in as item.clone() rather than as the
                                    // response object itself.
                                    reportInfo.getStudentList().add(item.clone());
                                }
                            }
                            // The class rows are rebuilt after every load, and the student lists
                            // are redrawn.
                            buildClassItems();
                            scoreAdapter.notifyDataSetChanged();
                            classNoAdapter.notifyDataSetChanged();
                            gradeNoAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void onClassSelected(int position) {
        // position comes from the picker, whose rows buildClassItems made in the class list's
        // order, so it selects the same class here.
        classNameView.setText(reportInfo.getClassInfoList().get(position).getClassName());
        classDialog.dismiss();
        //查询这个班级的成绩单
        classId = reportInfo.getClassInfoList().get(position).getId() + "";
        // The id is turned into a string by concatenation and kept in classId for later reloads
        // and for saveReport.
        loadReportPage(classId);
    }

    private void submitReport() {
        // Gson turns the whole reportClassList, student rows included, into one JSON string, which
        // ALog prints and the request sends as the reportClassList form field.
        String src = new Gson().toJson(reportClassList);
        ALog.json(src);
        OkGo.post(String.format("https://www.school-portal.example/schoolM/SchoolReport_updateReportByList.do?"))
                .tag(this) // 设置Tag
                .params("namespace", "" + UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", "" + mLogin_object.getUserId())
                .params("report", report)
                .params("reportClassList", src)
                .cacheKey("SchoolReport_updateReportByList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // On success, subscribers to Event_Xiaoyuan_EditChengji are told the
                        // report changed, and the screen closes.
                        EventBus.getDefault().post(new Event_Xiaoyuan_EditChengji(true));
                        finish();
                    }
                });
    }

    /**
     * Lists each student with a row number and an editable class rank number (classNo), writing
     * edits straight back into the shared student row.
     */
    class ClassNoAdapter extends RecyclerView.Adapter<ClassNoAdapter.ClassNoViewHolder> {
        ClassNoAdapter(Context ctx) {
            super();
            LayoutInflater.from(ctx);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ClassNoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_report, viewGroup, false);
            return new ClassNoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ClassNoViewHolder holder, final int position) {
            final Object_CreateReportList item = reportInfo.getStudentList().get(position);
            holder.nameText.setText(item.getStudentName());
            // The row number is position plus one, so the first row shows 1.
            holder.infoText.setText(position + 1 + "");

            // A recycled holder still carries the watcher of the student it showed before.
            // Removing it before setText keeps the new text from being written into that other
            // student's classNo.
            if (holder.scoreEdit.getTag() instanceof TextWatcher)
                holder.scoreEdit.removeTextChangedListener((TextWatcher) holder.scoreEdit.getTag());
            holder.scoreEdit.setText(item.getClassNo());

            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including clearing the field, replaces classNo with the field's
                    // current text.
                    item.setClassNo(s.toString());
                }
            };
            holder.scoreEdit.addTextChangedListener(tw);
            // The watcher is kept in the tag so the next bind of this holder can remove it.
            holder.scoreEdit.setTag(tw);
        }

        @Override
        public int getItemCount() {
            // The count matches the other two adapters, since all three read one list.
            return reportInfo.getStudentList().size();
        }

        /**
         * Holds the name, the row number and the editable field of one row of item_list_report.
         */
        public class ClassNoViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView infoText;
            public EditText scoreEdit;

            public ClassNoViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.title);
                infoText = (TextView) view.findViewById(R.id.info);
                scoreEdit = (EditText) view.findViewById(R.id.score);
            }
        }
    }

    /**
     * Works like ClassNoAdapter but binds and edits the grade rank number (gradeNo) of each
     * student row.
     */
    class GradeNoAdapter extends RecyclerView.Adapter<GradeNoAdapter.GradeNoViewHolder> {
        GradeNoAdapter(Context ctx) {
            super();
            LayoutInflater.from(ctx);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public GradeNoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_report, viewGroup, false);
            return new GradeNoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GradeNoViewHolder holder, final int position) {
            final Object_CreateReportList item = reportInfo.getStudentList().get(position);
            holder.nameText.setText(item.getStudentName());
            holder.infoText.setText(position + 1 + "");

            // The previous watcher is removed before setText so that rebinding does not overwrite
            // another student's gradeNo.
            if (holder.scoreEdit.getTag() instanceof TextWatcher)
                holder.scoreEdit.removeTextChangedListener((TextWatcher) holder.scoreEdit.getTag());
            holder.scoreEdit.setText(item.getGradeNo());

            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typed text, even empty, replaces gradeNo on the row bound at this position.
                    item.setGradeNo(s.toString());
                }
            };
            holder.scoreEdit.addTextChangedListener(tw);
            holder.scoreEdit.setTag(tw);
        }

        @Override
        public int getItemCount() {
            return reportInfo.getStudentList().size();
        }

        /**
         * Uses the same layout ids as the other holders; the editable field here holds the grade
         * rank number.
         */
        public class GradeNoViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView infoText;
            public EditText scoreEdit;

            public GradeNoViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.title);
                infoText = (TextView) view.findViewById(R.id.info);
                scoreEdit = (EditText) view.findViewById(R.id.score);
            }
        }
    }

    /**
     * Works like ClassNoAdapter but binds and edits the score of each student row; this is the
     * list shown by the default tab.
     */
    class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {
        ScoreAdapter(Context ctx) {
            super();
            LayoutInflater.from(ctx);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_report, viewGroup, false);
            return new ScoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ScoreViewHolder holder, final int position) {
            final Object_CreateReportList item = reportInfo.getStudentList().get(position);
            holder.nameText.setText(item.getStudentName());
            holder.infoText.setText(position + 1 + "");

            // The previous watcher is removed before setText so that a recycled row does not write
            // its new text into the score of the student it showed before.
            if (holder.scoreEdit.getTag() instanceof TextWatcher)
                holder.scoreEdit.removeTextChangedListener((TextWatcher) holder.scoreEdit.getTag());
            holder.scoreEdit.setText(item.getScore());

            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typed text, even empty, replaces the score on the row bound at this
                    // position; saveReport sends it as typed.
                    item.setScore(s.toString());
                }
            };
            holder.scoreEdit.addTextChangedListener(tw);
            holder.scoreEdit.setTag(tw);
        }

        @Override
        public int getItemCount() {
            return reportInfo.getStudentList().size();
        }

        /**
         * All three adapters inflate item_list_report. scoreEdit holds whichever field the adapter
         * binds, here the score.
         */
        public class ScoreViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView infoText;
            public EditText scoreEdit;

            public ScoreViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.title);
                infoText = (TextView) view.findViewById(R.id.info);
                scoreEdit = (EditText) view.findViewById(R.id.score);
            }
        }
    }
}
