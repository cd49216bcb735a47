/*
 * Lists the classes of the logged-in user's organisation and hands the chosen one to subscribers
 * on the event bus. onCreate builds the title bar and a vertical recycler list with an empty view,
 * installs the row click handler, then fetches the classes once through loadClassList. That GET
 * request sends the current org id as namespace. A non-empty JSON array in the response replaces
 * the adapter's rows, one parsed model per element. Tapping a row posts a sticky
 * Event_SelectClassListFinish with the class id and the org id, then closes this activity.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_SelectClassListFinish;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_SchoolClassList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolClassList;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择班级
 */
public class ClassListActivity extends BaseActivity
{

    private WrapperRecyclerView recyclerView;
    private Adapter_SchoolClassList   adapter;


    private void initData()
    {
        loadClassList();
    }

    private void initEvent()
    {

        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                // position is the adapter index of the tapped row, so the item is the model parsed
                // from that element of the server array.
                Model_SchoolClassList item = adapter.getItem(position);
                //把接受到的班级id 和 幼儿园id传到上一个页面
                EventBus.getDefault().postSticky(
                        new Event_SelectClassListFinish(item.getId(),UserInfoByTokenService.getCurrentOrgId(mLogin_object)));

                // The event is posted before finishing. Because it is sticky, a subscriber that
                // registers later still receives the latest selection.
                thisActivity.finish();



            }
        });
    }

    private void initView()
    {
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The list shows this view while the adapter is empty, for example before the request
        // returns or after an empty first response.
        View emptyView  = getLayoutInflater().inflate(R.layout.emptyview,null);
        recyclerView.setEmptyView(emptyView);

        // Starts empty; loadClassList fills it.
        adapter = new Adapter_SchoolClassList(new ArrayList<Model_SchoolClassList>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(ClassListActivity.this)
        {
            @Override
            public int getLoadMoreLayoutResource()
            {
                return R.layout.global_list_load_more;
            }
        });

    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        ImageView leftimageView = (ImageView) findViewById(R.id.title_label_leftview);
        leftimageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.xxbj);
        ImageView rightimageView = (ImageView) findViewById(R.id.title_label_rightview);
        rightimageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        rightimageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        initView();
        initEvent();
        initData();
    }

    private void loadClassList()
    {
        // The request is tagged with this activity and stored under a fixed cache key. The
        // logged-in user's org id is sent as the namespace parameter.
        GetRequest request = OkGo.get("https://www.app.example/startM/StartRegisterUser_queryClassList.do?")
                .tag(thisActivity)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .cacheKey(Constant.StartRegisterUser_queryClassList)
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new AbstractJsonCallback<JsonArray>(JsonArray.class)
        {

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e)
            {
                super.onError(call, response, e);
                // Both the load-more and the refresh indicators are stopped, so the list does not
                // stay in a loading state after a failure.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();

                SVProgressHUD mSVProgressHUD = new SVProgressHUD(thisActivity);
                mSVProgressHUD.showErrorWithStatus("Network Error");
                // The adapter is cleared only when it is already empty. Rows from an earlier
                // successful load stay on screen after a later failure.
                if (adapter.getItemCount() <= 0)
                {
                    adapter.clear();
                }

            }

            @Override
            public void onSuccess(JsonArray list, Call call, Response response)
            {
                // A null or empty array stops both indicators and turns off load-more and its
                // footer, because there is nothing more to fetch. Existing rows are kept unless
                // the adapter is already empty.
                if (list == null || list.size() == 0)
                {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    recyclerView.disableLoadMore();
                    recyclerView.hideFooterView();
                    if (adapter.getItemCount() <= 0)
                    {
                        adapter.clear();

                    }

                }
                else
                {
                    // Clearing first makes each non-empty response replace the list instead of
                    // adding to it. For example, 3 rows on screen and 2 elements returned leaves 2
                    // rows.
                    adapter.clear();
                    for (JsonElement ele : list)
                    {

                        // Each array element becomes one Model_SchoolClassList through Gson field
                        // mapping, so a response with n elements adds n rows in server order.
                        Gson gson = new Gson();
                        Model_SchoolClassList class1 = gson.fromJson(ele,Model_SchoolClassList.class);

                        adapter.add(class1);

                    }

                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    // The adapter is notified once after the loop, so the list redraws once for
                    // the whole batch.
                    adapter.notifyDataSetChanged();

                }

            }


        });

    }
}
