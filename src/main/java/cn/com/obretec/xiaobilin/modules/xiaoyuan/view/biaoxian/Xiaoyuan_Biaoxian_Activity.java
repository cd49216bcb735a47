/*
 * Shows classroom performance records in a refreshable, paged list. A swipe refresh starts again
 * from offset 0, and a load-more request asks for the next 10 records after the ones already
 * received. Both use the same request and callback, which decide on clearing, the offset and
 * whether more can load. Pending requests are cancelled by tag when the activity is destroyed.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.biaoxian;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.model.Model_Biaoxian;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课堂表现：分页列出本人（家长按当前孩子）的表现记录，下拉刷新、上拉加载更多。
 */
public class Xiaoyuan_Biaoxian_Activity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private BiaoxianAdapter adapter;
    /**
     * An item offset, not a page number: it grows by one for each record received, so it is the
     * count of records loaded so far.
     */
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_biaoxian);
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        adapter = new BiaoxianAdapter();
        // Without this footer view, showLoadMoreView has nothing to show.
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadList(true);
            }

            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                // The footer shows before the request is sent; the callback hides it when the
                // request fails or the last page has arrived.
                adapter.showLoadMoreView();
                loadList(false);
            }
        });
        // The first refresh is posted 200 ms later rather than run straight away in onCreate.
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.ktbx);
        findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
    }

    private void loadList(final boolean refresh) {
        if (refresh) {
            // The offset resets here, but the old items stay on screen until the success callback
            // clears them.
            pageStart = 0;
        }
        String stuId = "";
        // Only a parent with a current child sends that child's id; everyone else sends an empty
        // stuId.
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            stuId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        // Class advisers query as "teacher"; every other role is sent unchanged.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        OkGo.get(Urls.QuerySchoolExpressionListByUserId)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("role", role)
                .params("stuId", stuId)
                .params("pageStart", pageStart)
                .params("pageSize", 10)
                .cacheKey("QuerySchoolExpressionListByUserId")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        if (refresh) {
                            // Clearing here, not before the request, leaves the old list visible
                            // while a refresh is in flight and keeps it after a failure.
                            adapter.clear();
                        }
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                // For example, a first page of 10 gives an offset of 10; a next
                                // page of 4 gives 14.
                                pageStart++;
                                adapter.add(new Gson().fromJson(element, Model_Biaoxian.class));
                            }
                        }
                        // Both are called whatever started the request, which ends the refresh or
                        // the load-more state, whichever is active.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A short page ends paging: with 4 of 10 items, load-more is disabled;
                        // exactly 10 keeps it on, even if the next page comes back empty.
                        if (jsonElements == null || jsonElements.size() < 10) {
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                        } else {
                            recyclerView.enableLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The offset is left as it was, so the next load-more asks for the same
                        // records again.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.hideFooterView();
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request for this activity, so that its callback does not run against
        // a finished activity.
        OkGo.getInstance().cancelTag(this);
    }

    private static class BiaoxianAdapter extends BaseWrapperRecyclerAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xiaoyuan_biaoxian_item, parent, false)) {
            };
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The list belongs to the base adapter and holds only Model_Biaoxian objects added by
            // loadList, so the cast holds.
            Model_Biaoxian item = (Model_Biaoxian) mItemList.get(position);
            ((TextView) holder.itemView.findViewById(R.id.biaoxian_name_tv)).setText(item.getStudentName());
            ((TextView) holder.itemView.findViewById(R.id.biaoxian_time_tv)).setText(item.getCreateTimeString());
            ((TextView) holder.itemView.findViewById(R.id.biaoxian_content_tv)).setText(item.getContent());
        }
    }
}
