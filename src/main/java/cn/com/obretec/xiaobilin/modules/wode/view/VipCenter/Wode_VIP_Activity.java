/*
 * Shows a VIP membership screen: whose membership is being charged, whether that person is a VIP,
 * up to two recent orders, and buttons that open card, online or WeChat payment screens. onCreate
 * binds the views, then initData picks the target user and starts the order and family-list
 * requests, and initEvent wires the clicks. The fields targetUserId, orgId, userName and
 * currentUser form the shared payment target. initData sets them from the login object, the
 * "charge for" picker overwrites them, and each payment button sends whatever they hold when it is
 * clicked. An update-user-info event reruns initData, which resets the target to the login user
 * and reloads both lists.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.VipCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ZuoyeSelectSubjectAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserInfo;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_VIPCHARGE;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_LianXiKefu_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的VIP
 * */
public class Wode_VIP_Activity  extends BaseActivity{

    private ImageView vipImage;
    private ImageView backImage;
    private Button btn_card;
    private Button btn_online;
    private Button btn_weixin;
    private TextView tv_read;
    private TextView chargeFor_tv;
    private TextView nameText;
    private TextView timeRangeText;
    private LinearLayout vipLayout;
    private LinearLayout serviceLayout;

    private IWXAPI wxApi;
    private LinearLayout firstItemLayout;
    private LinearLayout chargeLayout;
    private TextView firstTitleText;
    private TextView firstTimeText;
    private TextView firstPriceText;
    private LinearLayout secondItemLayout;
    private TextView secondTitleText;
    private TextView secondTimeText;
    private TextView secondPriceText;
    private TextView moreText;

    /**
     * Payment target. initData sets it (the current student's id and name when the login user is a
     * parent), the picker replaces it, and all three payment buttons read it.
     */
    private String targetUserId,orgId,userName;
    /**
     * One map per family member, with keys title, name, namespace and uid. It also has a "sign"
     * key, which the picker sets to "1" for the current target and "0" for the rest.
     * loadFamilyUsers rebuilds it, and it is the data of the picker's adapter.
     */
    private List<Map<String, String>> targetList = new ArrayList<>();
    private DialogPlus dialog;
    private ZuoyeSelectSubjectAdapter subjectAdapter;

    /**
     * Orders parsed from the latest order response. It is cleared on each response, so it never
     * mixes two responses.
     */
    private List<Model_VIPCHARGE> chargeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_vip);

        // Views must be bound first, because initData writes to nameText, chargeFor_tv and the
        // layouts, and initEvent attaches listeners to them.
        initView();

        initData();

        initEvent();
    }

    /**
     * Left empty; the screen's back action comes from backImage, which initEvent wires to finish
     * the activity.
     */
    @Override
    protected void initTitle() {

    }

    private void initView() {
        initTitle();

        vipImage = (ImageView) findViewById(R.id.vip_iv);
        serviceLayout = (LinearLayout) findViewById(R.id.lianxikefu_ll);
        btn_card = (Button) findViewById(R.id.btn_card);
        btn_online = (Button) findViewById(R.id.btn_online);
        btn_weixin = (Button) findViewById(R.id.btn_weixin);
        tv_read = (TextView) findViewById(R.id.tv_read);
        chargeFor_tv = (TextView) findViewById(R.id.chargefor_tv);
        nameText = (TextView) findViewById(R.id.wodevip_name_tv);
        timeRangeText = (TextView) findViewById(R.id.wodevip_timerange_tv);
        backImage = (ImageView) findViewById(R.id.wode_vip_back_iv);
        firstItemLayout = (LinearLayout) findViewById(R.id.wodevip_1_ll);
        chargeLayout = (LinearLayout) findViewById(R.id.charge_ll);
        vipLayout = (LinearLayout) findViewById(R.id.vip_ll);
        firstTitleText = (TextView) findViewById(R.id.wodevip_title1_tv);
        firstTimeText = (TextView) findViewById(R.id.wodevip_time1_tv);
        firstPriceText = (TextView) findViewById(R.id.wodevip_price1_tv);
        secondItemLayout = (LinearLayout) findViewById(R.id.wodevip_2_ll);
        secondTitleText = (TextView) findViewById(R.id.wodevip_title2_tv);
        secondTimeText = (TextView) findViewById(R.id.wodevip_time2_tv);
        secondPriceText = (TextView) findViewById(R.id.wodevip_price2_tv);
        moreText = (TextView) findViewById(R.id.wodevip_more_tv);

        if (TextUtils.equals("jiaxing", "jiaxing")) {
            serviceLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Starts from the login user. For a parent it switches to the current student, or to empty
        // strings when there is no current student.
        targetUserId = mLogin_object.getUserId();
        userName = mLogin_object.getUserName();
        if(UserInfoByTokenService.currentUserIsParent(mLogin_object)){
            targetUserId = UserInfoByTokenService.getCurrentStudent(mLogin_object) == null ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
            userName = UserInfoByTokenService.getCurrentStudent(mLogin_object) == null ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentName();
        }
        orgId = UserInfoByTokenService.getCurrentOrgId(mLogin_object);

        // Resets currentUser to the login user, so a rerun from onUpdateUserInfo discards any
        // earlier picker choice.
        currentUser = mLogin_object;
        // Both loads run asynchronously and paint their own results later. updateVipBackground
        // paints at once from the login data alone.
        loadOrderList();
        loadFamilyUsers();
        updateVipBackground(currentUser);
    }

    private void initEvent() {
        vipImage.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent webIntent = new Intent(thisActivity, X5WebView_Activity.class);
                // The page gets the role with "classAdviser" sent as "teacher"; any other role is
                // sent unchanged.
                String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
                // Query carries the org namespace and the login user id. stuId is the current
                // student's id only for a parent; it is empty otherwise or when there is no
                // current student.
                String url = "https://www.school-portal.example/webM/vipInfo.html?"
                        + "namespace=" + UserInfoByTokenService.getCurrentOrgId(mLogin_object)
                        + "&userId=" + mLogin_object.getUserId()
                        + "&stuId=" + (UserInfoByTokenService.currentUserIsParent(mLogin_object) ? (UserInfoByTokenService.getCurrentStudent(mLogin_object) == null ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId()) : "")
                        + "&role=" + role;
                TextUtils.isEmpty(AppSharedPreferences.getInstance(thisActivity).get("SERVERS"));

                // These extras are read by X5WebView_Activity; all of them are passed as strings,
                // including the orientation flag.
                webIntent.putExtra("URL", url);
                webIntent.putExtra("NAME", "VIP会员特权");
                webIntent.putExtra("HEADER", "y");
                webIntent.putExtra("isOutVip", "n");
                webIntent.putExtra("Orientation", "1");
                startActivity(webIntent);
            }
        });

        //联系客服
        serviceLayout.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(thisActivity, Wode_LianXiKefu_Activity.class));
            }
        });

        moreText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(Wode_VIP_Activity.this, Wode_ChargeList_Activity.class));
            }
        });

        backImage.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                thisActivity.finish();
            }
        });

        btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each payment button first reports its own analytics event through MobclickAgent,
                // then opens its screen.
                MobclickAgent.onEvent(thisActivity, "CREDITCARD_PAYMENT");
                Intent intent = new Intent(Wode_VIP_Activity.this, Wode_VIP_Charge_Activity.class);
                // The four extras come from the shared payment target. currentUser is already set
                // because initData runs before initEvent attaches this listener.
                intent.putExtra("uid", targetUserId);
                intent.putExtra("namespace", orgId);
                intent.putExtra("name", userName);
                intent.putExtra("head", currentUser.getPersonalPhotoMin());
                startActivity(intent);

            }
        });

        btn_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisActivity, "ALIPAY_PAYMENT");
                Intent intent = new Intent(Wode_VIP_Activity.this, Wode_VIP_ChargeOnline_Activity.class);
                intent.putExtra("uid", targetUserId);
                intent.putExtra("namespace", orgId);
                intent.putExtra("name", userName);
                intent.putExtra("head", currentUser.getPersonalPhotoMin());
                startActivity(intent);
            }
        });

        btn_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisActivity, "WECHAT_PAYMENT");
                // The API object is created and registered with the app id from resources each
                // time the button is pressed.
                wxApi = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
                wxApi.registerApp(getResources().getString(R.string.WX_APPID));
                // Payment counts as supported only when the installed client reports an API level
                // at least as high as the SDK's pay constant. Otherwise a toast is shown and no
                // screen opens.
                boolean isPaySupported = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;

                if (!isPaySupported) {
                    Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Wode_VIP_Activity.this, Wode_Weixin_Select_Activity.class);
                    intent.putExtra("uid", targetUserId);
                    intent.putExtra("namespace", orgId);
                    intent.putExtra("name", userName);
                    intent.putExtra("head", currentUser.getPersonalPhotoMin());
                    StudentBaseInfo currentStudent = UserInfoByTokenService.getCurrentStudent(mLogin_object);
                    // vipEndDate comes from the login user's current student, not from the
                    // picker's choice. It is empty when there is no current student.
                    intent.putExtra("vipEndDate", currentStudent == null ? "" : currentStudent.getVipEndDate());
                    startActivity(intent);
                }
            }
        });

        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = TextUtils.equals("jiaxing", "jiaxing") ? "https://www.school-portal.example/faq/serviceAgreement_jiaxing.html" : "https://www.school-portal.example/faq/serviceAgreement.html";
                Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
                intent.putExtra("URL", url);
                intent.putExtra("NAME", "会员协议");
                intent.putExtra("HEADER", "y");
                intent.putExtra("Orientation", "1");
                startActivity(intent);
            }
        });

        chargeFor_tv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Marks the current target in the list so the adapter can show it as chosen. The
                // marks are rebuilt on each open, so a pick made earlier moves the mark.
                for (Map<String, String> item : targetList) {
                    if (TextUtils.equals(targetUserId, item.get("uid"))){
                        item.put("sign", "1");
                    }else {
                        item.put("sign", "0");
                    }
                }
                // One-column grid shown from the bottom. If targetList is still empty (family list
                // not loaded, or empty response), the dialog shows only its header.
                GridHolder holder = new GridHolder(1);
                subjectAdapter = new ZuoyeSelectSubjectAdapter(thisActivity, true, targetList);
                dialog = DialogPlus.newDialog(thisActivity)
                        .setContentHolder(holder)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(true)
                        .setAdapter(subjectAdapter)
                        .setHeader(R.layout.header)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // Items are the maps from targetList, so uid, namespace and name
                                // are read straight into the payment target.
                                Map<String, String> map = (Map<String, String>) item;
                                targetUserId = map.get("uid");
                                orgId = map.get("namespace");
                                userName = map.get("name");
                                Toast.makeText(mContext, getString(R.string.czgmh) + userName, Toast.LENGTH_SHORT).show();
                                chargeFor_tv.setText(getString(R.string.czgmh) + userName + ">");
                                // Looks up the full user record for the picked id to update
                                // currentUser. If no id matches, currentUser keeps its previous
                                // value.
                                for (GetUserInfoByTokenRsp user : familyUsers) {
                                    if (TextUtils.equals(targetUserId, user.getUserId())) {
                                        currentUser = user;
                                        break;
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(Event_UpdateUserInfo event){
        // A null user in the event keeps the current login object, but initData still reruns and
        // reloads both lists.
        if (event.getUser() != null) {
            mLogin_object = event.getUser();
        }
        initData();
    }

    /**
     * Package-private. Supplies the small personal photo passed to every payment screen.
     */
    GetUserInfoByTokenRsp currentUser = null;
    private List<GetUserInfoByTokenRsp> familyUsers = new ArrayList<>();
    private void loadFamilyUsers() {
        if (!TextUtils.equals(mLogin_object.getRole(), "classAdviser")) {
            mLogin_object.getRole();
        }

        // Family list of the login user within the current org. Cached under its own key with
        // CacheMode.DEFAULT.
        GetRequest request = OkGo.get(String.format("https://www.school-portal.example/schoolM/SchoolStudentInfo_queryFamilyUserList.do?nameSpace=%s&userId=%s", UserInfoByTokenService.getCurrentOrgId(mLogin_object), mLogin_object.getUserId()));
        request.tag(thisActivity).cacheKey(Constant.SchoolStudentInfo_queryFamilyUserList).cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<JsonArray>(thisActivity, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // Closes the picker if it is open, since the list behind its adapter is
                        // about to be replaced.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null or empty response returns before clearing, so the previous family
                        // lists stay in place.
                        if (jsonElements == null || jsonElements.size() == 0) {
                            return;
                        }
                        // Both lists are cleared together and filled in the same loop, so
                        // targetList and familyUsers stay index-aligned, one entry per response
                        // element.
                        targetList.clear();
                        familyUsers.clear();

                        for (JsonElement jsonElement : jsonElements) {
                            GetUserInfoByTokenRsp user = new Gson().fromJson(jsonElement, GetUserInfoByTokenRsp.class);
                            Map<String, String> map = new HashMap<>();
                            // The user name fills both title and name. The namespace is that
                            // user's own current org, which the picker copies into orgId.
                            map.put("title", user.getUserName());
                            map.put("name", user.getUserName());
                            map.put("namespace", UserInfoByTokenService.getCurrentOrgId(user));
                            map.put("uid", user.getUserId());
                            targetList.add(map);

                            familyUsers.add(user);
                        }
                    }
                });
    }

    /**
     * True only when the login user's current student exists and its flag is "y" or "Y". For
     * example, "N", null or no student all give false.
     */
    private boolean isVip(){
        StudentBaseInfo studentBaseInfo = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        if (studentBaseInfo == null){
            return false;
        }
        return "y".equals(studentBaseInfo.getIsVip()) || "Y".equals(studentBaseInfo.getIsVip());
    }

    private void updateVipBackground(GetUserInfoByTokenRsp user){
        // Text uses the userName field, so it reflects the target chosen in initData.
        nameText.setText(userName);
        chargeFor_tv.setText("充值给:"+userName+">");
        // Teachers and class advisers get no charge section and no validity text, and always get
        // the VIP background.
        if (TextUtils.equals(mLogin_object.getRole(), "teacher") || TextUtils.equals(mLogin_object.getRole(), "classAdviser")) {
            chargeLayout.setVisibility(View.GONE);
            timeRangeText.setVisibility(View.GONE);
            vipLayout.setBackground(getResources().getDrawable(R.mipmap.wode_center_vip_bg));
        }else {
            // For other roles, painting happens only when a current student exists. Otherwise the
            // background and text stay as the layout or an earlier call left them.
            StudentBaseInfo studentBaseInfo = UserInfoByTokenService.getCurrentStudent(mLogin_object);
            if (studentBaseInfo != null){
                studentBaseInfo.getVipEndDate();
                // A non-VIP gets the non-VIP background and a "not yet VIP" message. A VIP gets
                // the VIP background with the text cleared.
                if (!isVip()){
                    vipLayout.setBackground(getResources().getDrawable(R.mipmap.wode_center_nvip_bg));
                    timeRangeText.setText("您还不是VIP会员");
                }else {
                    vipLayout.setBackground(getResources().getDrawable(R.mipmap.wode_center_vip_bg));
                    timeRangeText.setText("");
                }
            }
        }
    }

    private void loadOrderList(){
        String userId = mLogin_object.getUserId();
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        // Orders are requested for the current student when the login user is a parent (empty id
        // if none), and for the login user otherwise. This follows the same rule as the target in
        // initData.
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object)){
            StudentBaseInfo studentBaseInfo = UserInfoByTokenService.getCurrentStudent(mLogin_object);
            userId = studentBaseInfo == null ? "" : studentBaseInfo.getStudentId();
        }

        GetRequest request = OkGo.get("https://www.school-portal.example/commonM/CommonFind_queryUserOrderList.do?");
        // Three orders are asked for: two fill the item slots on this screen, a third shows "more".
        request.tag(this)
                .params("userId", userId)
                .params("pageStart", 0)
                .params("pageSize", 3)
                .params("namespace", namespace)
                .cacheKey(Constant.CommonFind_queryUserOrderList).cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // The response goes straight to showOrderList on success; no progress
                        // dialog is tied to this request.
                        showOrderList(jsonElements);
                    }
                });
    }

    private void showOrderList(JsonArray jsonArray){
        chargeList.clear();
        // An empty or missing response hides both order rows and the "more" link.
        if (jsonArray == null || jsonArray.size() <= 0){
            firstItemLayout.setVisibility(View.GONE);
            secondItemLayout.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }else {
            firstItemLayout.setVisibility(View.VISIBLE);
            // The second row and "more" are hidden before deciding, so a shorter response hides
            // rows that a longer earlier one made visible.
            secondItemLayout.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            // Every element is parsed, but only the first two are shown. For example, 1 order
            // shows row one; 2 show both rows; 3 show both rows plus "more".
            for (JsonElement jsonElement : jsonArray) {
                Model_VIPCHARGE model = new Gson().fromJson(jsonElement, Model_VIPCHARGE.class);
                chargeList.add(model);
            }
            firstTitleText.setText(chargeList.get(0).getAppName());
            if (TextUtils.isEmpty(chargeList.get(0).getCreate_time())){
                firstTimeText.setText("创建时间: 未知");
            }else {
                // The creation time is shown with its "T" separator replaced by a space. A blank
                // value shows an "unknown" label instead.
                firstTimeText.setText("创建时间:"+chargeList.get(0).getCreate_time().replace("T", " "));
            }
            // The price is shown as returned, prefixed with the yuan sign; it is not formatted.
            firstPriceText.setText("￥"+chargeList.get(0).getPrice());

            if (chargeList.size() > 1){
                secondItemLayout.setVisibility(View.VISIBLE);
                secondTitleText.setText(chargeList.get(1).getAppName());
                if (TextUtils.isEmpty(chargeList.get(1).getCreate_time())){
                    secondTimeText.setText("创建时间: 未知");
                }else {
                    secondTimeText.setText("创建时间:"+chargeList.get(1).getCreate_time().replace("T", " "));
                }
                secondPriceText.setText("￥"+chargeList.get(1).getPrice());
            }

            // The third order is never displayed itself; it only makes the "more" link visible.
            // That link opens Wode_ChargeList_Activity.
            if (chargeList.size() > 2){
                moreText.setVisibility(View.VISIBLE);
            }
        }
    }
}
