/*
 * Builds a topics screen: a list header with a daily motto, a notice and the user's own latest
 * topic, above a paged list of all topics. initView creates the list, adapter and header, then
 * lazyLoad runs initData, which fires the four requests, and initEvent, which wires the listeners,
 * once the fragment is visible. Each response callback writes straight into the header views or
 * the adapter. Pull-to-refresh repeats all four requests, and load-more asks for the next page of
 * 20. Sticky EventBus events for a published or deleted topic reload the user's-topic section and,
 * after publishing, the list.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_NewHuaTi_Adapter;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_HuatiDelFinish;
import cn.com.obretec.xiaobilin.events.Event_HuatiSendFinish;
import cn.com.obretec.xiaobilin.events.Event_YDLoginSuccess;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_ME;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_NEW;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_NOTICE;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_SLOGON;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.shamanland.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Huati
 */
public class HuatiFragment extends BaseYueduFragment {


    /**
     * Header "quick publish" entry; it opens the same publish screen as the floating button.
     */
    private TextView publishTv;
    //副标题时间
    private TextView slogonTimeTv;
    //副标题内容
    private TextView slogonContentTv;
    private TextView slogonContent2Tv;

    //公告
    private TextView noticeContentTv;

    //我的话题
    private ImageView headImageView;
    private TextView titleTv;
    private TextView descriptionTv;
    private TextView myMoreTv;
    private LinearLayout myHuatiLayout;

    /*快区发表*/
    private LinearLayout hasMyHuatiLayout;
    private LinearLayout noMyHuatiLayout;

    /**
     * Set in initView and cleared by lazyLoad, so initData and initEvent run together once per
     * view creation, and only while the fragment is visible.
     */
    private boolean dataLoadPending;


    private WrapperRecyclerView recyclerView;
    private Yuedu_NewHuaTi_Adapter adapter;
    private View headerView;
    /**
     * Floating button that opens the publish screen, as publishTv does.
     */
    FloatingActionButton fabButton;

    /**
     * Registers with EventBus before any view exists, so a sticky event delivered here meets a
     * null recyclerView and is skipped by the handlers' guards.
     */
    public static HuatiFragment instance() {
        HuatiFragment fragment = new HuatiFragment();
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    /**
     * Read from shared preferences in initData and sent with every request.
     */
    private String userId;
    /**
     * Next page number to ask for; reset to 1 on refresh and advanced only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;

    public HuatiFragment() {

    }


    /**
     * Asks for page 1 with page size 1 of type "me", so at most the user's newest topic fills the
     * header's "my topic" block; the block is swapped for the empty-state layout when the response
     * is null, has no items or fails.
     */
    public void findTalkTopicAction(final String userId) {
        //我的话题
        OkGo.<Model_HT_ME>get(Urls.findTalkTopicAction)// 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .params("userId", userId)
                .params("cpage", 1)
                .params("pageSize", 1)
                .params("type", "me")
                .cacheKey(Constant.findTalkTopicAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_HT_ME>(Model_HT_ME.class, 1) {
                    @Override
                    public void onSuccess(Model_HT_ME data, Call call, Response response) {

                        if (data != null) {

                            if (data.getTopicTalkList() != null && data.getTopicTalkList().size() > 0) {

                                Glide.with(MyApplication.getAppContext()).load(data.getTopicTalkList().get(0).getThumb()).placeholder(R.color.bg_no_photo).into(headImageView);
                                titleTv.setText(data.getTopicTalkList().get(0).getTalkTitle());
                                // Shows the count from getRCount followed by a string resource.
                                descriptionTv.setText(data.getTopicTalkList().get(0).getRCount() + MyApplication.getAppContext().getString(R.string.wjzzzcy));
                                myHuatiLayout.setVisibility(View.VISIBLE);
                                // The topic id stored here is read back by the myHuatiLayout click
                                // handler, which opens the details screen only when the tag is not
                                // empty.
                                myHuatiLayout.setTag(data.getTopicTalkList().get(0).getId());

                                myMoreTv.setVisibility(View.VISIBLE);
                                hasMyHuatiLayout.setVisibility(View.VISIBLE);
                                noMyHuatiLayout.setVisibility(View.GONE);

                            } else {
                                hasMyHuatiLayout.setVisibility(View.GONE);
                                myMoreTv.setVisibility(View.GONE);
                                noMyHuatiLayout.setVisibility(View.VISIBLE);

                            }
                        } else {
                            myMoreTv.setVisibility(View.GONE);
                            hasMyHuatiLayout.setVisibility(View.GONE);
                            noMyHuatiLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        myMoreTv.setVisibility(View.GONE);
                        hasMyHuatiLayout.setVisibility(View.GONE);
                        noMyHuatiLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Fills the motto block. A null response leaves the old text in place, and there is no error
     * handler, so a failure changes nothing either.
     */
    public void findTalkTopicDailyAction(final String userId) {
        // 首页格言
        OkGo.<Model_HT_SLOGON>get(Urls.findTalkTopicDailyAction)// 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .params("userId", userId)
                .cacheKey(Constant.findTalkTopicDailyAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_HT_SLOGON>(Model_HT_SLOGON.class,1) {
                    @Override
                    public void onSuccess(Model_HT_SLOGON data, Call call, Response response) {
                        if (data != null) {
                            slogonContentTv.setText(data.getTopicTalkDaily().getContent());
                            slogonContent2Tv.setText(data.getTopicTalkDaily().getNoticeSign());
                            // Joins week and date with four spaces, e.g. a week of "Mon" and a
                            // date of "3" give "Mon    3".
                            slogonTimeTv.setText(data.getTopicTalkDaily().getWeek() + "    " + data.getTopicTalkDaily().getToday());
                        }

                    }
                });

    }

    /**
     * Fills the notice text. A null response leaves the old text in place.
     */
    public void findTalkTopicNoticeAction(final String userId) {
        // 公告
        //提示语
        OkGo.<Model_HT_NOTICE>get(Urls.findTalkTopicNoticeAction)// 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .params("userId", userId)
                .cacheKey(Constant.findTalkTopicNoticeAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_HT_NOTICE>(Model_HT_NOTICE.class,1) {
                    @Override
                    public void onSuccess(Model_HT_NOTICE data, Call call, Response response) {
                        if (data != null) {
                            noticeContentTv.setText(data.getTopicTalkNotice().getContent());
                        }

                    }
                });

    }

    /**
     * Loads one page of 20 topics of type "all" into the adapter, either replacing the list
     * (refresh) or appending to it (load-more).
     */
    public void findTalkTopicsAction(final boolean refresh) {
        // A refresh must re-enable load-more, because an empty or failed page disables it below.
        if (refresh) {
            recyclerView.enableLoadMore();
            pageIndex = 1;
        }
        OkGo.<Model_HT_NEW>get(Urls.findTalkTopicAction)// 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .params("userId", userId)
                .params("cpage", pageIndex)
                .params("pageSize", 20)
                .params("type", "all")
                .cacheKey(Constant.findTalkTopicAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_HT_NEW>(Model_HT_NEW.class, 1) {
                    @Override
                    public void onSuccess(final Model_HT_NEW data, Call call, Response response) {

                        // Only a non-empty page counts as success; an empty list is handled like
                        // the end of the data.
                        if (data != null && data.getTopicTalkList().size() > 0) {

                            // The old rows are cleared only once new data is in hand, so a refresh
                            // that returns nothing keeps the current list on screen.
                            if (refresh) {
                                adapter.clear();
                            }
                            for (Model_HT_NEW.TopicTalkListBean item : data.getTopicTalkList()) {
                                adapter.add(item);
                            }
                            // Example: a refresh asks for cpage 1; when it succeeds pageIndex
                            // becomes 2, so the next load-more asks for cpage 2.
                            pageIndex++;

                            // Both indicators are stopped whichever kind of load started the
                            // request.
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            // The end of the data: load-more stays off until the next refresh
                            // turns it back on.
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();

                            if (adapter.getItemCount() <= 0) {
                                adapter.clear();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // A failed page ends paging in the same way as an empty page.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                        if (adapter.getItemCount() <= 0) {
                            adapter.clear();
                        }
                    }
                });

    }

    @Override
    public void initData() {
        // userId is read here rather than at construction, so each data load uses the stored
        // value.
        userId = AppSharedPreferences.getInstance(mMainActivity).get(Constant.YDID);
        // The reading tab re-adds its pages once (YueduFragment.onVisible), and onDestroy unregistered this one.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        findTalkTopicDailyAction(userId);
        findTalkTopicNoticeAction(userId);
        findTalkTopicAction(userId);
        // The list is loaded with refresh=true, so page 1 replaces any old rows and load-more is
        // switched on.
        findTalkTopicsAction(true);
    }



    @Override
    public void initEvent() {

        // Header and floating-button clicks send the same analytics event and open the same
        // screen.
        publishTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(mMainActivity, "NEW_TOPIC_TAP");
                startActivity(new Intent(mMainActivity, FabuHuatiActivity.class));
            }
        });

        myHuatiLayout.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The tag is "" until findTalkTopicAction stores a topic id, so a tap before that
                // does nothing.
                String pid = (String) myHuatiLayout.getTag();
                if (TextUtils.isEmpty(pid)) {
                    return;
                }
                Intent intent = new Intent(mMainActivity, HuatiDetailsActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("type", "topicTalk");
                startActivity(intent);
            }
        });
        myMoreTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(mMainActivity, MyHuatiActivity.class));
            }
        });



        // Posted with a delay, so it runs after the refresh listener below has been set.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 500L);
        // Each list row opens its topic's details with the same extras the header block uses; a
        // null item shows a toast instead.
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                MobclickAgent.onEvent(mMainActivity, "READING_NEWS_TAP");
                Model_HT_NEW.TopicTalkListBean model = adapter.getItem(position);
                if (model == null) {
                    Toast.makeText(mMainActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }
                String pid = model.getId();
                Intent intent = new Intent(mMainActivity, HuatiDetailsActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("type", "topicTalk");
                startActivity(intent);


            }
        });

        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Each refresh repeats all four requests one second after the pull.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findTalkTopicDailyAction(userId);
                        findTalkTopicNoticeAction(userId);
                        findTalkTopicAction(userId);
                        findTalkTopicsAction(true);
                    }
                }, 1000L);
            }

            @Override
            public void onLoadMore(int currPage, int totalItemCount) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Caps the list at 300 items; at or past the cap the footer switches to
                        // the no-more-data view instead of the loading view.
                        if (adapter.getItemCount() < 300) {
                            adapter.showLoadMoreView();
                        } else {
                            adapter.showNoMoreDataView();
                        }
                    }
                });

                // The same 300 check is repeated here, so no request goes out once the cap is
                // reached; with pages of 20 this stops load-more after 15 full pages.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(mMainActivity, "TOPIC_DROP_DOWN_REFRESH");

                        if (adapter.getItemCount() < 300) {
                            findTalkTopicsAction(false);
                        }
                    }
                }, 200L);
            }

        });



    }




    @Override
    public View initView(LayoutInflater inflater) {
        // The views are built in the order the rest depends on: the adapter exists before
        // initHeaderView adds a header to it, and the header fields exist before lazyLoad can
        // start requests that write to them.
        View view = inflater.inflate(R.layout.fragment_yuedu_huati, null);

        recyclerView = (WrapperRecyclerView) view.findViewById(R.id.new_recyclerView);

        // 设置 layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mMainActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Set as the list's empty view.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);

        // The adapter starts empty; rows come only from findTalkTopicsAction.
        adapter = new Yuedu_NewHuaTi_Adapter(new ArrayList<Model_HT_NEW.TopicTalkListBean>());
        // 设置
        recyclerView.setAdapter(adapter);

        // 可选, 设置加载更多等视图
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

         fabButton = (FloatingActionButton) view.findViewById(R.id.fab);

        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mMainActivity, "NEW_TOPIC_TAP");
                startActivity(new Intent(mMainActivity, FabuHuatiActivity.class));
            }
        });
        initHeaderView();

        // Each new view creation marks data as pending again; if the fragment is not visible yet,
        // the flag stays set so a later lazyLoad call can do the work.
        dataLoadPending = true;
        lazyLoad();

        return view;
    }

    @Override
    protected void lazyLoad() {
        isAdded();

        // Both conditions are needed: dataLoadPending stops listeners and requests from being set
        // up twice, and isVisible delays network work until the page is shown.
        if (dataLoadPending && isVisible) {
            initData();
            initEvent();

            dataLoadPending = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in instance() and the re-registration in initData.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onYDLoginSuccessEvent(Event_YDLoginSuccess event) {
    }

    /**
     * After a topic is deleted, only the user's-topic block is reloaded; the guard skips the event
     * while no views exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventHuatiDelFinish(Event_HuatiDelFinish event) {
        if (recyclerView == null) {
            return;
        }
        findTalkTopicAction(userId);
    }

    /**
     * After a topic is published, the user's-topic block is reloaded at once and the full list is
     * refreshed half a second later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventHuatiSendFinish(Event_HuatiSendFinish event) {
        if (recyclerView == null) {
            return;
        }
        findTalkTopicAction(userId);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 500L);
    }

    /**
     * Inflates the header and binds every header field used by the request callbacks and click
     * handlers; it adds the header only while the adapter has none, so the header is never added
     * twice.
     */
    private void initHeaderView() {
        if (adapter.getHeaderSize() <= 0) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.yuedu_huati_home_header, null);
            slogonTimeTv = (TextView) headerView.findViewById(R.id.yuedu_huati_slogon_time_tv);
            slogonContentTv = (TextView) headerView.findViewById(R.id.yuedu_huati_slogon_content_tv);
            slogonContent2Tv = (TextView) headerView.findViewById(R.id.yuedu_huati_slogon_content2_tv);
            LinearLayout titleLl = (LinearLayout) headerView.findViewById(R.id.yd_ht_title_ll);

            noticeContentTv = (TextView) headerView.findViewById(R.id.yuedu_huati_notice_content_tv);

            myHuatiLayout = (LinearLayout) headerView.findViewById(R.id.yuedu_huati_my_ll);
            // An empty tag marks "no topic loaded yet" for the click handler.
            myHuatiLayout.setTag("");
            headImageView = (ImageView) headerView.findViewById(R.id.yd_ht_head_iv);
            titleTv = (TextView) headerView.findViewById(R.id.yd_ht_title_tv);
            descriptionTv = (TextView) headerView.findViewById(R.id.yd_ht_descrition_tv);

            myMoreTv = (TextView) headerView.findViewById(R.id.huati_mymore_tv);
            LinearLayout myTitleLl = (LinearLayout) headerView.findViewById(R.id.yd_new_ht_title_ll);

            publishTv = (TextView) headerView.findViewById(R.id.kuaiqufabiao_tv);

            hasMyHuatiLayout = (LinearLayout) headerView.findViewById(R.id.hasmyhuati_ll);
            noMyHuatiLayout = (LinearLayout) headerView.findViewById(R.id.nomyhuati_ll);

            // The header is added to the adapter here and shown as part of the list.
            adapter.addHeaderView(headerView, true);
        }
    }

}
