/*
 * Shows the reading home screen: a header with an auto-turning image carousel, one hot talk, one
 * recommended topic and a grid of news tags, above a paged news list for the selected tag.
 * initView and initHeader build the views, and lazyLoad then runs initData and initEvent once
 * while the fragment is visible. The four header requests need a user id, taken from shared
 * preferences or from the sticky login event, and their callbacks fill the header views. Loading
 * the tags selects the first tag and posts Event_ZXTagFinish, whose handler refreshes the news
 * list. Tag clicks and pull-to-refresh take that same refresh path, while load-more appends pages
 * and moves the page counter forward.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_ZXList_Adapter;
import cn.com.obretec.xiaobilin.base.SystemConfigService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_YDLoginSuccess;
import cn.com.obretec.xiaobilin.events.Event_ZXTagFinish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDAD;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDHT;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDTAG;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDZT;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDZX;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.SpacessItemDecoration;
import cn.com.obretec.xiaobilin.views.YDNetworkImageHolderView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to the default EventBus from instance() onward, and onDestroy is the only place that
 * unregisters it.
 */
public class HomeFragment extends BaseYueduFragment {

    /**
     * Registers the new fragment on the default EventBus before any view exists. An already posted
     * sticky Event_YDLoginSuccess can be delivered then, and it only sets userId because
     * mGridAdapter is still null. The given YueduFragment goes into a static field shared by every
     * instance, so the last call wins.
     */
    public static HomeFragment instance(YueduFragment yueduFragment) {
        HomeFragment.yueduFragment = yueduFragment;
        HomeFragment api = new HomeFragment();
        EventBus.getDefault().register(api);
        return api;
    }

    //轮播广告
    private ArrayList<Model_YDAD.NewsListBean> bannerItems = new ArrayList<>();

    private WrapperRecyclerView recyclerView;
    /**
     * Its pages come from bannerItems, the same list object, so loadAdDatas refills that list in
     * place and the click listener reads positions from it.
     */
    private ConvenientBanner mConvenientBanner;
    /**
     * A new adapter is made on every initView, so the header views are rebuilt along with it.
     */
    private Yuedu_ZXList_Adapter mAdapter;//资讯adapter

    /**
     * Static, so it outlives any single HomeFragment and holds the instance from the latest
     * instance() call. The click handlers use it to switch pages and check it for null first.
     */
    private static YueduFragment yueduFragment;

    /**
     * Set in initData from shared preferences or from the login event. While it is empty, initData
     * and onRefresh skip the four header requests, but the news request is still sent with it.
     */
    private String userId;
    /**
     * initView sets it to true and lazyLoad clears it after the first load, so initData and
     * initEvent run once per created view.
     */
    private boolean needsLoad;  //标志位，标志已经初始化完成。
    /**
     * Page number for the next news request. A refresh sets it to 1, and findChannelNewsAction
     * moves it forward only after a page that has items.
     */
    private int page = 1;  //当前页码

    /**
     * Set to the first tag by showChannels and changed by tag clicks; it is null until one of them
     * runs. Each news request copies it so that stale responses can be told apart.
     */
    private String tagId;//资讯标签

    private View mHeadView;
    private LinearLayout ll_content_talk;//话题
    private LinearLayout ll_title_talk;//话题
    private TextView tv_title_talk;//话题
    private TextView tv_descrition_talk;//话题
    private ImageView iv_head_talk;//话题
    /**
     * The whole talk block. Its visibility depends both on the talk response and on the role-based
     * comment permission.
     */
    private LinearLayout layout_talk;//话题
    private TextView tv_fasheng;//话题

    private LinearLayout ll_all_topic;//专题
    private TextView tv_title_topic;
    private TextView tv_descrition_topic;
    private ImageView iv_ad_topic;//专题
    private RecyclerView zx_tag_rv;//资讯标签
    /**
     * Created in initHeader. onYDLoginSuccessEvent treats null here as a sign that the header
     * views are not built yet.
     */
    private GridAdapter mGridAdapter;//资讯标签adapter


    /**
     * Builds the list with an empty adapter and a load-more footer, adds the header, then sets
     * needsLoad and tries lazyLoad. If the fragment is not visible yet, loading waits for a later
     * lazyLoad call. initHeader must run before lazyLoad, because initEvent and the header
     * callbacks use the header views.
     */
    @Override
    public View initView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.fragment_yuedu_home, null);
        recyclerView = (WrapperRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mMainActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.emptyview, null));
        mAdapter = new Yuedu_ZXList_Adapter(new ArrayList<Model_YDZX.NewsListBean>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        initHeader();
        needsLoad = true;
        lazyLoad();

        return view;
    }


    /**
     * Both conditions must hold: the views are built (needsLoad) and the fragment is visible.
     * initData runs before initEvent, and needsLoad is cleared last, so any later call returns
     * without attaching the listeners again.
     */
    @Override
    protected void lazyLoad() {
        if (!needsLoad || !isVisible)
            return;
        initData();
        initEvent();
        needsLoad = false;  //初始化完成。
    }

    @Override
    public void initData() {
        // This covers a fragment that was not created through instance(). The isRegistered check
        // is needed because EventBus throws when the same subscriber registers twice.
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String storedId = AppSharedPreferences.getInstance(mMainActivity).get(Constant.YDID);
        if (!TextUtils.isEmpty(storedId)) {
            userId = storedId;
        }
        // With no stored id the id from an earlier onYDLoginSuccessEvent is used; with neither,
        // nothing is requested here and the header data waits for onYDLoginSuccessEvent.
        if(!TextUtils.isEmpty(userId))
        {
            // The news list is not requested here. It follows from findChannelAction, whose
            // response selects the first tag and posts Event_ZXTagFinish.
            loadAdDatas(userId);
            findRecommendTopicAction(userId);
            findRecommendTalkTopicAction(userId);
            findChannelAction(userId);
        }
    }


    /**
     * Attaches each click and list listener. It needs initHeader to have run, since most of the
     * targets are header views.
     */
    @Override
    public void initEvent() {

        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(mMainActivity, "NAVIGATION_IMAGE");
                Model_YDAD.NewsListBean bean = bannerItems.get(position);
                if (bean == null) return;
                String id = bean.getId();
                Intent intent = new Intent(mMainActivity, ZixunDetailsActivity.class);
                intent.putExtra("pid", id);
                intent.putExtra("type", "news");
                startActivity(intent);
            }
        });

        //热门话题
        ll_content_talk.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {

                // The tag holds the id of the first hot talk and is set in showTalk. Before any
                // talk response it is null, and the details screen then gets a null pid.
                String pId_topTalk = (String) ll_content_talk.getTag();

                Intent intent = new Intent(mMainActivity, HuatiDetailsActivity.class);
                intent.putExtra("pid", pId_topTalk);
                intent.putExtra("type", "topicTalk");
                startActivity(intent);

            }
        });
        tv_fasheng.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                //发声的功能与话题共用同一个详情界面
                MobclickAgent.onEvent(mMainActivity, "READING_RELEASE_TAP");
                String pId_topTalk = (String) ll_content_talk.getTag();

                Intent intent = new Intent(mMainActivity, HuatiDetailsActivity.class);
                intent.putExtra("pid", pId_topTalk);
                intent.putExtra("type", "topicTalk");
                startActivity(intent);
            }
        });

        //专题点击事件
        ll_all_topic.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                MobclickAgent.onEvent(mMainActivity, "READING_TOPICS_TAP");
                //点专题的时候 跳到专题界面
                if (yueduFragment != null)
                    yueduFragment.setCurrentItem(3);

            }
        });

        //热门话题点击事件
        ll_title_talk.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                //热门话题 跳到话题界面
                MobclickAgent.onEvent(mMainActivity, "READING_HOT_TOPICS_TAP");
                if (yueduFragment != null)
                    yueduFragment.setCurrentItem(2);
            }
        });

        //资讯标签
        mGridAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection lives in each tag's status string: "1" means selected and "0" means
                // not. The previous tag is found through getLastPosition, which onBindViewHolder
                // sets to the last bound item with status "1"; -1 means no selected item has been
                // bound yet. Example: tag 0 is selected and the user taps tag 2, so tag 0 becomes
                // "0", tag 2 becomes "1" and tagId takes tag 2's id.
                if (mGridAdapter.getLastPosition() !=  -1) {
                    mGridAdapter.getDatas().get(mGridAdapter.getLastPosition()).setStatus("0");
                }
                mGridAdapter.getDatas().get(position).setStatus("1");
                mGridAdapter.notifyDataSetChanged();
                // tagId is set before the event is posted, because the refresh that the event
                // triggers reads tagId.
                tagId=mGridAdapter.getDatas().get(position).getId();
                //发送资讯标签点击完成事件
                EventBus.getDefault().post(new Event_ZXTagFinish());
            }
        });


        //列表item 中的点击事件
        mAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobclickAgent.onEvent(mMainActivity, "READING_HOT_NEWS_TAP");
                Model_YDZX.NewsListBean bean = mAdapter.getItem(position);
                if (bean == null || TextUtils.isEmpty(bean.getId())) {
                    Toast.makeText(mMainActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }
                String id = bean.getId();

                Intent intent = new Intent(mMainActivity, ZixunDetailsActivity.class);
                intent.putExtra("pid", id);
                intent.putExtra("type", "news");
                startActivity(intent);
            }
        });


        //列表加载更多
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            // The page and total arguments go unused, and paging follows the page field. The
            // footer choice is posted to the view's queue and the request follows 200 ms later.
            // Both check for fewer than 300 adapter items, so at 300 or more the no-more footer
            // shows and no request is sent.
            @Override
            public void onLoadMore(int page, int total) {
                //分页加载
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() < 300)
                            mAdapter.showLoadMoreView();
                        else
                            mAdapter.showNoMoreDataView();
                    }
                });
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() < 300)
                            findChannelNewsAction(false);
                    }
                }, 200);
            }

            @Override
            public void onRefresh() {
                //刷新数据
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(mMainActivity, "SCROLLDOWNCOUNT");
                        if (!TextUtils.isEmpty(userId)) {
                            loadAdDatas(userId);
                            findRecommendTopicAction(userId);
                            findRecommendTalkTopicAction(userId);
                            findChannelAction(userId);
                        }
                        findChannelNewsAction(true);
                    }
                }, 1000);
            }
        });
    }


    //请求轮播广告位接口
    public void loadAdDatas(String userId) {
        if (mConvenientBanner != null) {
            if (mConvenientBanner.isTurning()) {
                mConvenientBanner.stopTurning();
            }
        }
        OkGo.get(String.format(Urls.findCarouselNewsAction + "userId=%s", userId))
                .tag(this)
                .cacheKey(Constant.findCarouselNewsAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_YDAD>(Model_YDAD.class, 1) {
                    @Override
                    public void onSuccess(Model_YDAD model_ydad, Call call, Response response) {
                        if (mConvenientBanner != null && model_ydad != null && model_ydad.getNewsList() != null && model_ydad.getNewsList().size() > 0) {
                            // bannerItems is cleared and refilled rather than replaced, since the
                            // banner holds this very list. The banner is notified after the clear
                            // and again after the refill.
                            bannerItems.clear();
                            mConvenientBanner.notifyDataSetChanged();
                            for (int i = 0; i < model_ydad.getNewsList().size(); i++) {
                                bannerItems.add(model_ydad.getNewsList().get(i));
                            }
                            mConvenientBanner.notifyDataSetChanged();
                            if (!mConvenientBanner.isTurning()) {
                                // 3000 is the turning interval in milliseconds, the same interval
                                // that onResume and initHeader use.
                                mConvenientBanner.startTurning(3000);
                            }
                        }
                    }

                });
    }

    //请求推荐专题接口
    public void findRecommendTopicAction(String userId) {
        OkGo.get(Urls.findRecommendTopicAction)
                .tag(this)
                .params("userId", userId)
                .cacheKey(Constant.findRecommendTopicAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_YDZT>(Model_YDZT.class, 1) {
                    @Override
                    public void onSuccess(Model_YDZT model_YDZT, Call call, Response response) {
                        if (model_YDZT == null) return;
                        if (!isVisible()) return;//不可见时不做操作
                        showTopic(model_YDZT);
                    }

                });
    }

    //请求推荐话题接口
    public void findRecommendTalkTopicAction(String userId) {
        OkGo.get(Urls.findRecommendTalkTopicAction)
                .tag(this)
                .params("userId", userId)
                .cacheKey(Constant.findRecommendTalkTopicAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_YDHT>(Model_YDHT.class, 1) {
                    @Override
                    public void onSuccess(Model_YDHT model_YDHT, Call call, Response response) {
                        if (model_YDHT == null) return;
                        showTalk(model_YDHT);
                    }

                });
    }

    //查询资讯标签
    public void findChannelAction(String userId) {
        OkGo.get(Urls.findChannelAction)
                .tag(this)
                .params("userId", userId)
                .params("cpage", 1)
                .params("pageSize", 20)
                .cacheKey(Constant.findChannelAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<Model_YDTAG>(Model_YDTAG.class, 1) {
                    @Override
                    public void onSuccess(Model_YDTAG model_YDTAG, Call call, Response response) {
                        if (model_YDTAG != null) {
                            showChannels(model_YDTAG);
                        }
                    }

                });

    }

    //显示资讯标签
    private void showChannels(Model_YDTAG bean) {
        if (bean != null && bean.getChannelList() != null && bean.getChannelList().size() > 0) {
            mGridAdapter.setDatas(bean.getChannelList());


            // notifyDataSetChanged in setDatas only schedules the rebind, so the status set here
            // is already in place when the rows are bound.
            mGridAdapter.getDatas().get(0).setStatus("1");
            tagId= mGridAdapter.getDatas().get(0).getId();

            //发送资讯标签点击完成事件
            EventBus.getDefault().post(new Event_ZXTagFinish());
        }
    }

    //查询热门-资讯
    public void findChannelNewsAction(final boolean isRefresh) {

        if (isRefresh) {
            recyclerView.enableLoadMore();
            page = 1;
        }
        // Copying tagId now lets onSuccess compare the tag this request was for with the tag
        // selected when the response arrives. With no tag chosen both values are null,
        // TextUtils.equals counts them as equal, and the page is kept.
        final String channelId = tagId;
        OkGo.get(Urls.findChannelNewsAction)
                .tag(this)
                .params("userId", userId)
                .params("channelId", channelId)
                .params("cpage", page)
                .params("pageSize", 20)
                .cacheKey(Constant.findChannelNewsAction)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_YDZX>(Model_YDZX.class, 1) {
                    @Override
                    public void onSuccess(Model_YDZX model_YDZX, Call call, Response response) {
                        // A page of a tag that is no longer selected is dropped; the selected
                        // tag's own request fills the list.
                        if (!TextUtils.equals(channelId, tagId)) return;
                        // Because the stale check returns first, a dropped page also leaves the
                        // refresh and load-more indicators running; the selected tag's own
                        // response ends them.
                        if (model_YDZX != null && model_YDZX.getNewsList() != null && model_YDZX.getNewsList().size() > 0) {
                            // Old rows are cleared when a refresh returns items or an empty list;
                            // a failed refresh keeps the current list.
                            if (isRefresh) {
                                mAdapter.clear();
                            }
                            // Each item gets category id -1 and is appended. A refresh emptied the
                            // list just above, so after a refresh the list shows only this page.
                            for (int i=0;i<model_YDZX.getNewsList().size();i++){
                                Model_YDZX.NewsListBean bean=model_YDZX.getNewsList().get(i);
                                bean.setCategoryId(-1);
                                mAdapter.add(bean);
                            }
                            // page advances only after a non-empty page; with pageSize 20, page 3
                            // is requested once 40 items have arrived. A refresh goes on with page 2
                            // even when refreshes of the same tag overlap.
                            page = isRefresh ? 2 : page + 1;
                            // Both indicators are ended whichever action started the request,
                            // since only one of them is running.
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page ends paging. Load-more stays disabled and the footer
                            // stays hidden until a refresh calls enableLoadMore again.
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                            if (isRefresh) {
                                mAdapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // Failure handling matches the empty-result branch, except that a failed
                        // refresh keeps the current rows.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                        if (mAdapter.getItemCount() <= 0) {
                            mAdapter.clear();
                        }
                    }
                });


    }

    //重新显示 可见状态
    @Override
    public void onResume() {
        // Restarts the carousel on each resume, whether or not ads have loaded, and onPause stops
        // it. Both use mConvenientBanner without a null check, so they rely on initView having
        // run.
        super.onResume();
        mConvenientBanner.startTurning(3000);
    }

    // 页面暂停的时候停止自动轮播
    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        mConvenientBanner.stopTurning();
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in instance() or initData. After this, no tag or login
        // events reach the fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 资讯标签 点击完成,去查询标签下的列表
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZxTagFinishEvent(Event_ZXTagFinish event) {
        findChannelNewsAction(true);
    }


    /**
     * 登录成功后接受到事件
     *
     * @param event 事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onYDLoginSuccessEvent(Event_YDLoginSuccess event) {
        // The event's user id replaces the stored one and all four header requests are repeated
        // with it once the header views exist; before that initData requests with this id.
        userId = event.getObj().getClientUser().getUid();
        if (mGridAdapter == null) return;
        loadAdDatas(userId);
        findRecommendTopicAction(userId);
        findRecommendTalkTopicAction(userId);
        findChannelAction(userId);
    }


    /**
     * Builds the header only when mAdapter has none yet. The banner is bound to bannerItems and
     * starts turning at once, even while the list is empty. The tag grid starts empty, with four
     * columns and 1 dp of spacing converted to pixels.
     */
    private void initHeader() {

        if (mAdapter.getHeaderSize() <= 0) {
            mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.yuedu_home_header, null);
            mConvenientBanner = mHeadView.findViewById(R.id.mConvenientBanner);
            mConvenientBanner.setPages(new CBViewHolderCreator<YDNetworkImageHolderView>() {
                                           @Override
                                           public YDNetworkImageHolderView createHolder() {
                                               return new YDNetworkImageHolderView();
                                           }
                                       }
                    , bannerItems)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
            mConvenientBanner.startTurning(3000);
            //话题
            layout_talk = mHeadView.findViewById(R.id.yd_ht_ll);
            ll_content_talk = mHeadView.findViewById(R.id.yd_ht_content_ll);
            ll_title_talk = mHeadView.findViewById(R.id.yd_ht_title_ll);
            iv_head_talk = mHeadView.findViewById(R.id.yd_ht_head_iv);
            tv_title_talk = mHeadView.findViewById(R.id.yd_ht_title_tv);
            tv_descrition_talk = mHeadView.findViewById(R.id.yd_ht_descrition_tv);

            //专题
            ll_all_topic = mHeadView.findViewById(R.id.yd_zt_ll);
            LinearLayout ll_title_topic = mHeadView.findViewById(R.id.yd_zt_title_ll);
            iv_ad_topic = mHeadView.findViewById(R.id.yd_zt_ad_iv);
            tv_title_topic = mHeadView.findViewById(R.id.yd_zt_title_tv);
            tv_descrition_topic = mHeadView.findViewById(R.id.yd_zt_descrition_tv);
            tv_fasheng = mHeadView.findViewById(R.id.yuedu_home_fasheng_tv);

            //资讯标签
            zx_tag_rv = mHeadView.findViewById(R.id.yd_zx_tag_rv);
            zx_tag_rv.addItemDecoration(new SpacessItemDecoration(DensityUtil.dip2px(mMainActivity, 1)));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mMainActivity, 4, GridLayoutManager.VERTICAL, false);
            zx_tag_rv.setLayoutManager(gridLayoutManager);
            mGridAdapter = new GridAdapter(mMainActivity, new ArrayList<Model_YDTAG.ChannelListBean>());
            zx_tag_rv.setAdapter(mGridAdapter);

            mAdapter.addHeaderView(mHeadView, false);


            //学生/家长发表评论权限
            if ((TextUtils.equals(mLogin_object.getRole(), "student") && !SystemConfigService.getStudentCommentAllow())
                    || (TextUtils.equals(mLogin_object.getRole(), "parent") && !SystemConfigService.getParentCommentAllow())) {
                layout_talk.setVisibility(View.GONE);
            } else {
                layout_talk.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows only the first talk of the response and stores its id as the tag of ll_content_talk,
     * which both talk click listeners read. The description is the pinlun string, four spaces and
     * the reply count. An empty or missing list hides the block whatever the role. Otherwise the
     * role rule decides again, since an earlier empty response may have hidden the block.
     */
    private void showTalk(final Model_YDHT model_YDHT) {
        if (model_YDHT.getTopicTalk() != null && model_YDHT.getTopicTalk().size() >= 1) {
            final String pId_topTalk = model_YDHT.getTopicTalk().get(0).getId();
            ll_content_talk.setTag(pId_topTalk);
            if (model_YDHT.getTopicTalk().get(0).getIsIMG() == 0) {
                iv_head_talk.setVisibility(View.GONE);
            } else {
                iv_head_talk.setVisibility(View.VISIBLE);
                // Glide is given the application context, so this load is not tied to the
                // fragment's lifecycle. The placeholder colour shows until the thumbnail arrives.
                Glide.with(MyApplication.getAppContext()).load(model_YDHT.getTopicTalk().get(0).getThumb())
                        .placeholder(R.color.bg_no_photo).
                        into(iv_head_talk);
            }

            tv_title_talk.setText(model_YDHT.getTopicTalk().get(0).getTalkTitle());
            tv_descrition_talk.setText(getString(R.string.pinlun) + "    " + model_YDHT.getTopicTalk().get(0).getRCount());


            //学生/家长发表评论权限
            if ((TextUtils.equals(mLogin_object.getRole(), "student") && !SystemConfigService.getStudentCommentAllow())
                    || (TextUtils.equals(mLogin_object.getRole(), "parent") && !SystemConfigService.getParentCommentAllow())) {
                layout_talk.setVisibility(View.GONE);
            } else {
                layout_talk.setVisibility(View.VISIBLE);
            }

        } else {
            layout_talk.setVisibility(View.GONE);
        }
    }

    /**
     * Like showTalk, it shows only the first item: its thumbnail, its title and a line of the read
     * string, read count, pinlun string and comment count, with four spaces between each. The
     * image listener is replaced on every response and reads that response's first topic, so the
     * topic details open with the latest thumbnail URL and id. An empty or missing list hides the
     * block.
     */
    private void showTopic(final Model_YDZT model_YDZT) {
        if (model_YDZT.getTopicList() != null && model_YDZT.getTopicList().size() >= 1) {
            ll_all_topic.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getAppContext())
                    .load(model_YDZT.getTopicList().get(0).getThumb())
                    .placeholder(R.color.bg_no_photo).into(iv_ad_topic);
            tv_title_topic.setText(model_YDZT.getTopicList().get(0).getTitle());
            tv_descrition_topic.setText(getString(R.string.read) + "    " + model_YDZT.getTopicList().get(0).getRCount() + "    " + getString(R.string.pinlun) + "    " + model_YDZT.getTopicList().get(0).getCCount());

            iv_ad_topic.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View view) {
                    Intent intent = new Intent(mMainActivity, ZhuantiDetailsActivity.class);
                    intent.putExtra("imageUrl", model_YDZT.getTopicList().get(0).getThumb());
                    intent.putExtra("pid", model_YDZT.getTopicList().get(0).getId());
                    startActivity(intent);
                }
            });
        } else {
            ll_all_topic.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter for the tag grid. The selected tag is read from each item's status string, and
     * clicks are passed to the OnSomeViewClickListener set in initEvent.
     */
    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Model_YDTAG.ChannelListBean> datas;
        private OnSomeViewClickListener clickListener;
        private Context context;
        /**
         * Changed only in onBindViewHolder and setLastPosition. setDatas does not reset it, so
         * after new data it keeps its old value until a row with status "1" is bound.
         */
        private int selectedPosition = -1;// 选中的位置

        public GridAdapter(Context context, List<Model_YDTAG.ChannelListBean> datas) {
            this.context = context;
            this.datas = datas;
        }

        public int getLastPosition() {
            return selectedPosition;
        }

        public void setLastPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void setOnSomeViewClickListener(OnSomeViewClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public OnSomeViewClickListener getOnSomeViewClickListener() {
            return this.clickListener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public List<Model_YDTAG.ChannelListBean> getDatas() {
            return datas;
        }

        /**
         * Keeps the given list object itself, so whatever a getDatas() caller changes is the same
         * list the grid draws.
         */
        public void setDatas(List<Model_YDTAG.ChannelListBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            viewHolder.button.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View view) {
                    if (clickListener != null)
                        clickListener.onItemClick(view, position);
                }
            });

            if (TextUtils.equals(datas.get(position).getStatus(), "1")) {
                selectedPosition = position;

                viewHolder.button.setText(datas.get(position).getName());
                viewHolder.button.setTextColor(Color.WHITE);
                viewHolder.button.setBackground(mMainActivity.getResources().getDrawable(R.drawable.round_button_maincolor_mainbg));
            } else {
                viewHolder.button.setText(datas.get(position).getName());
                viewHolder.button.setTextColor(0xff999999);
                viewHolder.button.setBackground(mMainActivity.getResources().getDrawable(R.drawable.round_button_graycolor));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent with attachToRoot false, so the grid's layout
            // params apply and the RecyclerView attaches the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_yuedu_zx2, parent, false);
            ButtonViewHolder buttonViewHolder = new ButtonViewHolder(view);
            return buttonViewHolder;
        }

        /**
         * Holds the single button of a tag row, which is looked up once when the row is created.
         */
        class ButtonViewHolder extends RecyclerView.ViewHolder {
            private Button button;

            public ButtonViewHolder(View inflate) {
                super(inflate);
                button = (Button) inflate.findViewById(R.id.zx0_btn);
            }
        }

    }


}
