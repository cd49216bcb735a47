/*
 * Shows a paged list of topics fetched from the server and opens a details screen for the tapped
 * row. initView builds the list and calls lazyLoad, which runs initData and initEvent only once,
 * and only while the fragment is visible. initData reads the user id and fetches the first page.
 * Pull-to-refresh and load-more both go through loadTopics, whose callback shares the page counter
 * and adapter with it. A refresh restarts at page 1 and replaces the rows, a load-more appends
 * rows, and an empty or failed reply turns load-more off until the next refresh.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_ZT_Adapter;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_ZT;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 专题: paged list of special topics; a row opens ZhuantiDetailsActivity.
 */
public class ZhuantiFragment extends BaseYueduFragment {

    private WrapperRecyclerView recyclerView;
    private Yuedu_ZT_Adapter adapter;
    private String userId;
    /**
     * Next page to request; starts at 1, is reset to 1 by every refresh, and is raised only after
     * a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Set in initView and cleared once lazyLoad has loaded, so data and listeners are set up only
     * once per view even if lazyLoad is called again.
     */
    private boolean needsLoad;

    public static ZhuantiFragment instance() {
        return new ZhuantiFragment();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_yuedu_zhuanti, null);
        recyclerView = (WrapperRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));
        recyclerView.setEmptyView(inflater.inflate(R.layout.emptyview, null));
        adapter = new Yuedu_ZT_Adapter(new ArrayList<Model_ZT.TopicListBean>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        // If isVisible is still false, this call returns at once, and loading waits for a later
        // lazyLoad call while needsLoad stays true.
        needsLoad = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!needsLoad || !isVisible) return;
        initData();
        initEvent();
        needsLoad = false;
    }

    @Override
    public void initData() {
        userId = AppSharedPreferences.getInstance(mMainActivity).get(Constant.YDID);
        loadTopics(true);
    }

    @Override
    public void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Model_ZT.TopicListBean topic = adapter.getItem(position);
                Intent intent = new Intent(mMainActivity, ZhuantiDetailsActivity.class);
                intent.putExtra("imageUrl", topic.getThumb());
                intent.putExtra("pid", topic.getId());
                startActivity(intent);
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }

            @Override
            public void onLoadMore(int currPage, int totalItemCount) {
                // The footer is shown before the request, so loading is visible while the next
                // page is fetched.
                adapter.showLoadMoreView();
                loadTopics(false);
            }
        });
    }

    private void loadTopics(final boolean refresh) {
        if (refresh) {
            // Turns load-more back on, since an earlier empty or failed reply may have turned it
            // off.
            recyclerView.enableLoadMore();
            page = 1;
        }
        OkGo.<Model_ZT>get(Urls.findTopicAction)
                .tag(this)
                .params("userId", userId)
                .params("cpage", page)
                .params("pageSize", 20)
                .cacheKey(Constant.findTopicAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_ZT>(Model_ZT.class, 1) {
                    @Override
                    public void onSuccess(Model_ZT data, Call call, Response response) {
                        // Both are ended on every reply, since the callback can't tell which
                        // gesture started the request.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        if (data != null && data.getTopicList() != null && data.getTopicList().size() > 0) {
                            if (refresh) {
                                // Old rows are cleared only once new ones have arrived, so a
                                // refresh keeps the old list on screen until then.
                                adapter.clear();
                            }
                            for (Model_ZT.TopicListBean item : data.getTopicList()) {
                                adapter.add(item);
                            }
                            // Only a non-empty page advances the counter, so a short last page
                            // leaves load-more on; the following empty reply then turns it off
                            // below.
                            page++;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty refresh clears the rows so the empty view shows; an empty
                            // load-more keeps the rows already shown.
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
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // After an error, load-more stays off until a refresh turns it back on.
                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                    }
                });
    }
}
