/*
 * Shows the local activities for the user's city as a paged list and opens a detail screen when a
 * row is tapped. Loading is lazy: initView sets needsLoad and tries lazyLoad, and the base class
 * calls lazyLoad again whenever the page turns visible, so the first load runs once both
 * conditions hold. Pull-to-refresh and load-more both go through loadActivities, which shares the
 * page counter. An empty page or an error switches load-more off until the next refresh.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_LocalAcitivity_Adapter;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Objcet_LocalActivity;
import cn.com.obretec.xiaobilin.modules.yuedu.view.localActivitys.LocalMainDetailActivity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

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
 * 活动: paged list of local activities for the user's city; a row opens LocalMainDetailActivity,
 * where the user can sign up.
 */
public class ActivityFragment extends BaseYueduFragment {

    private WrapperRecyclerView recyclerView;
    private Yuedu_LocalAcitivity_Adapter adapter;
    /**
     * Next page number to request. It starts at 1 and advances only after a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * True from initView until lazyLoad has run with the page visible, so data loading and
     * listener setup happen once per created view.
     */
    private boolean needsLoad;

    public static ActivityFragment instance() {
        return new ActivityFragment();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_yuedu_activity, null);
        recyclerView = (WrapperRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));
        recyclerView.setEmptyView(inflater.inflate(R.layout.emptyview, null));
        adapter = new Yuedu_LocalAcitivity_Adapter(new ArrayList<Objcet_LocalActivity>(), mMainActivity);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        // The flag is set before lazyLoad so the data loads now if the page is already visible;
        // otherwise the later visibility hint triggers the load.
        needsLoad = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both checks are needed. isVisible is false until the base class sees the page shown, and
        // needsLoad stops a second visibility change from loading again and registering the
        // listeners twice.
        if (!needsLoad || !isVisible) return;
        initData();
        initEvent();
        needsLoad = false;
    }

    @Override
    public void initData() {
        loadActivities(true);
    }

    @Override
    public void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Objcet_LocalActivity item = adapter.getItem(position);
                // LocalMainDetailActivity takes "1" as open for sign-up and "2" as closed.
                String actStatus = TextUtils.equals("报名中", item.getStatus()) ? "1"
                        : TextUtils.equals("已截止", item.getStatus()) ? "2" : "3";
                Intent intent = new Intent(mMainActivity, LocalMainDetailActivity.class);
                intent.putExtra("actId", item.getId());
                intent.putExtra("AdvertImg", item.getAdvertImg());
                intent.putExtra("Description", item.getDescription());
                intent.putExtra("Title", item.getTitle());
                intent.putExtra("actStatus", actStatus);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadActivities(true);
            }

            @Override
            public void onLoadMore(int currPage, int totalItemCount) {
                // The footer is shown before the request, and onSuccess or onError ends it.
                adapter.showLoadMoreView();
                loadActivities(false);
            }
        });
    }

    /**
     * When refresh is true, load-more is switched back on (an empty page or an error may have
     * disabled it) and paging restarts at page 1; when false, the current page value is requested.
     */
    private void loadActivities(final boolean refresh) {
        if (refresh) {
            recyclerView.enableLoadMore();
            page = 1;
        }
        // The server filters by organisation, user and the city stored under "CITY", 20 rows a
        // page. NO_CACHE makes every call go to the network.
        OkGo.<JsonArray>get(Urls.Activity_queryActivityList)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("city", AppSharedPreferences.getInstance(mMainActivity).get("CITY"))
                .params("cpage", page)
                .params("pageSize", 20)
                .cacheKey("Activity_queryActivityList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray array, Call call, Response response) {
                        // Both completion calls run on every reply, because the same callback
                        // serves refresh and load-more.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        if (array != null && array.size() > 0) {
                            // The old rows are cleared only after new data has arrived, so the
                            // list stays filled while a refresh is pending.
                            if (refresh) {
                                adapter.clear();
                            }
                            Gson gson = new Gson();
                            for (JsonElement element : array) {
                                // Each array element is parsed on its own with Gson into an
                                // Objcet_LocalActivity.
                                adapter.add(gson.fromJson(element, Objcet_LocalActivity.class));
                            }
                            // After a refresh returns page 1, page becomes 2, so the next
                            // load-more asks for cpage 2.
                            page++;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty refresh clears the list so the empty view shows. An empty
                            // load-more keeps the rows, and in both cases paging stops.
                            if (refresh) {
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After an error, load-more is disabled just as for an empty page, and
                        // only a pull-to-refresh re-enables it.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                    }
                });
    }
}
