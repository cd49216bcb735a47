/*
 * Hosts the reading module's tab pager and runs a location-then-login sequence. When the view is
 * built and the fragment is visible, lazyLoad runs initData once, which sends a login request and
 * posts an update event, and then calls verifyLocationPermissions. onHasPermissions starts a Baidu
 * LocationClient; its listener stops the client after one fix, saves the city and posts a sticky
 * Event_LocationFinish. This fragment receives that event through the EventBus registration made
 * in instance(), stores province, city and area, shows the city and logs in again with them. The
 * static pageCount is set to 3 or 4 from the role and comment settings, and the adapter builds its
 * tabs from it.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseFragment;
import cn.com.obretec.xiaobilin.base.SystemConfigService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_LocationFinish;
import cn.com.obretec.xiaobilin.events.Event_UpdateYDUserInfo;
import cn.com.obretec.xiaobilin.events.Event_YDLoginSuccess;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDUserInfo;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.ALog;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YueduFragment extends BaseFragment {
    /**
     * Set in initView and cleared by the first lazyLoad that gets past its guard, so initData,
     * initEvent and the permission check run once per view creation however often lazyLoad is
     * called.
     */
    private boolean lazyLoadPending;

    /**
     * Cached tab fragments, so getItem returns the same instance for a position; zhuantiFragment
     * serves position 2 or position 3 depending on the role rule.
     */
    private HomeFragment homeFragment = null;
    private ActivityFragment activityFragment = null;
    private HuatiFragment huatiFragment = null;
    private ZhuantiFragment zhuantiFragment = null;
    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;
    private FragmentAdapter adapter;

    /**
     * Static, so it is shared by every instance. getCount and the bounds checks in getItem and
     * getPageTitle read it, so it must be set before an adapter is installed.
     */
    private static int pageCount = 4;

    private TextView cityLabel;
    private String province, city, area;
    // 百度地图
    public LocationClient mLocationClient = null;
    /**
     * Registered with the client in onHasPermissions and unregistered in onDestroy.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Lets onVisible rebuild the pager only the first time the fragment becomes visible.
     */
    private boolean firstVisible = true;

    /**
     * Registers the new fragment with EventBus at creation, which pairs with the unregister call
     * in onDestroy. A sticky location event posted earlier is delivered during this registration,
     * while isAdded() is still false.
     */
    public static YueduFragment instance() {
        YueduFragment fragment = new YueduFragment();
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Province, city and area are still null here unless a location event has already been
        // received; onLocationFinishEvent repeats the login once they are known.
        doUserLogin();
        EventBus.getDefault().post(new Event_UpdateYDUserInfo());
    }

    @Override
    public void initTitle(View view) {
        super.initTitle(view);
    }

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_yuedu, null);
        cityLabel = (TextView) view.findViewById(R.id.title_label_local);
        mAPSTS = (AdvancedPagerSlidingTabStrip) view.findViewById(R.id.main_tabs);

        mVP = (APSTSViewPager) view.findViewById(R.id.vp_main);
        // A student or parent whose comment permission is off gets 3 tabs: home, hd and zhuanti,
        // with huati dropped. Everyone else gets 4 tabs, with huati at position 2 and zhuanti at
        // position 3.
        if (TextUtils.equals(mLogin_object.getRole(), "student") && !SystemConfigService.getStudentCommentAllow()) {
            pageCount = 3;
        } else if (TextUtils.equals(mLogin_object.getRole(), "parent") && !SystemConfigService.getParentCommentAllow()) {
            pageCount = 3;
        } else {
            pageCount = 4;
        }

        // A limit equal to the tab count keeps every tab page alive while the user swipes.
        mVP.setOffscreenPageLimit(pageCount);
        adapter = new FragmentAdapter(getChildFragmentManager());
        mVP.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mAPSTS.setViewPager(mVP);

        mVP.setCurrentItem(0);
        mVP.setNoFocus(true);

        // The flag is set before calling lazyLoad. If isVisible is false, lazyLoad returns early
        // and the work waits for a later lazyLoad call.
        lazyLoadPending = true;
        lazyLoad();

        return view;
    }

    @Override
    protected void lazyLoad() {
        // Runs only when work is pending and the fragment is visible.
        if (!lazyLoadPending || !isVisible) return;
        initData();
        initEvent();
        lazyLoadPending = false;

        // Asks for location permission only after the first login request has been sent.
        verifyLocationPermissions();
    }

    /**
     * 阅读模块用户登录
     */
    public void doUserLogin() {
        // Sends the account fields and the current province, city and area. On success it saves
        // the returned uid under YDID, which ZhuantiDetailsActivity reads as userId. It also posts
        // a sticky Event_YDLoginSuccess, so subscribers that register later still receive it. It
        // is called from initData and after each location event.
        OkGo.<Model_YDUserInfo>post(Urls.doUserLogin)
                .params("loginName", mLogin_object.getUserName())
                .params("userPwd", mLogin_object.getPassword())
                .params("type", "XBL")
                .params("id", mLogin_object.getUserId())
                .params("userIcon", mLogin_object.getPersonalPhotoMax())
                .params("gender", mLogin_object.getSex())
                .params("province", province)
                .params("city", city)
                .params("area", area)
                .tag(this)
                .cacheKey(Constant.doUserLogin)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<Model_YDUserInfo>(Model_YDUserInfo.class, 1) {
                    @Override
                    public void onSuccess(Model_YDUserInfo object, Call call, Response response) {
                        // Assumes getClientUser() is non-null in a successful response.
                        AppSharedPreferences.getInstance(mMainActivity).set(Constant.YDID, object.getClientUser().getUid());
                        EventBus.getDefault().postSticky(new Event_YDLoginSuccess(object));
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, then detaches and stops the location client and drops it, so
        // a later permission grant builds a new one.
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHasPermissions(int callbackcode) {
        super.onHasPermissions(callbackcode);

        // Creates and configures the client only once; later grants just call start again.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mMainActivity);
            mLocationClient.registerLocationListener(myListener);
            initLocation();
        }
        // The listener stops the client on its first result, so each start yields a single fix
        // even though the scan interval is 1000 ms.
        mLocationClient.start();
    }

    /**
     * A sticky subscriber on the main thread, so it also receives the last event posted before
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationFinishEvent(Event_LocationFinish event) {
        province = event.getProvince();
        city = event.getCity();
        area = event.getArea();

        // Before the fragment is attached, only the fields are stored; the login sent by initData
        // then uses them.
        if (isAdded()) {
            cityLabel.setText(city);
            doUserLogin();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Recomputes pageCount with the same rule as initView and installs a new adapter. Any
        // exception from the pager or tab strip is logged, not thrown.
        if (firstVisible) {
            firstVisible = false;
            if (TextUtils.equals(mLogin_object.getRole(), "student") && !SystemConfigService.getStudentCommentAllow()) {
                pageCount = 3;
            } else if (TextUtils.equals(mLogin_object.getRole(), "parent") && !SystemConfigService.getParentCommentAllow()) {
                pageCount = 3;
            } else {
                pageCount = 4;
            }

            try {
                adapter = new FragmentAdapter(getChildFragmentManager());
                mVP.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mVP.setOffscreenPageLimit(pageCount);
                mAPSTS.setViewPager(mVP);
                mVP.setCurrentItem(0);
            } catch (Exception e) {
                ALog.e(e);
            }
        }
    }

    /**
     * Switches tabs with a smooth scroll.
     */
    public void setCurrentItem(int item) {
        mVP.setCurrentItem(item, true);
    }

    /**
     * getItem and getPageTitle use the same mapping: 0 is home, 1 is activity, 2 is huati or
     * zhuanti depending on the role rule, and 3 is zhuanti. Any position outside 0 to pageCount-1
     * returns null.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int pos) {
            if (pos >= 0 && pos < pageCount) {
                if (pos == 0) {
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.instance(YueduFragment.this);
                    }
                    return homeFragment;
                } else if (pos == 1) {
                    if (activityFragment == null) {
                        activityFragment = ActivityFragment.instance();
                    }
                    return activityFragment;
                } else if (pos == 2) {
                    // Same condition that sets pageCount to 3; in that case zhuanti moves up to
                    // position 2.
                    if ((TextUtils.equals(mLogin_object.getRole(), "student") && !SystemConfigService.getStudentCommentAllow()) || (TextUtils.equals(mLogin_object.getRole(), "parent") && !SystemConfigService.getParentCommentAllow())) {
                        if (zhuantiFragment == null) {
                            zhuantiFragment = ZhuantiFragment.instance();
                        }
                        return zhuantiFragment;
                    } else {
                        if (huatiFragment == null) {
                            huatiFragment = HuatiFragment.instance();
                        }
                        return huatiFragment;
                    }
                } else if (pos == 3) {
                    if (zhuantiFragment == null) {
                        zhuantiFragment = ZhuantiFragment.instance();
                    }
                    return zhuantiFragment;
                }
            }

            return null;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < pageCount) {
                if (position == 0) {
                    return getString(R.string.home);
                } else if (position == 1) {
                    return getString(R.string.hd);
                } else if (position == 2) {
                    // Title rule kept in step with getItem's position 2 branch.
                    if ((TextUtils.equals(mLogin_object.getRole(), "student") && !SystemConfigService.getStudentCommentAllow()) || (TextUtils.equals(mLogin_object.getRole(), "parent") && !SystemConfigService.getParentCommentAllow())) {
                        return getString(R.string.zhuanti);
                    } else {
                        return getString(R.string.huati);
                    }
                } else if (position == 3) {
                    return getString(R.string.zhuanti);
                }
            }
            return null;

        }

    }

    /**
     * Asks for high-accuracy fixes in bd09ll coordinates at 1000 ms intervals, with address data
     * turned on because the listener reads province, city and district.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        option.setScanSpan(1000);// 设置发起定位请求的间隔
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);// gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onConnectHotSpotMessage(String disconnectedssid, int errorcode) {
            ALog.d("onConnectHotSpotMessage === " + disconnectedssid);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops right away so each start produces exactly one result.
            mLocationClient.stop();
            // When no city is returned, it falls back to a fixed city name. Province and area then
            // keep their earlier values, which are null on the first run.
            if (!TextUtils.isEmpty(location.getCity())) {
                province = location.getProvince();
                city = location.getCity();
                area = location.getDistrict();
            } else {
                city = "长沙市";
            }

            // Saves the city in shared preferences under the key "CITY".
            AppSharedPreferences.getInstance(mMainActivity).set("CITY", city);
            ALog.d("百度地图定位 - " + city);
            // Posted sticky; onLocationFinishEvent in this fragment picks it up, and so do later
            // subscribers.
            EventBus.getDefault().postSticky(new Event_LocationFinish(province, city, area));
        }

    }

}
