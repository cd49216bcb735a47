/*
 * Builds a paged list of exam report cards for staff, grouped so that each exam's header row is
 * followed by its subject rows. Each server page of exams is appended to the reports field.
 * showReports then rebuilds every adapter row from that whole field. Pull-down refresh, load-more
 * and the edit event all end in loadReports, whose offset counts exams held rather than rows
 * shown. Clicks hand the row's keys to the entry screen through Intent extras, and deleting an
 * exam goes to the server and then reloads from the first page.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_AdminChengjiLiebiao_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_EditChengji;
import cn.com.obretec.xiaobilin.models.Object_NewReportList;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成绩单管理（教师、班主任、管理员）：按考试分组列出各班成绩单；考试行的“添加”和成绩行进入
 * Xiaoyuan_Chengji_CreateReport2_Activity 录入/修改成绩，考试行的“删除”删掉整场考试；
 * 录入保存后（Event_Xiaoyuan_EditChengji）列表刷新。
 */
public class Xiaoyuan_AdminChengji_Activity extends BaseActivity {

    /**
     * Drives the refresh and load-more callbacks, and shows the empty view when the adapter has no
     * rows.
     */
    private WrapperRecyclerView recyclerView;
    private Xiaoyuan_AdminChengjiLiebiao_Adapter adapter;
    /**
     * Exams received so far across all pages, in server order. Its size is the offset for the next
     * load-more, and it is the only source showReports draws rows from. Example: two full pages
     * hold 20 exams, so the third request asks from 20, however many subject rows those exams
     * produced.
     */
    private final List<Object_NewReportList.ReportList_Object> reports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_admin_chengji);
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        // The adapter starts empty; showReports is the only place rows are added to it.
        adapter = new Xiaoyuan_AdminChengjiLiebiao_Adapter(new ArrayList<Object_Student_ChengjiList>(), this);
        // Footer layout shown at the bottom while a further page is loading.
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setAdapter(adapter);
        initEvent();
        // The first load goes through autoRefresh, so it follows the same onRefresh →
        // loadReports(true) path as a pull-down, 200 ms after creation.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 200);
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.cjd);
        // INVISIBLE keeps the slot's space, so the centred title does not shift.
        findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        // Exam header row: opens the entry screen with no subject.
        adapter.setOnRecyclerItemClickListener_head(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                openReport((Object_Student_ChengjiList) adapter.getItem(position), null);
            }
        });
        adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Item positions include the adapter's header views, so they are shifted back
                // before indexing. Positions that fall outside the row list after the shift are
                // ignored.
                int index = position - adapter.getHeaderSize();
                if (index >= 0 && index < adapter.getList().size()) {
                    Object_Student_ChengjiList row = adapter.getItem(index);
                    // Only subject rows (type 1) carry a course, and they open the entry screen in
                    // edit mode for that subject. Exam rows reaching this listener do nothing.
                    if (row.getType() == 1) {
                        openReport(row, row.getCourse());
                    }
                }
            }
        });
        adapter.setOnRecyclerItemClickListener_head_del(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Deletion removes the whole exam, so it asks first; the request runs only from
                // the dialog's listener.
                showSureCancelDialog(getString(R.string.nqdyscm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReport((Object_Student_ChengjiList) adapter.getItem(position));
                    }
                });
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadReports(true);
            }

            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                // The footer is shown before the request; both callbacks of loadReports end the
                // load-more state again.
                adapter.showLoadMoreView();
                loadReports(false);
            }
        });
    }

    /**
     * 打开录入成绩页；subject 为空时在录入页再选科目。
     */
    private void openReport(Object_Student_ChengjiList item, String subject) {
        // The row's keys are copied into the extras. Header and subject rows of one exam carry the
        // same values, so both send identical extras apart from the subject.
        Intent intent = new Intent(thisActivity, Xiaoyuan_Chengji_CreateReport2_Activity.class);
        intent.putExtra("className", item.getClassNo());
        intent.putExtra("classId", item.getClassid());
        intent.putExtra("report", item.getReportid());
        intent.putExtra("grade", item.getGradeNo());
        intent.putExtra("exam", item.getExam());
        intent.putExtra("showNo", item.getShowNo());
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("name", subject);
            intent.putExtra("edit", "y");
        }
        startActivity(intent);
    }

    private void loadReports(final boolean refresh) {
        // Class advisers query as teacher; every other role is sent unchanged.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        // A refresh asks from offset 0 while reports still holds the old exams. They are dropped
        // only once a reply arrives, so a failed refresh leaves the old list on screen. The tag
        // lets onDestroy cancel the request.
        OkGo.get(Urls.QueryNewReportList)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("role", role)
                .params("userId", mLogin_object.getUserId())
                .params("stuId", "")
                .params("pageStart", refresh ? 0 : reports.size())
                .params("pageSize", 10)
                .params("flag", "y")
                .params("course", "")
                .cacheKey("QueryNewReportList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onSuccess(JsonObject jsonObject, Call call, Response response) {
                        List<Object_NewReportList.ReportList_Object> page = new ArrayList<>();
                        // A null body or a reply with no reportList counts as an empty page. After
                        // a refresh this empties the list and switches load-more off.
                        if (jsonObject != null) {
                            Object_NewReportList list = new Gson().fromJson(jsonObject, Object_NewReportList.class);
                            if (list.getReportList() != null) {
                                page = list.getReportList();
                            }
                        }
                        if (refresh) {
                            reports.clear();
                        }
                        reports.addAll(page);
                        // Redraws all rows from the full reports list, not just the new page.
                        showReports();
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A page shorter than 10 means there is nothing further. Example: 7 exams
                        // returned disables load-more and hides the footer, while exactly 10 keeps
                        // load-more on even if the next page comes back empty.
                        if (page.size() < 10) {
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                        } else {
                            recyclerView.enableLoadMore();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the spinners stop and the footer is hidden, but reports, rows
                        // and the load-more setting are left as they were.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.hideFooterView();
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 每场考试一行（type 0），其后是各科成绩行（type 1）。
     */
    private void showReports() {
        // Starts from an empty adapter each time, so the rows always mirror reports. Example: exam
        // A with 3 subjects and exam B with none give 5 rows: A, its 3 subjects, then B.
        adapter.clear();
        for (Object_NewReportList.ReportList_Object report : reports) {
            Object_Student_ChengjiList head = new Object_Student_ChengjiList();
            head.setType(0);
            head.setExam(report.getName());
            head.setClassid(report.getClassId());
            head.setClassNo(report.getClassName());
            head.setGradeNo(report.getGrade());
            head.setReportid(report.getReport());
            head.setCreateOperator(report.getCreateOperator());
            head.setCreateTime(report.getCreateTime());
            head.setShowNo(report.getShowNo());
            head.setUserId(report.getUserId());
            adapter.add(head);
            // An exam with no subject list still keeps its header row.
            if (report.getReportList() == null) {
                continue;
            }
            for (Object_NewReportList.ReportList_Object.SubReportList_Object sub : report.getReportList()) {
                // Subject rows copy the exam's keys, so a click on one can open the entry screen
                // without looking up its header.
                Object_Student_ChengjiList row = new Object_Student_ChengjiList();
                row.setType(1);
                row.setExam(report.getName());
                row.setCourse(sub.getCourse());
                row.setClassNo(report.getClassName());
                row.setGradeNo(report.getGrade());
                row.setScore(sub.getScore());
                row.setClassid(report.getClassId());
                row.setReportid(report.getReport());
                row.setShowNo(report.getShowNo());
                row.setUserId(report.getUserId());
                adapter.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes by report id. On success the list reloads from the first page through autoRefresh
     * instead of removing rows locally.
     */
    private void deleteReport(Object_Student_ChengjiList head) {
        OkGo.get(Urls.SchoolReport_deleteReportList)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("report", head.getReportid())
                .cacheKey("DeleteReportList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity, R.string.sccg, Toast.LENGTH_SHORT).show();
                        recyclerView.autoRefresh();
                    }
                });
    }

    /**
     * Runs on the main thread because it touches the list view; it reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditChengji(Event_Xiaoyuan_EditChengji event) {
        recyclerView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity (list loads and deletes), so their
        // callbacks do not run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
