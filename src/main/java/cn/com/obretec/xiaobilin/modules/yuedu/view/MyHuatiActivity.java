/*
 * Lists the current user's own talks in pages of 20 and lets the user open or delete them. Tapping
 * a row opens HuatiDetailsActivity with the talk id and type "topicTalk". The delete control asks
 * for confirmation, sends the delete request, and on a "200" reply removes the row locally and
 * posts a sticky Event_HuatiDelFinish. Refresh and load-more share page through loadTopics, and an
 * empty page or an error stops load-more until the next refresh.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Huati_Me_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_HuatiDelFinish;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_ME;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 我的话题: the user's own talks, paged; a row opens its details, the delete control removes it.
 */
public class MyHuatiActivity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private Yuedu_Huati_Me_Adapter adapter;
    /**
     * Read from preferences under Constant.YDID and sent with every request.
     */
    private String userId;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each non-empty page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_my_huati);
        initView();
        initEvent();
        // userId is read after the listeners are attached but before loadTopics, which sends it.
        // The listeners fire only after user input, by which time it is set.
        userId = AppSharedPreferences.getInstance(thisActivity).get(Constant.YDID);
        loadTopics(true);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("我的话题");
    }

    private void initView() {
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        adapter = new Yuedu_Huati_Me_Adapter(new ArrayList<Model_HT_ME.TopicTalkListBean>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(thisActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
    }

    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Model_HT_ME.TopicTalkListBean item = adapter.getItem(position);
                Intent intent = new Intent(thisActivity, HuatiDetailsActivity.class);
                intent.putExtra("pid", item.getId());
                intent.putExtra("type", "topicTalk");
                startActivity(intent);
            }
        });
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                showSureCancelDialog("确定删除该话题吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Model_HT_ME.TopicTalkListBean item = adapter.getItem(position);
                        deleteTopic(item);
                    }
                });
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }

            @Override
            public void onLoadMore(int currPage, int totalItemCount) {
                adapter.showLoadMoreView();
                loadTopics(false);
            }
        });
    }

    /**
     * The bean itself is passed so that, after the reply, the row is removed by object rather than
     * by index.
     */
    private void deleteTopic(final Model_HT_ME.TopicTalkListBean item) {
        OkGo.get(Urls.deleteTalkTopicAction)
                .tag(this)
                .params("userId", userId)
                .params("talkTopicId", item.getId())
                .cacheKey(Constant.deleteTalkTopicAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class, 1) {
                    @Override
                    public void onSuccess(String reply, Call call, Response response) {
                        // The callback closes the progress dialog before it checks the reply.
                        ProgressDialog progressDialog = this.dialog;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A null reply, or one without "200", counts as a failure and leaves the
                        // list unchanged.
                        if (reply != null && reply.contains("200")) {
                            Toast.makeText(thisActivity, R.string.sccg, Toast.LENGTH_SHORT).show();
                            adapter.getList().remove(item);
                            adapter.notifyDataSetChanged();
                            // The event is posted as sticky after the local removal, so a
                            // subscriber that registers later still receives it.
                            EventBus.getDefault().postSticky(new Event_HuatiDelFinish());
                        } else {
                            Toast.makeText(thisActivity, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * When refresh is true, load-more is re-enabled and paging restarts at 1; otherwise the
     * current page is fetched.
     */
    private void loadTopics(final boolean refresh) {
        if (refresh) {
            recyclerView.enableLoadMore();
            page = 1;
        }
        OkGo.<Model_HT_ME>get(Urls.findTalkTopicAction)
                .tag(this)
                .params("userId", userId)
                .params("cpage", page)
                .params("pageSize", 20)
                .params("type", "me")
                .cacheKey(Constant.findTalkTopicAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<Model_HT_ME>(Model_HT_ME.class, 1) {
                    @Override
                    public void onSuccess(Model_HT_ME data, Call call, Response response) {
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A null result, a null list and an empty list all count as the end of the
                        // data.
                        if (data != null && data.getTopicTalkList() != null && data.getTopicTalkList().size() > 0) {
                            if (refresh) {
                                adapter.clear();
                            }
                            for (Model_HT_ME.TopicTalkListBean item : data.getTopicTalkList()) {
                                adapter.add(item);
                            }
                            // For example, after page 1 has loaded, page becomes 2, and the next
                            // load-more requests cpage 2.
                            page++;
                            adapter.notifyDataSetChanged();
                        } else {
                            // On an empty refresh the rows are removed from the adapter. In every
                            // empty case load-more is turned off.
                            if (refresh) {
                                adapter.clear();
                            }
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After an error, load-more stays off until a pull-to-refresh calls
                        // loadTopics(true).
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                    }
                });
    }
}
