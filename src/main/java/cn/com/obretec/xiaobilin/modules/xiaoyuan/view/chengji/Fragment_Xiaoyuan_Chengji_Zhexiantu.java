/*
 * Draws a score trend line for one course over a time range. Loading starts only from filter
 * events with sign 1, not from page visibility. Each event queries the server, replaces the stored
 * rows and redraws the chart. The rows' order sets the points from left to right, with each row's
 * name as the x label and its score as the y value.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_ChengjiFilter;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成绩走势折线图（成绩页第 2 页）：收到 sign==1 的筛选事件后按科目和时间段查询，
 * 每项的 name 为横坐标、score 为纵坐标
 */
public class Fragment_Xiaoyuan_Chengji_Zhexiantu extends BaseChengjiFragment {

    /**
     * Shows either the active filter as course and date range, or a prompt to choose a course and
     * time when no data came back.
     */
    private TextView tipView;
    private LineChartView chart;
    /**
     * Captured in initView; it supplies the namespace and user id for every query.
     */
    private GetUserInfoByTokenRsp userInfo;
    /**
     * Raw maps from Gson, so values arrive as Gson's defaults: numbers as Double and text as
     * String.
     */
    private final List<HashMap> dataList = new ArrayList<>();

    public static Fragment_Xiaoyuan_Chengji_Zhexiantu instance() {
        Fragment_Xiaoyuan_Chengji_Zhexiantu fragment = new Fragment_Xiaoyuan_Chengji_Zhexiantu();
        // Registered at creation, before any view exists; BaseChengjiFragment unregisters it in
        // onDestroy.
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    @Override
    public View initView() {
        userInfo = UserInfoByTokenService.getUserInfo();
        View rootView = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_zhexiantu, null);
        tipView = rootView.findViewById(R.id.zhexiantu_toast_tv);
        chart = rootView.findViewById(R.id.chart);
        chart.setZoomEnabled(true);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(Event_Xiaoyuan_ChengjiFilter event) {
        // Other sign values are ignored here.
        if (event.getSign() == 1) {
            queryReport(event.getStart_time(), event.getEnd_time(), event.getCourse());
        }
    }

    private void queryReport(final String start, final String end, String course) {
        // A null course is sent as an empty string and also shows as empty in the tip text.
        final String courseName = TextUtils.isEmpty(course) ? "" : course;
        OkGo.get(Urls.QueryReportLineList)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(userInfo))
                .params("userId", userInfo.getUserId())
                .params("startTime", start)
                .params("endTime", end)
                .params("course", courseName)
                .cacheKey("QueryReportLineList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<JsonArray>(mChengjiActivity, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                        if (jsonArray != null && jsonArray.size() > 0) {
                            // The old rows are dropped only when new ones arrive.
                            dataList.clear();
                            for (JsonElement element : jsonArray) {
                                dataList.add(new Gson().fromJson(element, HashMap.class));
                            }
                            drawChart();
                            tipView.setText(courseName + " " + start + " 至 " + end);
                        } else {
                            // An empty or null answer clears the chart instead of leaving the
                            // previous filter's line.
                            dataList.clear();
                            drawChart();
                            tipView.setText(R.string.sxkmhsj);
                            Toast.makeText(mChengjiActivity, R.string.nodataplzback, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void drawChart() {
        List<PointValue> points = new ArrayList<>();
        List<AxisValue> labels = new ArrayList<>();
        for (int k = 0; k < dataList.size(); k++) {
            HashMap item = dataList.get(k);
            float score;
            try {
                // A JSON number 85 becomes the Double 85.0, then "85.0", then 85.0f; a missing
                // score gives the text "null", which fails to parse and is plotted as 0.
                score = Float.valueOf(String.valueOf(item.get("score")));
            } catch (NumberFormatException e) {
                score = 0f;
            }
            // The x value is the row index, so points are evenly spaced whatever their names.
            points.add(new PointValue(k, score));
            // A missing name shows as the text "null" on the axis.
            labels.add(new AxisValue(k).setLabel(String.valueOf(item.get("name"))));
        }
        Line line = new Line(points).setColor(0xFF6CC2F1).setHasLabels(true);
        List<Line> lines = new ArrayList<>();
        lines.add(line);

        // Tilted labels give long names room on the x axis.
        Axis axisX = new Axis(labels).setHasTiltedLabels(true).setTextColor(0xFF999999);
        Axis axisY = new Axis().setHasLines(true).setTextColor(0xFF999999);
        LineChartData data = new LineChartData(lines);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // Replaces all chart data at once, so no line from an earlier query stays on screen.
        chart.setLineChartData(data);
    }
}
