/*
 * A discovery screen: a rotating ad banner on top, a list of apps below filtered by a category
 * picked from a title-bar popup, and click routing that sends each banner or app to a web page, a
 * payment or VIP check, or a per-type handler. initView builds the views and popup, then lazyLoad
 * wires the listeners and starts the first load once, after the fragment is visible. Ads, apps and
 * categories come as JSON arrays over OkGo and are parsed with Gson into lists the banner and
 * adapters read. Sticky EventBus events for a successful bind or payment call initData again,
 * which re-posts the user status and refreshes the list.
 */
package cn.com.obretec.xiaobilin.modules.faxian.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Faxian_App_Adapter;
import cn.com.obretec.xiaobilin.base.BaseFragment;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_AppInfo_WeixinPayWithInfo;
import cn.com.obretec.xiaobilin.events.Event_Faxian_BangJiaoyuyun;
import cn.com.obretec.xiaobilin.events.Event_RefreshStatus;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.events.Event_ZhiFuBaoPay;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_Type;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.model.Model_CommonAdInfo;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.views.CW_PopupWindow;
import cn.com.obretec.xiaobilin.views.DividerItemDecoration;
import cn.com.obretec.xiaobilin.views.FXNetworkImageHolderView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaxianFragment extends BaseFragment {
    private ConvenientBanner bannerView;
    private WrapperRecyclerView appRecyclerView;
    private LinearLayoutManager layoutManager;
    private Faxian_App_Adapter appAdapter;

    /**
     * Handed to the banner in setPages, so loadAdDatas refills this same list and calls
     * notifyDataSetChanged rather than passing a new one.
     */
    private ArrayList<Model_CommonAdInfo> bannerList = new ArrayList<Model_CommonAdInfo>();
    private View emptyView;

    private ImageView rightImage;
    private TextView titleText;
    private CategoryAdapter categoryAdapter;

    /*popup*/
    private CW_PopupWindow popupWindow;
    /**
     * Category id sent as the type parameter of the app-list request; starts at "1" and is
     * replaced by the tag of the category tapped in the popup.
     */
    private String currentType = "1";
    /**
     * Refilled in place by loadAppTypes and then handed to the category adapter, so both hold the
     * same list after the first load.
     */
    private List<Model_FX_Type> typeList = new ArrayList<Model_FX_Type>();

    /**
     * EventBus registration happens here, and in onCreate for an instance the system recreates;
     * onDestroy unregisters them.
     */
    public static FaxianFragment instance() {
        // Registering here means subscribers can fire before any view exists, which is why
        // initData and the banner code check for null views.
        FaxianFragment fragment = new FaxianFragment();
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    @Override
    public void initData() {
        // Returns early when called before initView has created the list, for example by a sticky
        // event delivered at registration time.
        if (appRecyclerView == null) {
            return;
        }
        mLogin_object = UserInfoByTokenService.getUserInfo();

        // A missing org id is sent as an empty namespace instead of null, and the role is treated
        // the same way.
        String namespace = TextUtils.isEmpty(UserInfoByTokenService.getCurrentOrgId(mLogin_object)) ?
                "" :
                UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String role = TextUtils.isEmpty(mLogin_object.getRole()) ? "" : mLogin_object.getRole();
        EventBus.getDefault().post(new Event_RefreshStatus(namespace, mLogin_object.getUserId(), role));


        // Posting with a zero delay runs the refresh on a later pass of the main loop, after the
        // current call and any pending layout, rather than inside initData.
        appRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                appRecyclerView.autoRefresh();
            }
        }, 0);
    }

    @Override
    public void initEvent() {
        //popup
        categoryAdapter.setClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The tag is the category id set in CategoryAdapter.onBindViewHolder; the new type
                // is kept in currentType so later refreshes reload the same category.
                currentType = v.getTag().toString();
                loadAppList(currentType);
                popupWindow.dismiss();
            }
        });


        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(mMainActivity, "DISCOVER_PICTURE_TAP");

                // Position indexes bannerList, the list the banner was built from.
                Model_CommonAdInfo model = bannerList.get(position);
                if (model == null) {
                    Toast.makeText(mMainActivity, "模块异常,请退出重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Ads of type "h5" open in the web activity, with the ad's url, title, toolbar
                // flag and share data passed as extras; all other ads go through the app checks
                // below.
                if (TextUtils.equals(model.getAdType(), "h5")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("URL", model.getHttpUrl());
                    mIntent.putExtra("NAME", model.getTitle());
                    mIntent.putExtra("HEADER", model.getHasNav()/* toolbar*/);
                    mIntent.putExtra("Orientation", "1");
                    mIntent.putExtra("SHARE", "1");
                    mIntent.putExtra("SHARE_IMG", model.getImgUrl());
                    mIntent.putExtra("SHARE_URL", model.getSharePage());
                    mIntent.setClass(mMainActivity, X5WebView_Activity.class);
                    mMainActivity.startActivity(mIntent);
                } else {
                    // An ad with no embedded app info falls back to the payment check by app id;
                    // with app info, the app's type picks the handler, and unknown types also fall
                    // back to the payment check.
                    if (model.getAppInfo() == null) {
                        if (!TextUtils.isEmpty(model.getAppId())) {
                            checkIsNeedPay(model.getAppId());
                        } else {
                            Toast.makeText(mMainActivity, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (TextUtils.equals(model.getAppInfo().getType(), "educloud")) {
                            checkUser(model.getAppInfo().getId(), model.getAppInfo().getIsEncrypt(), model.getAppInfo().getAppName());
                        } else if (TextUtils.equals(model.getAppInfo().getType(), "cce")) {
                            checkCCEUser(model.getAppInfo().getId(), model.getAppInfo().getIsEncrypt(), model
                                    .getAppInfo().getAppName(), model.getAppInfo().getAppType(), model
                                    .getAppInfo().getPackageName(), model.getAppInfo().getAndroidAddress(), currentType);
                        } else if (TextUtils.equals(model.getAppInfo().getType(), "smart")) {
                            checkSMARTUser(model.getAppInfo().getId(), model.getAppInfo().getIsEncrypt(), model
                                    .getAppInfo().getAppName(), model.getAppInfo().getAppType(), model
                                    .getAppInfo().getPackageName(), model.getAppInfo().getAndroidAddress());
                        } else if (TextUtils.equals(model.getAppInfo().getType(), "native")) {
                            checkIsNativeApp(model.getAppInfo().getUrl());
                        } else {
                            checkIsNeedPay(model.getAppId());
                        }
                    }
                }
            }
        });

        appAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Model_FX_App modelFXApp = appAdapter.getItem(position);
                if (modelFXApp == null) {
                    Toast.makeText(mMainActivity, "模块异常,请退出重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // needPay is true only when the flag is exactly "y"; for example "Y", "n" or null
                // all give false.
                boolean needPay = !TextUtils.isEmpty(modelFXApp.getNeedPay()) && TextUtils.equals("y", modelFXApp.getNeedPay()) ?
                        true : false;

                if (needPay) {
                    // A paid app needs VIP only when its VIP flag is "y" and the user has no VIP
                    // access; e.g. a student without a free or VIP record gets the VIP dialog,
                    // while a teacher goes straight to the app info screen.
                    boolean needVip = !TextUtils.isEmpty(modelFXApp.getXblVip()) && TextUtils.equals("y", modelFXApp.getXblVip()) && !hasVipAccess() ? true : false;
                    if (needVip) {
                        showVIPDialog(modelFXApp.getAppName());
                    } else {
                        openAppInfo(modelFXApp.getId(), modelFXApp.getAppName());
                    }
                } else {
                    // Free apps with the "1" flag go to the checkUcUser path before their type is
                    // looked at; otherwise the type string chooses the handler, and "recommend"
                    // and any unknown type both open the web view.
                    if (!TextUtils.isEmpty(modelFXApp.getIsUc()) && TextUtils.equals(modelFXApp.getIsUc() ,"1")) {
                        checkUcUser(modelFXApp.getId(), modelFXApp.getIsEncrypt(), modelFXApp.getAppName(),modelFXApp.getDirection(),modelFXApp.getHasNav());
                    } else if (TextUtils.equals(modelFXApp.getType(), "educloud")) {
                        checkUser(modelFXApp.getId(), modelFXApp.getIsEncrypt(), modelFXApp.getAppName());
                    } else if (TextUtils.equals(modelFXApp.getType(), "cce")) {
                        checkCCEUser(modelFXApp.getId(), modelFXApp.getIsEncrypt(), modelFXApp
                                .getAppName(),modelFXApp.getAppType(),modelFXApp.getPackageName(),modelFXApp.getAndroidAddress(), modelFXApp.getDirection());
                    } else if (TextUtils.equals(modelFXApp.getType(), "smart")) {
                        checkSMARTUser(modelFXApp.getId(), modelFXApp.getIsEncrypt(), modelFXApp
                                .getAppName(), modelFXApp.getAppType(), modelFXApp.getPackageName(), modelFXApp.getAndroidAddress());
                    } else if (TextUtils.equals(modelFXApp.getType(), "native")) {
                        checkIsNativeApp(modelFXApp.getUrl());
                    } else if(TextUtils.equals(modelFXApp.getType(), "recommend")){
                        goX5WebView(modelFXApp,modelFXApp.getDirection());
                    } else if (TextUtils.equals(modelFXApp.getType(), "directjump")) {
                        handleHtmlApp(modelFXApp);
                    } else {
                        goX5WebView(modelFXApp,modelFXApp.getDirection());
                    }
                }
            }
        });

        appRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, one refresh reloads all three data sets: ads for the
                // "find" slot, apps for the current category, and the category list.
                appRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAdDatas("find");
                        loadAppList(currentType);
                        loadAppTypes();
                    }
                }, 1000);
            }

            // The list shows everything in one response, so there is no paging to load.
            @Override
            public void onLoadMore(int lastVisibleItemPosition, int currentScrollState) {
                // do nothing here.
            }
        });
    }

    @Override
    public void initTitle(View view) {
        super.initTitle(view);
        // On Lollipop and later the title container is raised by 20 dp, converted to pixels for
        // the device, to offset its layout's top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
            mp.topMargin -= DensityUtil.dip2px(mMainActivity, 20.0f);
            ll.setLayoutParams(mp);
        }
        ImageView leftview = (ImageView) view.findViewById(R.id.title_label_leftview);
        // INVISIBLE rather than GONE keeps the left slot's space, so the centered title does not
        // shift.
        leftview.setVisibility(View.INVISIBLE);

        titleText = (TextView) view.findViewById(R.id.title_label_centerview);
        titleText.setText(R.string.discover);

        rightImage = (ImageView) view.findViewById(R.id.title_label_rightview);
        rightImage.setImageDrawable(rightImage.getResources().getDrawable(R.mipmap.faxian_catagray));
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title icon is the only way to open the category popup.
                showCategoryPopup(v);
            }
        });
    }

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_faxian, null);

        bannerView = (ConvenientBanner) view.findViewById(R.id.mConvenientBanner);
        // Each banner page is drawn by an FXNetworkImageHolderView built from an entry of
        // bannerList; the two mipmaps are the normal and focused page dots.
        bannerView.setPages(new CBViewHolderCreator<FXNetworkImageHolderView>() {
            @Override
            public FXNetworkImageHolderView createHolder() {
                return new FXNetworkImageHolderView();
            }
        }, bannerList).
                // 设置指示器图标
                setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        //开始自动翻页
        bannerView.startTurning(3000);

        appRecyclerView = (WrapperRecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(mMainActivity);
        appRecyclerView.setLayoutManager(layoutManager);

        // Shown by the list when the adapter has no items, which is also why load failures clear
        // an already empty adapter.
        emptyView = mMainActivity.getLayoutInflater().inflate(R.layout.emptyview, null);
        appRecyclerView.setEmptyView(emptyView);

        // The adapter starts empty and is filled by loadAppList.
        appAdapter = new Faxian_App_Adapter(new ArrayList<Model_FX_App>(), mMainActivity);
        appRecyclerView.setAdapter(appAdapter);
        appAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        initTitle(view);
        // Must run before lazyLoad, since initEvent sets a listener on the category adapter
        // created here.
        initPopupWindow();
        // Marks that listeners and data still need setting up; lazyLoad clears it so this happens
        // only once per view.
        pendingLoad = true;
        lazyLoad();
        return view;
    }

    /**
     * True from initView until lazyLoad has run initEvent and initData, so listeners are not
     * attached twice.
     */
    private boolean pendingLoad;

    @Override
    protected void lazyLoad() {
        // If the fragment is not yet visible, nothing happens now and a later call to lazyLoad,
        // once isVisible is true, does the work.
        if (pendingLoad && isVisible) {
            initEvent();
            initData();
            pendingLoad = false;
        }
    }

    public void loadAdDatas(String model) {
        if (bannerView != null) {
            // Paging stops while the list is rebuilt and restarts at the end of onSuccess.
            if (bannerView.isTurning()) {
                bannerView.stopTurning();
            }
        }
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String URL = String.format("https://www.campus-portal.example/webM/CommonAdInfo_queryNewAd.do?namespace=%s&userId=%s&model=%s",
                namespace, userId, model);

        // The tag ties the request to this fragment for OkGo's cancel-by-tag, and the fixed cache
        // key stores one ad response under CacheMode.DEFAULT.
        GetRequest request = OkGo.get(URL).tag(this).cacheKey("CommonAdInfo_queryNewAd").cacheMode(CacheMode.DEFAULT);


        request.execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
            @Override
            public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                // The callback can arrive after the view is gone, so it exits without touching the
                // banner.
                if (bannerView == null) {
                    return;
                }
                // An empty or missing array returns early and leaves the previous banners in
                // place.
                if (jsonArray == null || jsonArray.size() <= 0 || jsonArray.size() == 0) {
                    return;
                }
                Iterator<JsonElement> localIterator = jsonArray.iterator();
                bannerList.clear();
                // Notifying right after clearing lets the banner drop its old pages before the new
                // ones are added.
                bannerView.notifyDataSetChanged();
                while (localIterator.hasNext()) {
                    JsonElement localJsonElement = localIterator.next();
                    // Each array element becomes one Model_CommonAdInfo, kept in server order.
                    Model_CommonAdInfo modelCommonAdInfo = new Gson().fromJson(localJsonElement,
                            Model_CommonAdInfo.class);
                    bannerList.add(modelCommonAdInfo);
                }
                bannerView.notifyDataSetChanged();
                if (!bannerView.isTurning()) {
                    bannerView.startTurning(3000);
                }
            }
        });
    }

    /**
     * Sticky subscribers also receive an event posted before registration. A successful bind
     * re-runs initData, which, once the view exists, posts the status event again and
     * auto-refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBangJiaoyuyunEvent(Event_Faxian_BangJiaoyuyun event) {
        // Acts only while attached to an activity, since the toast needs a context.
        if (event.isSuccess() && mMainActivity != null) {
            Toast.makeText(mMainActivity, "绑定成功,请打开查看", Toast.LENGTH_LONG).show();
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance() may already have registered this object, and registering twice throws in
        // EventBus, so the check is needed; this path covers a fragment recreated by the system.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends delivery of bind and payment events once the fragment is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFreePayEvent(Event_AppInfo_WeixinPayWithInfo event) {
        // On a successful subscription the app name is shown in the toast and initData refreshes
        // the list, presumably so the app shows its new state.
        if (event.isSuccess() && mMainActivity != null) {
            Toast.makeText(mMainActivity, event.getName() + " 订阅成功,请打开查看", Toast.LENGTH_LONG).show();
            initData();
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 3000 ms paging while the fragment is not in the foreground.
        bannerView.stopTurning();
    }


    @Override
    public void onResume() {
        super.onResume();
        bannerView.startTurning(3000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeixinPayEvent(Event_WeixinPay event) {
        // Unlike the other two handlers, these two payment handlers do not check mMainActivity;
        // initData itself returns early if the view is not built yet.
        if (event.isSuccess()) {
            initData();
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onZhiFuBaoPayEvent(Event_ZhiFuBaoPay event) {
        if (event.isSuccess()) {
            initData();
            return;
        }
    }

    /**
     * Holds the single name text view of one popup row.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * Rows show category names; the category id is stored as the view tag so the fragment's
     * listener can read it without a position lookup.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private List<Model_FX_Type> types;
        private AbstractOnClickAvoidForceListener clickListener;

        public CategoryAdapter(List<Model_FX_Type> types) {
            this.types = types;
        }

        @Override
        public int getItemCount() {
            // Count of the list passed last, either the empty one from initPopupWindow or typeList
            // after loadAppTypes.
            return types.size();
        }

        public void setClickListener(AbstractOnClickAvoidForceListener listener) {
            this.clickListener = listener;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout params from XML are not applied.
            View view = LayoutInflater.from(mMainActivity).inflate(R.layout.faxian_popwindow_item, null);
            return new CategoryViewHolder(view);
        }

        public void setTypes(List<Model_FX_Type> types) {
            // Only swaps the reference; callers must call notifyDataSetChanged, as loadAppTypes
            // does.
            this.types = types;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.nameText.setText(types.get(position).getName());
            holder.nameText.setTag(types.get(position).getId());
            // Each row calls through to clickListener, read at click time, so a listener set after
            // binding still gets clicks, and a null one is skipped.
            holder.nameText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (clickListener != null) {
                        clickListener.onClickAvoidForce(v);
                    }
                }
            });
        }
    }


    public void showVIPDialog(String appName) {
        // When the JIAXING flavor value is "jiaxing", every user is asked to log in as a parent;
        // otherwise students get the same prompt and other roles are offered the VIP center.
        if (TextUtils.equals(FlavorEnum.JIAXING.getValue(), "jiaxing")) {
            showSureCancelDialog(getString(R.string.xtxx),
                    appName + getString(R.string.gnwhyzsjz),
                    getString(R.string.qdl), getString(R.string.qx)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent login_intent = new Intent(mMainActivity, LoginActivity
                                    .class);
                            login_intent.putExtra("ROLE", "parent");
                            startActivity(login_intent);
                        }
                    }
            );
        } else {
            //学生提示登录家长账号
            if (mLogin_object.getRole().equals("student")) {
                showSureCancelDialog(getString(R.string.xtxx),
                        appName + getString(R.string.gnwhyzsjz),
                        getString(R.string.qdl), getString(R.string.qx)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent login_intent = new Intent(mMainActivity, LoginActivity
                                        .class);
                                login_intent.putExtra("ROLE", "parent");
                                startActivity(login_intent);
                            }
                        }
                );
            } else {//家长，老师显示开通会员
                // Non-student roles see a different message resource and a button leading to the
                // VIP activity instead of a login.
                showSureCancelDialog(getString(R.string.xtxx),
                        appName + getString(R.string.gnwhyzs),
                        getString(R.string.kthy), getString(R.string.qx)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent login_intent = new Intent(mMainActivity, Wode_VIP_Activity.class);
                                startActivity(login_intent);
                            }
                        }
                );
            }
        }
    }


    private void loadAppTypes() {
        // String.format with no arguments returns the text unchanged.
        String url = String.format("https://www.campus-portal.example/commonM/CommonFind_queryFindAppTypeList.do?");
        GetRequest request = OkGo.get(url).tag(this).cacheKey(Constant
                .CommonFind_queryFindAppTypeList).cacheMode(CacheMode.DEFAULT);

        request.execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
            @Override
            public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                // An empty response leaves the previous categories and the popup as they were.
                if (jsonArray == null || jsonArray.size() <= 0) {
                    return;
                }
                // typeList is cleared and refilled in place, then passed to the adapter, so the
                // adapter reads the same list object.
                typeList.clear();
                for (JsonElement localJsonElement : jsonArray) {
                    Model_FX_Type type = new Gson().fromJson(localJsonElement,
                            Model_FX_Type.class);
                    typeList.add(type);
                }
                categoryAdapter.setTypes(typeList);
                categoryAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(mMainActivity).inflate(R.layout.faxian_popwindow, null);
        RecyclerView rvPW = (RecyclerView) view.findViewById(R.id.rv_pw);
        // A one-column grid with a vertical divider gives a plain vertical list of categories.
        rvPW.setLayoutManager(new GridLayoutManager(mMainActivity, 1));
        categoryAdapter = new CategoryAdapter(new ArrayList<Model_FX_Type>());
        rvPW.setAdapter(categoryAdapter);

        rvPW.addItemDecoration(new DividerItemDecoration(mMainActivity,
                LinearLayoutManager.VERTICAL));
        // The popup sizes to its content and is focusable and dismissed by outside touches, so a
        // tap anywhere else closes it.
        popupWindow = new CW_PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable mDrawable = getResources().getDrawable(R.mipmap.faxian_popwindowbg);
        popupWindow.setBackgroundDrawable(mDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void showCategoryPopup(View anchorView) {
        WindowManager wm = (WindowManager) mMainActivity.getSystemService(Context.WINDOW_SERVICE);
        // Both offsets are 60 dp in pixels; e.g. at density 3 that is 180 px, so on a 1080 px wide
        // screen with a 144 px icon the popup's x is 1080 - 144 - 180 = 756.
        int xOff = DensityUtil.dip2px(mMainActivity, 60);
        int yOff = DensityUtil.dip2px(mMainActivity, 60);
        Point outMetrics = new Point();
        wm.getDefaultDisplay().getSize(outMetrics);
        int screenWidth = outMetrics.x;
        // Below Android N the popup sits 60 dp from the top; on N and later a further 20 dp is
        // added, e.g. 180 px or 240 px at density 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, screenWidth - anchorView
                    .getMeasuredWidth() - xOff, yOff);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, screenWidth - anchorView
                    .getMeasuredWidth() - xOff, yOff + DensityUtil.dip2px(mMainActivity, 20));
        }
    }

    private void openAppInfo(String appId, String appName) {
        Intent intent = new Intent();
        intent.putExtra("uid", appId);
        intent.putExtra("name", appName);
        // The info screen gets the app id as "uid" and its name as "name".
        intent.setClass(mMainActivity, FaxianAppInfoActivity.class);
        this.startActivity(intent);
    }

    /**
     * 判断是否开通VIP
     */
    private boolean hasVipAccess() {
        StudentBaseInfo targetStudent = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        // Teacher, class adviser and admin roles always have access; other roles depend on the
        // current student's record.
        if (TextUtils.equals(mLogin_object.getRole(), "teacher") || TextUtils.equals(mLogin_object.getRole(), "classAdviser") || TextUtils.equals(mLogin_object.getRole(), "admin")) {
            return true;
        }

        // With no current student, access is denied.
        if (targetStudent == null) {
            return false;
        }

        // A student marked free has access without VIP; otherwise the VIP flag is accepted as "y"
        // or "Y".
        if (TextUtils.equals(targetStudent.getIsFree(), "y")) {
            return true;
        }

        if (TextUtils.equals(targetStudent.getIsVip(), "y") || "Y".equals(targetStudent.getIsVip())) {
            return true;
        }

        return false;
    }


    private void loadAppList(String type) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        namespace = TextUtils.isEmpty(namespace) ? "" : namespace;

        // All categories share one cache key, so each response under CacheMode.DEFAULT overwrites
        // the last.
        GetRequest request = OkGo.get("https://www.campus-portal.example/commonM/CommonFind_queryFindAppList.do?").params("namespace", namespace).params
                ("userId", mLogin_object.getUserId()).params("type", type).tag(this).cacheKey(Constant
                .CommonFind_queryFindAppList);
        request.cacheMode(CacheMode.DEFAULT);

        request.execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Both the refresh and load-more indicators are ended so the list does not stay in
                // a loading state after a failure.
                appRecyclerView.loadMoreComplete();
                appRecyclerView.refreshComplete();
                SVProgressHUD mSVProgressHUD = new SVProgressHUD(mMainActivity);
                mSVProgressHUD.showErrorWithStatus("Network Error");
                // Items already shown are kept on error; an adapter that is already empty is
                // cleared so the list shows the empty view.
                if (appAdapter.getItemCount() > 0) {
                } else {
                    appAdapter.clear();
                }
            }

            @Override
            public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                // An empty response ends loading, turns off load-more and hides the footer, and
                // keeps any apps already listed.
                if (jsonArray == null || jsonArray.size() == 0) {
                    appRecyclerView.refreshComplete();
                    appRecyclerView.loadMoreComplete();
                    appRecyclerView.disableLoadMore();
                    appRecyclerView.hideFooterView();
                    if (appAdapter.getItemCount() > 0) {
                    } else {
                        appAdapter.clear();
                    }
                } else {
                    // A non-empty response replaces the whole list, so apps from the previous
                    // category do not remain.
                    appAdapter.clear();
                    for (JsonElement localJsonElement : jsonArray) {
                        Model_FX_App model = new Gson().fromJson(localJsonElement, Model_FX_App
                                .class);
                        appAdapter.add(model);
                    }
                    appRecyclerView.refreshComplete();
                    appRecyclerView.loadMoreComplete();
                    appAdapter.notifyDataSetChanged();
                    // Scrolling back to the top shows the start of the new list after a category
                    // change or refresh.
                    appRecyclerView.getRecyclerView().smoothScrollToPosition(0);
                }
            }
        });
    }
}
