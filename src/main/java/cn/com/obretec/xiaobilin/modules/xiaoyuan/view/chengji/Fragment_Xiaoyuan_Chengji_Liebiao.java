/*
 * Shows exam reports as a paged list in which each report is followed by its per-subject rows.
 * Swipe-to-refresh and filter events with sign 0 reload from the first page, and the more listener
 * fetches the next page while hasMore is true. reloadList asks the server for 10 reports from
 * pageOffset and replaces or appends to reports. It then sets pageOffset to the number of reports
 * held, and buildChengjiItems flattens them into chengjiItems, which is loaded into the adapter. A
 * page with fewer than 10 reports clears hasMore and removes the more listener until a refresh or
 * filter binds it again.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_ChengjiLiebiao_Adapter;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_ChengjiFilter;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_NewReportList;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成绩管理——列表界面
 */
public class Fragment_Xiaoyuan_Chengji_Liebiao extends BaseChengjiFragment {

    /**
     * Holds every report loaded so far; a refresh replaces it with the first page and each
     * load-more appends the next page.
     */
    private List<Object_NewReportList.ReportList_Object> reports = new ArrayList<>();
    private GetUserInfoByTokenRsp userInfo;
    private Xiaoyuan_ChengjiLiebiao_Adapter adapter;
    /**
     * The flat row list built by buildChengjiItems: a type 0 row for each report, followed by type
     * 1 rows for its subjects.
     */
    private ArrayList<Object_Student_ChengjiList> chengjiItems = new ArrayList<>();
    private WrapperRecyclerView wrapperView;
    private boolean pendingLoad;
    private View rootView;
    /**
     * Equals the number of reports held and is sent as pageStart; after two full pages it is 20,
     * so the next request starts at 20.
     */
    private int pageOffset = 0;
    /**
     * The current course filter; an empty string is sent when no course is selected.
     */
    private String course = "";
    /**
     * Cleared when a page returns fewer than 10 reports; reset to true by every refresh.
     */
    private boolean hasMore = true;

    private SuperRecyclerView recyclerView;

    /**
     * Registering at creation lets a filter arrive before the view exists; onFilterEvent then only
     * stores the course, and initData uses it later.
     */
    public static Fragment_Xiaoyuan_Chengji_Liebiao instance() {
        Fragment_Xiaoyuan_Chengji_Liebiao fragment_xiaoyuan_chengji_liebiao = new Fragment_Xiaoyuan_Chengji_Liebiao();
        //这里事件传递用的是eventBus
        EventBus.getDefault().register(fragment_xiaoyuan_chengji_liebiao);
        return fragment_xiaoyuan_chengji_liebiao;
    }

    @Override
    public void initData() {
        // The first load always starts at page 0, using any course chosen before the views existed.
        reloadList(true,course);
    }


    @Override
    public View initView() {
        // reloadList reads org, role, user and student from userInfo, so loading must not start
        // before this line.
        userInfo = UserInfoByTokenService.getUserInfo();
        rootView = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_liebiao, null);
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mChengjiActivity));
        // A refresh restarts at page 0 and binds the more listener again, because it may have been
        // removed after the last page was reached.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList(true,course);
                rebindMoreListener();
            }
        });

        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // The 10 passed with the listener is how close to the end of the list, in items, the
        // library asks for more.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Once the last page has arrived, further scroll requests are ignored.
                if (hasMore) {
                    reloadList(false, course);
                }

            }
        },10);

        // The adapter starts with the current chengjiItems; after each fetch it is cleared and
        // refilled from that list.
        adapter = new Xiaoyuan_ChengjiLiebiao_Adapter(chengjiItems, mChengjiActivity);
        recyclerView.setAdapter(adapter);
        // The first load waits for lazyLoad to see the fragment visible; until then pendingLoad
        // stays true.
        pendingLoad = true;
        lazyLoad();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (pendingLoad && isVisible) {
            initData();
            initEvent();
            pendingLoad = false;
        }
    }

    @Override
    public void initEvent() {
    }

    /**
     * 接受筛选信息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(Event_Xiaoyuan_ChengjiFilter filterEvent) {
        // Sign 0 marks filters meant for this list; the chart fragment reacts to sign 2.
        if (filterEvent.getSign() == 0) {
            course = filterEvent.getCourse();
            // Before initView has created the list, only the course is kept, and the deferred
            // initData loads with it.
            if (recyclerView == null) {
                return;
            }
            reloadList(true, course);
            rebindMoreListener();
        }
    }

    /**
     * The old listener is removed before a new one is set, which also brings load-more back after
     * it was dropped on the last page.
     */
    private void rebindMoreListener() {
        recyclerView.removeMoreListener();
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (hasMore) {
                    reloadList(false, course);
                }

            }
        },10);
    }

    /**
     * 加载成绩列表（刷新或加载更多）
     */
    private void reloadList(final boolean refrsh, String newCourse){
        // A refresh resets paging so the request asks for pageStart 0 and more pages are allowed
        // again.
        if (refrsh) {
            pageOffset = 0;
            hasMore = true;
        }

        // A null course is sent as an empty string.
        if(TextUtils.isEmpty(newCourse)){
            newCourse = "";
        }
        final String namespace =UserInfoByTokenService.getCurrentOrgId(userInfo);
        final String role =  userInfo.getRole();
        final String userId = userInfo.getUserId();
        // Without a current student, stuId is sent as an empty string.
        String stuId = "";
        if(UserInfoByTokenService.getCurrentStudent(userInfo)!=null){
            stuId =UserInfoByTokenService.getCurrentStudent(userInfo).getStudentId();
        }

        // pageSize 10 here must match the size check in onSuccess that detects the last page.
        OkGo.<JsonObject>get("https://www.xiaobilin.com/schoolM/SchoolReport_queryNewReportList.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("role", role)
                .params("userId", userId)
                .params("stuId", stuId)
                .params("pageStart", pageOffset)
                .params("pageSize", 10)
                .params("flag", "y")
                .params("course", newCourse)
                .cacheKey("QueryNewReportList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onSuccess(final JsonObject jsonObject, Call call, Response response) {

                        // A null body leaves the list, paging and the more listener unchanged.
                        if (jsonObject != null) {

                            Gson gson = new Gson();
                            Object_NewReportList newReportList = gson.fromJson(jsonObject, Object_NewReportList.class);

                            // Example: a page of 7 reports means no more pages, so hasMore is
                            // cleared and the listener removed. A full page of exactly 10 keeps
                            // hasMore set, and the next request decides.
                            if(newReportList.getReportList().size()<10){
                                //获取到的数量不足10个，说明这是最后一页
                                hasMore  = false;
                                recyclerView.removeMoreListener();
                            }
                            // Example: a refresh returns 10 reports, so pageOffset becomes 10; a
                            // later load-more returns 4, so reports holds 14, pageOffset becomes
                            // 14 and hasMore is cleared.
                            if (refrsh) {
                                reports = newReportList.getReportList();
                                pageOffset =  reports.size();
                            } else {
                                reports.addAll(newReportList.getReportList());
                                pageOffset =  reports.size();
                            }

                            // All rows are rebuilt from the full report list, and the adapter is
                            // then cleared and refilled with them.
                            buildChengjiItems();
                            adapter.clear();
                            adapter.addAll(chengjiItems);

                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // pageOffset and hasMore are not changed on error, so the next refresh or
                        // scroll asks for the same page again.
                        super.onError(call, response, e);
                        recyclerView.setRefreshing(false);
                        recyclerView.hideMoreProgress();
                        recyclerView.setLoadingMore(false);
                        SVProgressHUD mSVProgressHUD = new SVProgressHUD(mChengjiActivity) ;
                        mSVProgressHUD.showErrorWithStatus("Network Error");
                    }
                });
    }

    /**
     * 按筛选的科目加载成绩列表
     */
    private void fetchReports( final boolean refresh,String newCourse ){

        if (refresh) {
            pageOffset = 0;
            wrapperView.enableLoadMore();
        }

        if(TextUtils.isEmpty(newCourse)){
            newCourse = "";
        }
        final String namespace =UserInfoByTokenService.getCurrentOrgId(userInfo);
        final String role =  userInfo.getRole();
        final String userId = userInfo.getUserId();
        String stuId = userInfo.getUserId();
        if(UserInfoByTokenService.currentUserIsParent(userInfo)){
            stuId =UserInfoByTokenService.getCurrentStudent(userInfo).getStudentId();
        }
        final String finalStuId = stuId;
        final String finalNewCourse = newCourse;
        OkGo.<JsonObject>get("https://www.xiaobilin.com/schoolM/SchoolReport_queryNewReportList.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("role", role)
                .params("userId", userId)
                .params("stuId", finalStuId)
                .params("pageStart", pageOffset)
                .params("pageSize", 10)
                .params("flag", "y")
                .params("course", finalNewCourse)
                .cacheKey("QueryNewReportList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onSuccess(final JsonObject jsonObject, Call call, Response response) {

                        if (jsonObject != null) {

                            Gson gson = new Gson();
                            Object_NewReportList newReportList = gson.fromJson(jsonObject,Object_NewReportList.class);

                            if (refresh) {
                                reports = newReportList.getReportList();
                                pageOffset = reports.size();
                                wrapperView.refreshComplete();
                            } else {
                                reports.addAll(newReportList.getReportList());
                                pageOffset = pageOffset + reports.size();
                                wrapperView.loadMoreComplete();
                            }

                            buildChengjiItems();
                            adapter.clear();
                            adapter.addAll(chengjiItems);

                            if (reports.size() == 0) {
                                //没有获取到数据了
                                wrapperView.hideFooterView();
                                wrapperView.showNoMoreDataView();
                                if (adapter.getItemCount() <= 0) {
                                    adapter.clear();
                                }
                            }

                        } else {
                            wrapperView.loadMoreComplete();
                            wrapperView.refreshComplete();
                            wrapperView.hideFooterView();
                            wrapperView.showNoMoreDataView();
                            if (adapter.getItemCount() <= 0) {
                                adapter.clear();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        wrapperView.loadMoreComplete();
                        wrapperView.refreshComplete();
                        wrapperView.showNoMoreDataView();
                        SVProgressHUD mSVProgressHUD = new SVProgressHUD(mChengjiActivity) ;
                        mSVProgressHUD.showErrorWithStatus("Network Error");

                        if (adapter.getItemCount() <= 0) {
                            adapter.clear();
                        }
                    }
                });
    }

    /**
     * 通过组织好的数据来构建列表适配器数据
     */
    private void buildChengjiItems() {
        // The list is cleared first so it reflects only the current reports and no earlier build
        // is kept.
        chengjiItems.clear();

        // Example: a report with three subjects adds four rows in a row: its type 0 header, then
        // three type 1 subject rows.
        for (Object_NewReportList.ReportList_Object report : reports) {
            //创建第一级成绩列表的“项目“
            Object_Student_ChengjiList item = new Object_Student_ChengjiList();
            item.setType(0);
            item.setExam(report.getName());
            item.setClassid(report.getClassId());
            item.setClassNo(report.getClassName());
            item.setGradeNo(report.getGrade());
            item.setReportid(report.getReport());

            item.setCreateOperator(report.getCreateOperator());
            item.setCreateTime(report.getCreateTime());
            item.setShowNo(report.getShowNo());
            item.setUserId(report.getUserId());

            chengjiItems.add(item);

            List<Object_NewReportList.ReportList_Object.SubReportList_Object> subReportList = report.getReportList();
            for (Object_NewReportList.ReportList_Object.SubReportList_Object subReport : subReportList) {
                //生成item的子项
                Object_Student_ChengjiList subItem = new Object_Student_ChengjiList();
                subItem.setType(1);
                subItem.setCourse(subReport.getCourse());
                // Each subject row copies the exam name, showNo and userId from its parent report,
                // so it carries those values without looking back at the header.
                subItem.setExam(report.getName());
                subItem.setClassNo(subReport.getClassNo());
                subItem.setGradeNo(subReport.getGradeNo());
                subItem.setScore(subReport.getScore());
                // Concatenating with "" turns the class id and report id into strings for these
                // setters.
                subItem.setClassid(subReport.getClassId()+"");
                subItem.setReportid(subReport.getReport() + "");
                subItem.setShowNo(report.getShowNo());
                subItem.setUserId(report.getUserId());
                chengjiItems.add(subItem);
            }
        }

    }

}
