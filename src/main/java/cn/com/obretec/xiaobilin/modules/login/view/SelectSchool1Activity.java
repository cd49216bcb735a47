/*
 * Lets a user who logged in with several roles pick a city and a school, then forwards only the
 * roles belonging to that school to SelectRoleActivity. The login data arrives as a sticky
 * Event_MultiRole, and a chosen school arrives as Event_Register_SelectSchoolFinish. Region
 * changes from either the address popup or a one-shot location fix are posted as
 * LocationChangedEvent. The province, city and area fields are the shared state: they feed the
 * school picker intent, and every change to them clears the selected school. The city list must
 * load before the region popup will open.
 */
package cn.com.obretec.xiaobilin.modules.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_MultiRole;
import cn.com.obretec.xiaobilin.events.Event_Register_SelectSchoolFinish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.LoginUserInfo;
import cn.com.obretec.xiaobilin.modules.register.model.Model_Register_School;
import cn.com.obretec.xiaobilin.modules.register.model.Model_StartRegisterUser_queryCityList;
import cn.com.obretec.xiaobilin.modules.register.view.Register_SelectSchool_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.views.addresspicker.ChangeAddressPopwindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSchool1Activity extends BaseActivity {

    private Toolbar toolbar;
    private TextView cityText;
    private TextView schoolText;
    private ChangeAddressPopwindow addressPopwindow;
    /**
     * Null until a school whose id is not "0" is picked; the confirm button refuses to continue
     * while it is null.
     */
    Model_Register_School selectedSchool;
    /**
     * All roles from the sticky login event; on confirm they are filtered by school id into
     * selectedRoles.
     */
    List<LoginUserInfo> roles;
    List<LoginUserInfo> selectedRoles;
    String regUserName;
    String password;
    /**
     * Kept whole so its phone, verify code and login type can be copied into the event forwarded
     * to role selection.
     */
    Event_MultiRole loginEvent;

    /**
     * Created lazily in onHasPermissions, so it stays null if that is never called; onDestroy
     * checks for that.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Current region, starting at a fixed default province and city with no area; overwritten by
     * the popup or by a location fix and passed to the school picker.
     */
    private String province = "湖南省";
    private String city = "长沙市";
    private String area = "";

    private void initData() {
        loadCityList();
    }

    private void initEvent() {
        findViewById(R.id.select_school_city_ll).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The popup only opens once loadCityList has supplied a non-empty list, so taps
                // before the response arrives, or after an empty one, do nothing.
                if (addressPopwindow.getCityList().getData() != null && addressPopwindow.getCityList().getData().size() > 0) {
                    addressPopwindow.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        findViewById(R.id.select_school_school_ll).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The school picker receives the current region so it can list schools there; it
                // is started without a result request.
                Intent intent = new Intent(thisActivity, Register_SelectSchool_Activity.class);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                startActivity(intent);
            }
        });
        addressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                SelectSchool1Activity.this.province = province;
                SelectSchool1Activity.this.city = city;
                SelectSchool1Activity.this.area = area;

                // Posting the event instead of updating views here routes popup and location
                // changes through one handler, onUpdateLocation, which also resets the school.
                EventBus.getDefault().post(new LocationChangedEvent());
            }
        });

        findViewById(R.id.phone2_sure_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if (selectedSchool == null) {
                    Toast.makeText(mContext, getString(R.string.login_select_school_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Keeps only roles whose orgId equals the school id; for example roles with orgIds
                // 12, 12 and 7 and school 12 forward two roles, while school 9 forwards none and
                // shows the toast.
                selectedRoles = new ArrayList<>();
                for (LoginUserInfo userInfo : roles) {
                    if (TextUtils.equals(selectedSchool.getId(), userInfo.getOrgId())) {
                        selectedRoles.add(userInfo);
                    }
                }
                if (selectedRoles.size() > 0) {
                    Intent intent = new Intent(mContext, SelectRoleActivity.class);
                    intent.putExtra("login", 1);
                    intent.putExtra("from", "SelectSchool1Activity");
                    startActivity(intent);
                    // Posted sticky so SelectRoleActivity can still receive it after it starts;
                    // roles are replaced by the filtered list while username, password, phone,
                    // verify code and login type are carried over.
                    EventBus.getDefault().postSticky(new Event_MultiRole(regUserName, password, selectedRoles, null, loginEvent.getPhone(), loginEvent.getVerifyCode(), loginEvent.getLoginType()));
                    // Finishing removes this screen from the back stack, so returning from role
                    // selection skips it.
                    finish();

                } else {
                    Toast.makeText(mContext, R.string.zhbczqcxxzxx, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        initTitle();
        cityText = findViewById(R.id.select_school_city_tv);
        schoolText = findViewById(R.id.select_school_school_tv);
        toolbar = findViewById(R.id.toolbar);
        addressPopwindow = new ChangeAddressPopwindow(thisActivity);
        // Keeps the popup's initial selection in step with the default region fields.
        addressPopwindow.setAddress("湖南省", "长沙市", "");
        verifyLocationPermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school1);
        // initView must run first: initEvent attaches a listener to addressPopwindow, which
        // initView creates.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener and stops a running location client before the activity goes away.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(getString(R.string.login_select_school_hint));
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title button is hidden and its click does nothing.
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHasPermissions(int requestCode) {
        super.onHasPermissions(requestCode);
        // Client and listener are set up once; later calls only restart the client, which the
        // listener stops again after its first fix.
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(myListener);
            setLocationOption();
        }

        mLocationClient.start();
    }

    /**
     * Sticky, so a login event posted before this screen existed is still delivered when it
     * subscribes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMultiRoleEvent(Event_MultiRole event) {
        roles = event.getRoles();
        regUserName = event.getRegUserName();
        password = event.getPassword();
        loginEvent = event;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSchoolFinish(Event_Register_SelectSchoolFinish event) {
        selectedSchool = event.getModel_register_school();
        schoolText.setText(selectedSchool.getOrganizationName());
        // 0xFF333333 marks a chosen value and 0xFFCCCCCC the hint state, here and in
        // onUpdateLocation.
        schoolText.setTextColor(0xFF333333);
        // An id of "0" is treated as no real school: the selection is cleared, the hint restored
        // and a toast shown.
        if (TextUtils.equals(selectedSchool.getId(), "0")) {
            selectedSchool = null;
            schoolText.setText(getString(R.string.login_select_school_hint));
            schoolText.setTextColor(0xFFCCCCCC);
            Toast.makeText(mContext, getString(R.string.cxxzwktqfkggly), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLocation(LocationChangedEvent event) {
        // Delivered on the main thread even when the location listener posts from another thread;
        // with an empty area the label shows only province and city.
        cityText.setText(province + city + area);
        cityText.setTextColor(0xFF333333);
        // Any region change invalidates the selected school, since it was picked from the previous
        // region's list.
        selectedSchool = null;
        schoolText.setText(getString(R.string.login_select_school_hint));
        schoolText.setTextColor(0xFFCCCCCC);
    }


    private void loadCityList() {
        // Tagged with this activity and uncached, so each screen fetches a fresh city list.
        GetRequest request = OkGo.get("https://www.school-app.example/startM/StartRegisterUser_queryCityList.do?").tag(this).cacheMode(CacheMode.NO_CACHE);
        request.execute(new AbstractDialogCallback<Model_StartRegisterUser_queryCityList>(thisActivity, Model_StartRegisterUser_queryCityList.class, 1) {
            @Override
            public void onSuccess(Model_StartRegisterUser_queryCityList baseModel, Call call, Response response) {
                // A null or empty result leaves the popup without data, which keeps the city row
                // inert.
                if (baseModel != null && baseModel.getData().size() != 0) {
                    addressPopwindow.setCityList(baseModel);
                }
            }
        });
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        // Although a 1000 ms interval is requested, onReceiveLocation stops the client on the
        // first callback, so only one fix is used per start.
        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setLocationNotify(true);//可选，设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息
        option.setIsNeedLocationPoiList(true);//可选，是否需要周边 POI 信息
        option.setIgnoreKillProcess(false);//可选，设置是否在 stop 的时候杀死定位进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    // 地区变化后通知界面刷新
    private class LocationChangedEvent {}

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            ALog.d("onConnectHotSpotMessage === " + s);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLocationClient.stop();
            // Without a city in the result, the region falls back to the same defaults used at
            // startup.
            if (!TextUtils.isEmpty(bdLocation.getCity())) {
                province = bdLocation.getProvince();
                city     = bdLocation.getCity();
                area     = bdLocation.getDistrict();
            } else {
                province = "湖南省";
                city = "长沙市";
                area = "";
            }

            // Only the area is stored, under the CITY key, and it may be empty.
            AppSharedPreferences.getInstance(thisActivity).set("CITY", area);
            //通知界面刷新地区
            EventBus.getDefault().post(new LocationChangedEvent());
        }
    }
}
