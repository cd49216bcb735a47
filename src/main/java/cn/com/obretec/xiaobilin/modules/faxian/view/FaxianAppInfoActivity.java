/*
 * Loads one paid app's details using the app id from its Intent, shows them, and runs the
 * purchase. onCreate sets up the screenshot strip and the buy button, then loadAppInfo fetches the
 * record, and showAppInfo stores it in appInfo, fills the views, turns the price tiers into
 * priceArray with the first tier selected, and builds popupWindow. Picking a payment row in the
 * popup calls getPayData, which places an order and then hands off to WeChat, opens a web page for
 * the other method, or posts a success event for a free tier. Until a load succeeds popupWindow is
 * null, so the buy button only shows a no-data toast.
 */
package cn.com.obretec.xiaobilin.modules.faxian.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Faxian_AppInfo_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AppInfo_WeixinPayWithInfo;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;
import cn.com.obretec.xiaobilin.models.Object_Weixin;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.web.ChargeOnline_Activity;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.views.FaxianAppInfoPopupWindow;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 付费应用的详情（extras uid 应用 id、name 应用名）：图标、标签、介绍、截图，“订阅”弹出价格和支付方式。
 * 下单（CommonFind_handOutAppOrder）后走微信或支付宝支付；免费体验直接发 Event_AppInfo_WeixinPayWithInfo。
 */
public class FaxianAppInfoActivity extends BaseActivity {

    /**
     * Null until the info request succeeds; getPayData refuses to order without it.
     */
    private Model_FX_App appInfo;
    /**
     * Starts empty; showAppInfo clears and refills it on each load.
     */
    private Faxian_AppInfo_Adapter picAdapter;
    /**
     * Price options for the popup, changed in place. The code keeps exactly one entry at status 1
     * whenever the list is non-empty, and getSelectedPrice depends on that.
     */
    private ArrayList<Object_SimpleFilter> priceArray = new ArrayList<>();
    /**
     * Created in showAppInfo and null before that, which the buy button checks.
     */
    private FaxianAppInfoPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faxian_app_info);
        initTitle();
        // Horizontal strip for the screenshots.
        RecyclerView picRecyclerView = (RecyclerView) findViewById(R.id.appinfo_pics_rv);
        picRecyclerView.setLayoutManager(new LinearLayoutManager(thisActivity, LinearLayoutManager.HORIZONTAL, false));
        // Starts with an empty list and two empty strings; the screenshots arrive in showAppInfo.
        picAdapter = new Faxian_AppInfo_Adapter(new ArrayList<Model_FX_App.FileList_Object>(), thisActivity, "", "");
        picRecyclerView.setAdapter(picAdapter);
        findViewById(R.id.appinfo_buy_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Before the load completes, or after it returned null, there is no popup, so a
                // no-data toast is shown instead.
                if (popupWindow == null) {
                    Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup is anchored to the root layout at the bottom centre.
                popupWindow.showAtLocation((View) findViewById(R.id.appinfo_root_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // The request starts only after the views and listeners are wired, so showAppInfo has
        // everything it fills.
        loadAppInfo();
    }

    /**
     * Title bar: back finishes the screen, the centre shows the name extra, and the right icon is
     * INVISIBLE, so it is hidden but keeps its space.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(getIntent().getStringExtra("name"));
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    /**
     * Student id sent with requests: the current student's id when the logged-in user is a parent
     * and has a current student, otherwise an empty string.
     */
    private String getStuId() {
        return UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null
                ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
    }

    private void loadAppInfo() {
        // A classAdviser login is sent as teacher; any other role goes unchanged, so parent stays
        // parent.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        // Sends the organization as namespace, the user, the app id from the uid extra, isNew y,
        // the mapped role and the student id. NO_CACHE forces a network fetch, and tag(this)
        // groups the request under this activity.
        OkGo.get("https://www.campus-app.example/commonM/CommonFind_queryFindAppInfo.do?")
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("appId", getIntent().getStringExtra("uid"))
                .params("isNew", "y")
                .params("role", role)
                .params("stuId", getStuId())
                .cacheKey(Constant.CommonFind_queryFindAppInfo)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractDialogCallback<Model_FX_App>(thisActivity, Model_FX_App.class) {
                    @Override
                    public void onSuccess(Model_FX_App app, Call call, Response response) {
                        // The progress dialog is dismissed first so it does not stay up on the
                        // early return below.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null body leaves appInfo and popupWindow null, so the buy button keeps
                        // showing the no-data toast.
                        if (app == null) {
                            Toast.makeText(mContext, R.string.nodata, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The id from the Intent replaces the one in the payload, because
                        // getPayData orders with appInfo.getId().
                        app.setId(getIntent().getStringExtra("uid"));
                        showAppInfo(app);
                    }
                });
    }

    /**
     * Fills the views from one app record and rebuilds the price options and the popup; calling it
     * again replaces both.
     */
    private void showAppInfo(Model_FX_App app) {
        // appInfo is set before the views so getPayData sees this record. Tags are joined by
        // single spaces, so [A, B] shows as A B, and a null list shows nothing.
        appInfo = app;
        ((TextView) findViewById(R.id.appinfo_name_tv)).setText(app.getAppName());
        ((TextView) findViewById(R.id.appinfo_tag_tv)).setText(app.getTagNameList() == null ? "" : TextUtils.join(" ", app.getTagNameList()));
        ((TextView) findViewById(R.id.appinfo_desc_tv)).setText(app.getAppDesc());
        // The application context ties the image load to the application rather than to this
        // activity; the default image shows while it loads.
        Glide.with(MyApplication.getAppContext()).load(app.getAppImg()).placeholder(R.mipmap.default_image).into((ImageView) findViewById(R.id.appinfo_icon_iv));
        // Cleared before adding so a reload does not duplicate the screenshots.
        picAdapter.clear();
        if (app.getFileList() != null) {
            picAdapter.addAll(app.getFileList());
        }
        // Cleared for the same reason before the tiers are rebuilt.
        priceArray.clear();
        if (app.getPriceOutVipList() != null) {
            for (Model_FX_App.PriceOutVipListBean bean : app.getPriceOutVipList()) {
                // The label is the price, 元, a slash and the description, so price 30 with
                // description month gives 30元/month. Status starts at 0, and others carries the
                // tier id that is later sent as priceId.
                Object_SimpleFilter price = new Object_SimpleFilter(bean.getPrice() + "元/" + bean.getPriceDesc(), 0, bean.getId());
                // data keeps the raw price so that isFree can parse it.
                price.setData(bean.getPrice());
                priceArray.add(price);
            }
        }
        // The first tier is preselected so getSelectedPrice has a result if the user pays without
        // choosing a tier.
        if (priceArray.size() > 0) {
            priceArray.get(0).setStatus(1);
        }
        // A new popup is built on each load, with one listener for the payment rows and one for
        // tier changes.
        popupWindow = new FaxianAppInfoPopupWindow(thisActivity, priceArray, new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Only the WeChat row and the other payment row start a payment; any other click
                // only dismisses the popup.
                if (v.getId() == R.id.faxian_appinfo_wx_ll || v.getId() == R.id.faxian_appinfo_zfb_ll) {
                    Object_SimpleFilter selected = getSelectedPrice();
                    // A zero price asks for confirmation instead of ordering. The return keeps the
                    // popup open, and the dialog's OK button dismisses it.
                    if (selected != null && isFree(selected.getData())) {
                        showFreeDialog();
                        return;
                    }
                    // Sends wx for the WeChat row and zfb for the other row.
                    getPayData(v.getId() == R.id.faxian_appinfo_wx_ll ? "wx" : "zfb");
                }
                // Reached after a payment starts and for any other click.
                popupWindow.dismiss();
            }
        }, new OnFilterViewClickListener() {
            @Override
            public void onItemClick(View view, int position, int selectedIndex) {
                // Clears the old selection and then marks the new one, so exactly one entry stays
                // selected: selectedIndex 0 and position 2 set entry 0 to 0 and entry 2 to 1.
                // selectedIndex must be a valid index into priceArray.
                priceArray.get(selectedIndex).setStatus(0);
                priceArray.get(position).setStatus(1);
                // Redraws the popup list to show the new selection.
                popupWindow.dataChanged();
            }
        });
    }

    /**
     * Returns the first entry with status 1, or null when the list is empty or no entry is
     * selected.
     */
    private Object_SimpleFilter getSelectedPrice() {
        for (Object_SimpleFilter price : priceArray) {
            if (price.getStatus() == 1) {
                return price;
            }
        }
        return null;
    }

    /**
     * True only for a price that parses to zero, so 0 and 0.00 are free and 9.9 is not. Null or
     * non-numeric text throws, is caught, and counts as not free.
     */
    private static boolean isFree(String price) {
        try {
            return Double.parseDouble(price) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Confirmation for a free tier. setCancelable(false) blocks back and outside taps, OK orders
     * with type free, and Cancel leaves the popup open.
     */
    private void showFreeDialog() {
        new AlertDialog.Builder(thisActivity).setTitle(R.string.wxtx).setMessage(R.string.cyymftyjhzyyc)
                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPayData("free");
                        popupWindow.dismiss();
                    }
                }).setNegativeButton(R.string.qx, null).setCancelable(false).show();
    }

    /**
     * 下单，返回订单号；再按支付方式付款。
     */
    private void getPayData(final String type) {
        // The selection is read again at order time.
        Object_SimpleFilter selected = getSelectedPrice();
        // With no selected tier, no loaded record or an empty app id, the screen shows the
        // data-error toast and sends nothing.
        if (selected == null || appInfo == null || TextUtils.isEmpty(appInfo.getId())) {
            Toast.makeText(mContext, R.string.sjyc, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the app id, the selected tier's id from others, the user, the organization and the
        // student id; the reply is read as a plain order id string.
        OkGo.post("https://www.campus-app.example/commonM/CommonFind_handOutAppOrder.do?")
                .params("appId", appInfo.getId())
                .params("priceId", selected.getOthers())
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("stuId", getStuId())
                .cacheKey(Constant.CommonFind_handAppOutOrder)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String orderId, Call call, Response response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // An empty order id stops here. Otherwise type picks the next step, and
                        // any type other than wx or zfb, which in this class can only be free, is
                        // treated as already opened.
                        if (TextUtils.isEmpty(orderId)) {
                            Toast.makeText(mContext, R.string.sjyc, Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(type, "wx")) {
                            // WeChat needs a second request for the signed pay parameters.
                            payByWeixin(orderId);
                        } else if (TextUtils.equals(type, "zfb")) {
                            // The other method goes through a web page opened with the order id.
                            Intent intent = new Intent(thisActivity, ChargeOnline_Activity.class);
                            // isxbl is 0 when the IEDU flavor value is jiaxing and 1 otherwise.
                            intent.putExtra("url", "https://www.campus-app.example/webM/member/purchaseOutApp.html?orderId=" + orderId
                                    + "&isxbl=" + (TextUtils.equals("jiaxing", FlavorEnum.IEDU.getValue()) ? "0" : "1"));
                            intent.putExtra("name", appInfo.getAppName());
                            startActivity(intent);
                        } else {
                            // The free path posts a success event with 0 and the app name;
                            // onFreePayEvent below closes the screen when it receives it.
                            EventBus.getDefault().post(new Event_AppInfo_WeixinPayWithInfo(true, 0, appInfo.getAppName()));
                        }
                    }
                });
    }

    /**
     * Fetches the WeChat pay parameters for the order and passes them to the WeChat app.
     */
    private void payByWeixin(String orderId) {
        OkGo.get("https://www.campus-app.example/weixin/NotifyResult_weixinFindOutAppPay.do?")
                .params("orderId", orderId)
                .cacheKey(Constant.NotifyResult_weixinFindOutAppPay)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractDialogCallback<Object_Weixin>(thisActivity, Object_Weixin.class) {
                    @Override
                    public void onSuccess(Object_Weixin data, Call call, Response response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // With no parameters, the screen shows the order-error toast and sends no
                        // pay request.
                        if (data == null) {
                            Toast.makeText(mContext, R.string.hqddyc, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The API is created and registered with the app id from resources before
                        // the client version check.
                        IWXAPI api = WXAPIFactory.createWXAPI(thisActivity, getString(R.string.WX_APPID));
                        api.registerApp(getString(R.string.WX_APPID));
                        // 微信客户端支持支付的最低 API 版本
                        if (api.getWXAppSupportAPI() < 570425345) {
                            // An older client gets a toast and no request is sent.
                            Toast.makeText(mContext, R.string.xtwjcwxkhd, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The fields are copied one to one from the server reply; nothing is
                        // changed or signed on the device.
                        PayReq req = new PayReq();
                        req.appId = data.getAppid();
                        req.partnerId = data.getPartnerid();
                        req.prepayId = data.getPrepayid();
                        req.nonceStr = data.getNoncestr();
                        req.timeStamp = data.getTimestamp();
                        req.packageValue = data.getPackageX();
                        req.sign = data.getSign();
                        api.sendReq(req);
                    }
                });
    }

    /**
     * 开通成功后关闭详情，发现页据同一事件刷新。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreePayEvent(Event_AppInfo_WeixinPayWithInfo event) {
        // A failure event is ignored, so the screen stays open.
        if (event.isSuccess()) {
            finish();
        }
    }
}
