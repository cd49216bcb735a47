/*
 * Hosts three pager pages that share one filter state: a course plus a one-year date range. Pages
 * learn that state only through Event_Xiaoyuan_ChengjiFilter posts. The chartLoaded flags record
 * which pages have already been sent the current course, so each page gets at most one post per
 * filter change: at once if it is showing, otherwise when it is next selected. The subject options
 * are fetched on the first tap of the filter button and reused after that.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Chengji_Adapter;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Student_Chengji_Filter_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_ChengjiFilter;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;
import cn.com.obretec.xiaobilin.views.CW_PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的成绩（学生、家长）：三页——成绩列表、成绩走势、成绩分布（Xiaoyuan_Chengji_Adapter）。
 * 右上角“筛选”按科目过滤，近一年为时间段，向当前页发 Event_Xiaoyuan_ChengjiFilter（sign 为页号）；
 * 两个图表页第一次打开时、列表页在别的页换过科目后再打开时，按当前科目加载。
 */
public class Xiaoyuan_StudentChengji_Activity extends BaseActivity {

    private APSTSViewPager viewPager;
    private CW_PopupWindow filterPopup;
    private Xiaoyuan_Student_Chengji_Filter_Adapter filterAdapter;
    private final ArrayList<Object_SimpleFilter> filters = new ArrayList<>();
    /**
     * One flag per page index. Page 0 starts true, so selecting it posts nothing until a filter
     * change clears the flags. Example: on page 2 the user picks a subject → flags become
     * {false,false,true} and page 2 gets the post. Swiping to page 0 then posts for page 0, and
     * returning to page 2 posts nothing.
     */
    private final boolean[] chartLoaded = {true, false, false};
    /**
     * An empty string means all subjects; it is the value the all option carries.
     */
    private String course = "";
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_student_chengji);
        // Computed once at creation: endTime is today and startTime is the same calendar date one
        // year earlier, both as yyyy-MM-dd. They stay fixed while the screen is open.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        endTime = format.format(calendar.getTime());
        calendar.add(Calendar.YEAR, -1);
        startTime = format.format(calendar.getTime());

        initTitle();
        viewPager = (APSTSViewPager) findViewById(R.id.chengji_vp);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all of them
        // stay created together.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new Xiaoyuan_Chengji_Adapter(getSupportFragmentManager(), this));
        AdvancedPagerSlidingTabStrip tabs = (AdvancedPagerSlidingTabStrip) findViewById(R.id.chengji_tabs);
        tabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!chartLoaded[position]) {
                    chartLoaded[position] = true;
                    EventBus.getDefault().post(new Event_Xiaoyuan_ChengjiFilter(position, course, startTime, endTime));
                }
            }
        });
        initFilterPopup();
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.wdcj);
        TextView filter = (TextView) findViewById(R.id.title_label_rightview);
        filter.setText(R.string.shaixuan);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the subjects, and loadSubjects opens the popup itself when
                // they arrive. Later taps show the popup straight away. If the fetch fails nothing
                // is added, so the next tap tries again.
                if (filters.isEmpty()) {
                    loadSubjects();
                } else {
                    filterPopup.showAsDropDown(v);
                }
            }
        });
    }

    private void initFilterPopup() {
        View content = getLayoutInflater().inflate(R.layout.cwpoprecycleview, null);
        RecyclerView filterRecyclerView = (RecyclerView) content.findViewById(R.id.myRecyclerView);
        // Three options per row.
        filterRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        filterAdapter = new Xiaoyuan_Student_Chengji_Filter_Adapter(this, filters);
        filterRecyclerView.setAdapter(filterAdapter);
        // The popup fills the screen, so a tap outside the grid lands on the blank view, which
        // closes it without changing the filter.
        filterPopup = new CW_PopupWindow(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        content.findViewById(R.id.blankView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });
        filterAdapter.setOnFilterViewClickLitener(new OnFilterViewClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                // Single choice: every option is cleared and only the tapped one is marked with
                // status 1, the same way the all option starts selected.
                for (Object_SimpleFilter filter : filters) {
                    filter.setStatus(0);
                }
                filters.get(position).setStatus(1);
                filterAdapter.notifyDataSetChanged();
                filterPopup.dismiss();
                course = filters.get(position).getData();
                int page = viewPager.getCurrentItem();
                // A new course invalidates every page. Only the visible page is marked and posted
                // to now; the other two get the post when next selected.
                chartLoaded[0] = chartLoaded[1] = chartLoaded[2] = false;
                chartLoaded[page] = true;
                EventBus.getDefault().post(new Event_Xiaoyuan_ChengjiFilter(page, course, startTime, endTime));
            }
        });
    }

    /**
     * 科目选项：“全部”加上本校成绩单里出现过的科目。
     */
    private void loadSubjects() {
        OkGo.get(Urls.SchoolReport_queryReportSubject)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .cacheKey("QueryReportSubject")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        ArrayList<Object_SimpleFilter> items = new ArrayList<>();
                        // All comes first, selected, with empty data, so choosing it sends an
                        // empty course.
                        Object_SimpleFilter all = new Object_SimpleFilter(getString(R.string.quanbu), 1, "");
                        all.setData("");
                        items.add(all);
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                // Each element must be a plain string. It serves as both label and
                                // course value, and each entry starts unselected.
                                Object_SimpleFilter item = new Object_SimpleFilter(element.getAsString(), 0, "");
                                item.setData(element.getAsString());
                                items.add(item);
                            }
                        }
                        filterAdapter.addAll(items);
                        // Opens under the filter button once the options are in, finishing the
                        // first tap.
                        filterPopup.showAsDropDown(findViewById(R.id.title_label_rightview));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the subject request if it is still pending.
        OkGo.getInstance().cancelTag(this);
    }
}
