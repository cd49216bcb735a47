/*
 * Shows a topic's header image and a paged list of its news items; tapping an item opens
 * ZixunDetailsActivity. onCreate builds the views, attaches the listeners and then reads the user
 * id saved under YDID plus the pid and imageUrl extras. About half a second later autoRefresh
 * starts the first load. loadNews asks for 20 items per page; a refresh resets the page counter to
 * 1 and each non-empty response moves it forward. An empty or failed response turns off load-more
 * until the next refresh.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Zhuanti_Details_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_ZT_DETAILS;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 专题详情
 */
public class ZhuantiDetailsActivity extends BaseActivity {
    private WrapperRecyclerView recyclerView;
    private Yuedu_Zhuanti_Details_Adapter adapter;

    /**
     * Next page to request; it starts at 1.
     */
    private int page = 1;
    private String userId;
    private String pid;
    private ImageView headerImageView;
    private String imageUrl;

    /**
     * Runs after initEvent, but still before the delayed autoRefresh fires, so userId and pid are
     * set when loadNews first runs.
     */
    private void initData() {
        userId = AppSharedPreferences.getInstance(thisActivity).get(Constant.YDID);
        imageUrl = getIntent().getStringExtra("imageUrl");
        pid = getIntent().getStringExtra("pid");

        Glide.with(MyApplication.getAppContext()).load(imageUrl).placeholder(R.color.bg_no_photo).into(headerImageView);
    }

    private void initEvent() {
        // The first load happens about 1.5 s after creation: 500 ms until autoRefresh, then
        // onRefresh's 1000 ms delay before loadNews(true).
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 500);

        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Opens the item's details, passing its id as "pid" with type "news".
                String nid = adapter.<Model_ZT_DETAILS.NewsListBean>getItem(position).getId();
                Intent intent = new Intent(thisActivity, ZixunDetailsActivity.class);
                intent.putExtra("pid", nid);
                intent.putExtra("type", "news");
                startActivity(intent);
            }
        });

        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            /**
             * 加载更多
             *
             * @param currentPage 加载的更多的页码（第几页）
             * @param itemCount   总的项目个数
             */
            @Override
            public void onLoadMore(int currentPage, int itemCount) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the loading footer below 300 items and the no-more-data view at
                        // 300 or more. For example, 15 full pages of 20 give 300 items, so the
                        // no-more view shows and no request is sent.
                        if (adapter.getItemCount() < 300) {
                            adapter.showLoadMoreView();
                        } else {
                            adapter.showNoMoreDataView();
                        }
                    }
                });

                // After 200 ms, requests the next page only while the list still has fewer than
                // 300 items.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() < 300) {
                            loadNews(false);
                        }
                    }
                }, 200);
            }

            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNews(true);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        initTitle();
        headerImageView = (ImageView) findViewById(R.id.zhuanti_details_iv);

        recyclerView = (WrapperRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Shown by the list while the adapter has no items.
        View emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);

        adapter = new Yuedu_Zhuanti_Details_Adapter(new ArrayList<Model_ZT_DETAILS.NewsListBean>());
        recyclerView.setAdapter(adapter);

        // Load-more footer built from the shared list layout.
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(thisActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView centerTxtView = (TextView) findViewById(R.id.title_label_centerview);
        centerTxtView.setText(R.string.ztxq);

        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_deatails);
        // initView must run first, because initEvent uses recyclerView and adapter and initData
        // loads into headerImageView.
        initView();
        initEvent();
        initData();
    }

    private void loadNews(final boolean is_refresh) {
        // A refresh turns load-more back on after an earlier empty or failed response disabled it,
        // and restarts at page 1.
        if (is_refresh) {
            recyclerView.enableLoadMore();
            page = 1;
        }
        OkGo.<Model_ZT_DETAILS>get(Urls.findTopicNewsAction)
                .tag(this)
                .params("userId", userId)
                .params("topicId", pid)
                .params("cpage", page)
                .params("pageSize", 20)
                .cacheKey(Constant.findTopicNewsAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_ZT_DETAILS>(Model_ZT_DETAILS.class, 1) {
                    @Override
                    public void onSuccess(Model_ZT_DETAILS object, Call call, Response response) {
                        if (object != null && object.getNewsList() != null && object.getNewsList().size() > 0) {
                            // Old items are cleared only on a refresh that returned new items, so
                            // the list is replaced rather than appended to.
                            if (is_refresh) {
                                adapter.clear();
                            }
                            for (Model_ZT_DETAILS.NewsListBean item : object.getNewsList()) {
                                adapter.add(item);
                            }
                            // Moves forward only on a non-empty page: a refresh fetches page 1 and
                            // leaves page at 2 for the next load-more.
                            page++;
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            // No more pages: the footer is hidden and load-more stays off until
                            // loadNews(true) turns it back on.
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                            // An empty refresh clears the list, while an empty load-more keeps the
                            // items already shown.
                            if (is_refresh || adapter.getItemCount() <= 0) {
                                adapter.clear();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                        // On error, loaded items are kept and load-more is turned off until the
                        // next refresh.
                        if (adapter.getItemCount() <= 0) {
                            adapter.clear();
                        }
                    }
                });
    }
}
