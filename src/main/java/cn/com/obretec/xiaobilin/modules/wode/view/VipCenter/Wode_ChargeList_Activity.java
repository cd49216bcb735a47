/*
 * Loads the user's order list page by page into a list with pull-to-refresh and load-more.
 * onCreate wires both callbacks to loadOrderList and posts autoRefresh so the first load starts
 * after onCreate returns. loadOrderList sends pageStart as an offset, resets it on a successful
 * refresh, and advances it by one per parsed order. Each next page therefore starts after the rows
 * already shown, and a short page turns further loading off.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.VipCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Faxian_PayHistory_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.Objcet_OrderList;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * VIP 中心“更多”：全部购买记录，下拉刷新、上拉加载（每页 10 条，pageStart 为已取条数）。
 * 家长看的是当前孩子的记录，与 VIP 中心相同。
 */
public class Wode_ChargeList_Activity extends BaseActivity {

    /**
     * A reply with fewer rows than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 10;

    private WrapperRecyclerView recyclerView;
    private Faxian_PayHistory_Adapter adapter;
    /**
     * Offset for the next page: the number of orders added since the last successful refresh.
     */
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_charge_list);
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        adapter = new Faxian_PayHistory_Adapter(new ArrayList<Objcet_OrderList>(), thisActivity, "", "");
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(thisActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadOrderList(true);
            }

            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                // The footer is shown before the request; a short or null reply hides it again in
                // onSuccess.
                adapter.showLoadMoreView();
                loadOrderList(false);
            }
        });
        // A 0 ms delay still runs after onCreate finishes, with the listener and adapter already
        // in place.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 0);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.gmjl);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    private void loadOrderList(final boolean refresh) {
        String userId = mLogin_object.getUserId();
        // For a parent the orders belong to the current child; with no current child an empty
        // string is sent as the id.
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
            StudentBaseInfo studentBaseInfo = UserInfoByTokenService.getCurrentStudent(mLogin_object);
            userId = studentBaseInfo == null ? "" : studentBaseInfo.getStudentId();
        }
        OkGo.get("https://www.school-portal.example/commonM/CommonFind_queryUserOrderList.do?")
                .tag(this)
                .params("userId", userId)
                .params("pageStart", refresh ? 0 : pageStart)
                .params("pageSize", PAGE_SIZE)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .cacheKey(Constant.CommonFind_queryUserOrderList)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                        // Clearing here, not before the request, keeps the old rows visible until
                        // new data arrives.
                        if (refresh) {
                            adapter.clear();
                            pageStart = 0;
                        }
                        if (jsonArray != null) {
                            Gson gson = new Gson();
                            for (JsonElement element : jsonArray) {
                                adapter.add(gson.fromJson(element, Objcet_OrderList.class), false);
                                // Counts each parsed row, e.g. a refresh returning 10 rows sets
                                // pageStart to 10, and a next page of 4 makes it 14 and turns
                                // load-more off.
                                pageStart++;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // A null reply or fewer than 10 rows ends paging; exactly 10 keeps
                        // load-more on, so a final page of exactly 10 is followed by one more
                        // request that returns fewer.
                        if (jsonArray == null || jsonArray.size() < PAGE_SIZE) {
                            recyclerView.disableLoadMore();
                            adapter.hideFooterView();
                        } else {
                            recyclerView.enableLoadMore();
                        }
                    }

                    @Override
                    public void onAfter(JsonArray jsonArray, Exception e) {
                        // Runs after success or failure, so the refresh and load-more spinners
                        // stop either way.
                        super.onAfter(jsonArray, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }
}
