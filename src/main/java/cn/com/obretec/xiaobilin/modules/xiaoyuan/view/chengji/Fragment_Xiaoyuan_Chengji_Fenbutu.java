/*
 * Shows a column chart of scores for the course and time range picked in a filter. A filter event
 * whose sign is 2 stores the course and dates and calls queryReport, which fetches a JSON array
 * and turns each element into a HashMap in dataList. On success it posts a private DataReadyEvent
 * through EventBus, which comes back to onAddDataEvent on the main thread and triggers drawChart.
 * drawChart builds one bar per map, labelled with its "name" value and as tall as its "score"
 * value.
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
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Initial work runs only once, through lazyLoad, when the view has been created and the base class
 * reports the fragment as visible.
 */
public class Fragment_Xiaoyuan_Chengji_Fenbutu extends BaseChengjiFragment{

    private TextView tipView;
    private GetUserInfoByTokenRsp userInfo;

    /**
     * Holds one map per element of the last non-empty response and is replaced on each successful
     * fetch; drawChart reads the "name" and "score" keys from each map.
     */
    private List<HashMap> dataList = new ArrayList<>();
    private ColumnChartView chart;

    /**
     * The last filter values received are kept here so the tip text in the success callback can
     * show them.
     */
    private String course;
    private String startTime;
    private String endTime;

    /**
     * Set in initView and cleared once lazyLoad has run, so initData and initEvent run at most
     * once per view.
     */
    private boolean pendingLoad;

    /**
     * The fragment is registered with the default EventBus before it is returned, so both
     * subscriber methods receive events from the moment it is created.
     */
    public static Fragment_Xiaoyuan_Chengji_Fenbutu instance() {
        Fragment_Xiaoyuan_Chengji_Fenbutu fragmentXiaoyuanChengjiFenbutu = new Fragment_Xiaoyuan_Chengji_Fenbutu();
        //这里事件传递用的是eventBus
        EventBus.getDefault().register(fragmentXiaoyuanChengjiFenbutu);
        return fragmentXiaoyuanChengjiFenbutu;
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        // queryReport reads the org id and user id from userInfo, so a filter event handled before
        // initView has run finds this field still null.
        userInfo= UserInfoByTokenService.getUserInfo();
        View rootView = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_fenbutu,null);
        tipView = rootView.findViewById(R.id.fenbutu_toast_tv);
        chart = rootView.findViewById(R.id.chart);
        //下面属性可以设置缩放
        chart.setZoomEnabled(true);

        // If the fragment is not visible yet, lazyLoad does nothing and the load stays pending for
        // a later lazyLoad call.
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
     * Because of ThreadMode.MAIN, drawChart touches the chart view on the UI thread even though
     * the event is posted from a network callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDataEvent(DataReadyEvent event){
        //收到事件就绘制图表
        drawChart();
    }

    /**
     * 本类中使用的事件类
     */
    private class DataReadyEvent{
    }

    /**
    *   收到筛选事件
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(Event_Xiaoyuan_ChengjiFilter event){
        // Sign 2 marks filters meant for this chart; the list fragment reacts to sign 0.
        if(event.getSign()==2){
            course = event.getCourse();
            startTime = event.getStart_time();
            endTime = event.getEnd_time();
            queryReport(startTime,endTime,course);
        }
    }
    private void queryReport(String start,String end,String course){
        // A null course would be formatted as the text "null", so it is replaced with an empty
        // string and the URL ends in "course=".
        if(TextUtils.isEmpty(course)){
            course="";
        }
        // Paging is fixed to the first 10 entries (pageStart 0, pageSize 10).
        final String url = String.format("https://www.xiaobilin.com/schoolM/SchoolReport_queryReportDisList.do?" +
                        "namespace=%s&pageStart=%s&pageSize=%s&userId=%s&startTime=%s&endTime=%s&course=%s",
                UserInfoByTokenService.getCurrentOrgId(userInfo),
                "0","10",
                userInfo.getUserId(),
                start,
                end,
                course);
        OkGo.<JsonArray>get(url)
                .tag(this)
                .cacheKey("QueryReportDisList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<JsonArray>(mChengjiActivity,JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {

                        // On a null or empty array, dataList and the chart are left as they were;
                        // only the tip text and a toast change.
                        if(jsonArray!=null&&jsonArray.size()>0){
                            //开始解析数据
                            dataList.clear();
                            for (JsonElement aJsonArray : jsonArray) {
                                // Gson maps JSON numbers in a raw HashMap to Double, so a score of
                                // 85 is stored as 85.0 and later read back through String.valueOf
                                // as "85.0".
                                HashMap toMap = new Gson().fromJson(aJsonArray, HashMap.class);
                                dataList.add(toMap);
                            }
                            //获取数据完毕，发送绘制图表的通知事件
                            EventBus.getDefault().post(new DataReadyEvent());

                            // The class-qualified name reads the field, because queryReport's
                            // parameter, which is also named course, hides it.
                            tipView.setText(Fragment_Xiaoyuan_Chengji_Fenbutu.this.course+" "+startTime+" 至 "+endTime);
                        }else {
                            //没有数据
                            tipView.setText(R.string.sxkmhsj);
                            Toast.makeText(mChengjiActivity,R.string.nodataplzback,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 绘制图表
     */
    private void drawChart() {

        // Each column holds exactly one subcolumn, so each bar stands for one entry in dataList.
        int numSubcolumns = 1;
        Axis axisY = new Axis();
        Axis axisX = new Axis();
        axisY.setName(null);//y轴标注
        axisX.setName(null);//x轴标注

        int textSize = 14;
        // One ARGB colour is used for the axis lines and the axis text.
        int textColor = 0xFF999999;
        axisX.setLineColor(textColor);
        axisY.setLineColor(textColor);
        axisX.setTextColor(textColor);
        axisY.setTextColor(textColor);
        axisX.setTextSize(textSize);
        axisY.setTextSize(textSize);
        axisX.setHasLines(false);
        // Only the Y axis draws grid lines, which gives horizontal guides across the bars.
        axisY.setHasLines(true);
        axisX.setHasSeparationLine(true);
        axisY.setHasSeparationLine(true);
        // Labels on the X axis are tilted and drawn outside the chart area so that long names stay
        // readable.
        axisX.setHasTiltedLabels(true);
        axisX.setInside(false);

        ArrayList<AxisValue> values = new ArrayList<>();
        ArrayList<AxisValue> xValues = new ArrayList<>();
        //column的颜色列表
        int[] color= {0xFFFFB24E,0xFF6ECE8F,0xFFFE847F,0xFF6CC2F1,0xFF69E2CF,0xFF71C3FF};
        //原始数据列表
        List<Column> columns = new ArrayList<>();

        // Example: an entry with name "Math" and score "85.0" at k=0 becomes an X label "Math" at
        // position 0 and a bar of height 85.
        for(int k = 0 ; k<dataList.size(); k++) {
            HashMap item = dataList.get(k);
            //横坐标刻度
            values.add(new AxisValue(k).setValue(k).setLabel(String.valueOf(item.get("name"))));
            xValues.add(new AxisValue(k).setValue(k));
            List<SubcolumnValue> subcolumnValues = new ArrayList<>();
            for (int i = 0; i < numSubcolumns; ++i) {
                // The score goes through its string form before parsing, so "85.0" and "85" both
                // parse; a missing score becomes "null" and Float.valueOf throws
                // NumberFormatException. Colours cycle through the six entries, so at k=7 the bar
                // uses color[1].
                subcolumnValues.add(new SubcolumnValue(Float.valueOf(String.valueOf(item.get("score"))), color[k%6]));
            }
            Column column = new Column(subcolumnValues);
            // Value labels are turned off, so bars show no numbers even when they are selected.
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        //横坐标使用文字
        axisX.setValues(values);
        //纵坐标自动生成刻度
        axisY.setAutoGenerated(true);

        //设置坐标数据
        ColumnChartData data = new ColumnChartData(columns);
        // The Y axis generates its own ticks from the score range, while the X axis uses only the
        // name labels set above.
        data.setAxisYLeft(axisY);
        data.setAxisXBottom(axisX);

        //设置绘制文字属性
        int valueLabelTextColor = 0xFF333333;
        int valueLabelTextSize = 10;
        int backgroundColor = 0xFF0000FF;

        data.setValueLabelBackgroundColor(backgroundColor);
        // The label background is disabled, so backgroundColor is set but never shown.
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(valueLabelTextColor);
        data.setValueLabelTextSize(valueLabelTextSize);
        data.setValueLabelsTextColor(0xFF333333);
        data.setValueLabelTextSize(10);

        //显示数据
        chart.setColumnChartData(data);

    }
}
