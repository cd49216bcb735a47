/*
 * Lets the user sign up for one activity, whose id arrives in the intent as "actId". onCreate
 * builds three lists, then fires two independent requests: one fills the date grid, the other
 * fills the price grid and the previously used participants. Each grid preselects its first row,
 * and a tap moves the single status-1 mark; tapping a saved participant copies its name and phone
 * into the inputs. Submitting checks the choices and posts the order. With the returned order id
 * it either finishes with a sticky event when the price is zero or less, or fetches payment
 * parameters and sends a PayReq.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view.localActivitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.LocalChangeInfo_Adapter;
import cn.com.obretec.xiaobilin.adapters.LocalSelectPriceAdapter;
import cn.com.obretec.xiaobilin.adapters.LocalSelectTimeAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_LocalActivity_PayFinish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_LocalActivity_BaomingInfo;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;
import cn.com.obretec.xiaobilin.models.Object_Weixin;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 活动报名: pick a date and a price, fill in (or pick a saved) participant, and hand up the order.
 * A free order is signed up at once; a paid one goes to WeChat Pay.
 */
public class LocalSelectActivity extends BaseActivity {

    /**
     * Read once in onCreate and sent as actId on every request here.
     */
    private String activityId;
    private LocalSelectTimeAdapter timeAdapter;
    private LocalSelectPriceAdapter priceAdapter;
    private LocalChangeInfo_Adapter infoAdapter;
    /**
     * Date options, with selection kept in each item's status (1 chosen, 0 not). This same list is
     * given to the time adapter, and both the tap handler and handUpOrder read it.
     */
    private final List<Object_SimpleFilter> times = new ArrayList<>();
    /**
     * Price options, kept the same way as times; each item also carries its price text in data,
     * which isFree reads.
     */
    private final List<Object_SimpleFilter> prices = new ArrayList<>();
    private EditText nameEdit, phoneEdit;
    /**
     * The saved participant tapped last, null until a tap. Its school, grade and class are sent
     * only while the name and phone inputs still equal its values.
     */
    private Object_LocalActivity_BaomingInfo selectedInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_select);
        activityId = getIntent().getStringExtra("actId");
        initTitle();
        // The adapters must exist before the two loads start, since their callbacks write into
        // them.
        initView();
        // The two requests are independent and may complete in either order; each fills only its
        // own adapters.
        loadDates();
        loadSignUpDetail();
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
        centerView.setText("活动报名");
    }

    private void initView() {
        RecyclerView timeView = (RecyclerView) findViewById(R.id.local_select_time_rv);
        timeView.setLayoutManager(new GridLayoutManager(thisActivity, 3));
        timeAdapter = new LocalSelectTimeAdapter(thisActivity, times);
        timeView.setAdapter(timeAdapter);
        // Marks only the tapped date and redraws the grid so the old mark disappears.
        timeAdapter.setOnItemClickLitener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                select(times, position);
                timeAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView priceView = (RecyclerView) findViewById(R.id.local_select_price_rv);
        priceView.setLayoutManager(new GridLayoutManager(thisActivity, 3));
        priceAdapter = new LocalSelectPriceAdapter(thisActivity, prices);
        priceView.setAdapter(priceAdapter);
        priceAdapter.setOnItemClickLitener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                select(prices, position);
                priceAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView infoView = (RecyclerView) findViewById(R.id.local_select_info_rv);
        infoView.setLayoutManager(new LinearLayoutManager(thisActivity));
        infoAdapter = new LocalChangeInfo_Adapter(new ArrayList<Object_LocalActivity_BaomingInfo>());
        infoView.setAdapter(infoAdapter);
        infoAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Every saved row's mark is cleared first, so at most one stays marked after the
                // tap.
                for (Object info : infoAdapter.getList()) {
                    ((Object_LocalActivity_BaomingInfo) info).setStatus(0);
                }
                selectedInfo = infoAdapter.getItem(position);
                selectedInfo.setStatus(1);
                // The inputs are filled from the saved row but stay editable; changing them breaks
                // the samePerson match in handUpOrder.
                nameEdit.setText(selectedInfo.getName());
                phoneEdit.setText(selectedInfo.getCellphone());
                infoAdapter.notifyDataSetChanged();
            }
        });

        // These are looked up after the list listener is set, which works because the listener
        // reads them only on a tap, after initView has finished.
        nameEdit = (EditText) findViewById(R.id.local_select_name_et);
        phoneEdit = (EditText) findViewById(R.id.local_select_phone_et);
        findViewById(R.id.local_select_submit_tv).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                handUpOrder();
            }
        });
    }

    /**
     * Sets status 1 on the item at position and 0 on all others; a position outside the list
     * leaves none chosen, which handUpOrder then rejects.
     */
    private static void select(List<Object_SimpleFilter> filters, int position) {
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).setStatus(i == position ? 1 : 0);
        }
    }

    /**
     * Returns the first item with status 1, or null when none is chosen, including while the list
     * is still empty.
     */
    private static Object_SimpleFilter selected(List<Object_SimpleFilter> filters) {
        for (Object_SimpleFilter filter : filters) {
            if (filter.getStatus() == 1) {
                return filter;
            }
        }
        return null;
    }

    /** The dates on offer: [{id, name}]. */
    private void loadDates() {
        OkGo.<JsonArray>get(Urls.Activity_chooseActivityDates)
                .tag(this)
                .params("actId", activityId)
                .params("userId", mLogin_object.getUserId())
                .cacheKey("Activity_chooseActivityDates")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray array, Call call, Response response) {
                        // Old rows are cleared before the null check, so a null body leaves an
                        // empty grid rather than stale dates.
                        timeAdapter.clearAll();
                        if (array == null) return;
                        List<Object_SimpleFilter> list = new ArrayList<>();
                        for (JsonElement element : array) {
                            JsonObject date = element.getAsJsonObject();
                            // Arguments are name, status and id; the id is read back through
                            // getOthers as dateId. list.isEmpty() is true only for the first
                            // element, so three dates get statuses 1, 0, 0.
                            list.add(new Object_SimpleFilter(date.get("name").getAsString(), list.isEmpty() ? 1 : 0, date.get("id").getAsString()));
                        }
                        timeAdapter.addAll(list);
                    }
                });
    }

    /** The prices ({priceList: [{id, name, price}]}) and the participants saved before (infoList). */
    private void loadSignUpDetail() {
        OkGo.<JsonObject>get(Urls.Activity_querySignUpDetail)
                .tag(this)
                .params("actId", activityId)
                .params("userId", mLogin_object.getUserId())
                .cacheKey("Activity_querySignUpDetail")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onSuccess(JsonObject detail, Call call, Response response) {
                        priceAdapter.clearAll();
                        infoAdapter.clear();
                        if (detail == null) return;
                        List<Object_SimpleFilter> list = new ArrayList<>();
                        if (detail.has("priceList")) {
                            for (JsonElement element : detail.getAsJsonArray("priceList")) {
                                JsonObject price = element.getAsJsonObject();
                                // Same rule as the dates: the first price is preselected, and its
                                // id is later sent as priceId.
                                Object_SimpleFilter filter = new Object_SimpleFilter(price.get("name").getAsString(), list.isEmpty() ? 1 : 0, price.get("id").getAsString());
                                // The raw price text is kept so that isFree can decide, after the
                                // order is placed, whether payment is needed.
                                filter.setData(price.get("price").getAsString());
                                list.add(filter);
                            }
                        }
                        priceAdapter.addAll(list);
                        if (detail.has("infoList")) {
                            Gson gson = new Gson();
                            for (JsonElement element : detail.getAsJsonArray("infoList")) {
                                // Each saved participant is parsed by Gson straight into the
                                // model.
                                infoAdapter.add(gson.fromJson(element, Object_LocalActivity_BaomingInfo.class));
                            }
                        }
                        infoAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void handUpOrder() {
        final Object_SimpleFilter date = selected(times);
        final Object_SimpleFilter price = selected(prices);
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The choices are checked before the text inputs; a missing date or price shows one toast
        // and nothing is sent.
        if (date == null || price == null) {
            Toast.makeText(thisActivity, "请选择活动日期和价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            Toast.makeText(thisActivity, "请填写报名人姓名和手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // True only when a saved row was tapped and both trimmed inputs still equal its name and
        // phone exactly; otherwise school, grade and clazz go as empty strings.
        boolean samePerson = selectedInfo != null && TextUtils.equals(name, selectedInfo.getName())
                && TextUtils.equals(phone, selectedInfo.getCellphone());
        OkGo.post(Urls.Activity_handUpOrder)
                .tag(this)
                .params("actId", activityId)
                .params("userId", mLogin_object.getUserId())
                .params("dateId", date.getOthers())
                .params("priceId", price.getOthers())
                .params("name", name)
                .params("cellphone", phone)
                .params("school", samePerson ? selectedInfo.getSchool() : "")
                .params("grade", samePerson ? selectedInfo.getGrade() : "")
                .params("clazz", samePerson ? selectedInfo.getClazz() : "")
                .cacheKey("Activity_handUpOrder")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String orderId, Call call, Response response) {
                        // The callback's progress dialog is dismissed by hand here, before any
                        // branch runs.
                        ProgressDialog progressDialog = this.dialog;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // An empty order id leaves nothing to confirm or pay, so only an error
                        // toast is shown and the screen stays open.
                        if (TextUtils.isEmpty(orderId)) {
                            Toast.makeText(thisActivity, R.string.sjyc, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isFree(price.getData())) {
                            Toast.makeText(thisActivity, "报名成功", Toast.LENGTH_SHORT).show();
                            // The event is sticky, so a subscriber that registers after this
                            // screen closes still receives it.
                            EventBus.getDefault().postSticky(new Event_LocalActivity_PayFinish(true));
                            finish();
                        } else {
                            // A paid order keeps this screen open; weixinPay only requests the
                            // payment parameters and does not finish the activity.
                            weixinPay(orderId);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * "0" and "0.00" count as free, while "9.9" doesn't. Null or non-numeric text throws, is
     * caught, and counts as not free, so such an order goes to payment.
     */
    private static boolean isFree(String price) {
        try {
            return Double.parseDouble(price) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void weixinPay(String orderId) {
        OkGo.<Object_Weixin>get(Urls.NotifyResult_weixinActPay)
                .tag(this)
                .params("orderId", orderId)
                .cacheKey("NotifyResult_weixinActPay")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Object_Weixin>(thisActivity, Object_Weixin.class) {
                    @Override
                    public void onSuccess(Object_Weixin weixin, Call call, Response response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (weixin == null) {
                            Toast.makeText(thisActivity, R.string.sjyc, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The API is created and registered with the app id from resources before
                        // any request is sent through it.
                        IWXAPI api = WXAPIFactory.createWXAPI(thisActivity, getString(R.string.WX_APPID));
                        api.registerApp(getString(R.string.WX_APPID));
                        // Payment is attempted only when getWXAppSupportAPI reports at least this
                        // fixed value; below it, a toast is shown and nothing is sent.
                        if (api.getWXAppSupportAPI() >= 570425345) {
                            PayReq req = new PayReq();
                            // All seven fields are copied unchanged from the server's reply before
                            // the request is handed over.
                            req.appId = weixin.getAppid();
                            req.partnerId = weixin.getPartnerid();
                            req.prepayId = weixin.getPrepayid();
                            req.nonceStr = weixin.getNoncestr();
                            req.timeStamp = weixin.getTimestamp();
                            req.packageValue = weixin.getPackageX();
                            req.sign = weixin.getSign();
                            api.sendReq(req);
                        } else {
                            Toast.makeText(thisActivity, R.string.xtwjcwxkhd, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
