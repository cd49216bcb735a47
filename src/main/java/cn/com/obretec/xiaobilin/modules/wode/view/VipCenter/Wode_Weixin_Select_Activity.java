/*
 * Lets the user choose a VIP package and pay for it through the WeChat app. initData reads the
 * user extras, shows the avatar, the name and whether the membership is still current, then
 * loadPackages fetches the package list into taocanList for the list adapter. Tapping a row
 * records its id in selectedId and marks only that row in selectedMap. Once the agreement box is
 * ticked and a package is chosen, the pay button asks the server for a prepaid order and passes
 * its fields to the WeChat SDK as a PayReq. A true Event_WeixinPay received through EventBus
 * closes the screen.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.VipCenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.models.Object_Weixin;
import cn.com.obretec.xiaobilin.models.Object_Weixin_Taocan;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：微信在线支付
 */
public class Wode_Weixin_Select_Activity extends BaseActivity {

    private ListView listView;
    private ListViewAdapter adapter;

    private ImageView headImage;
    private TextView userNameText;
    private TextView vipStatusText;

    private CheckBox agreeCheckBox;
    private Button payButton;

    private String userId;
    private String namespace;

    private String userName;
    private String headUrl;

    /**
     * Membership end time from the "vipEndDate" extra, in the yyyy-MM-dd HH:mm:ss form that
     * elapsedSince parses, optionally with a T separator; empty means no membership.
     */
    private String vipEndDate;

    /**
     * Maps a row position, as a string, to whether that row's radio button is checked; getView
     * stores false for every unchecked row it shows, and a row click sets all existing keys to
     * false before marking its own.
     */
    HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    //记录选中的套餐ID,用于付款
    private String selectedId = "-1";

    /**
     * Created anew on each successful order response in payWithWeixin and registered with the
     * R.string.WX_APPID app id before sendReq.
     */
    private IWXAPI wxApi;

    /**
     * Untyped list of Object_Weixin_Taocan; the adapter reads it by position and casts each item,
     * and loadPackages replaces its contents only when the server returns a non-empty array.
     */
    private ArrayList taocanList = new ArrayList();

    /**
     * Must run after initView, because it writes into the views found there. For the status line,
     * a positive elapsed time means the end date has passed: an end time one day ago gives about
     * 86,400,000 ms and shows the non-member text, while a future end time gives a negative value,
     * and zero also shows the member text.
     */
    private void initData() {
        this.userId = getIntent().getStringExtra("uid");
        this.namespace = getIntent().getStringExtra("namespace");
        userName = this.getIntent().getStringExtra("name");
        headUrl = getIntent().getStringExtra("head");
        vipEndDate = getIntent().getStringExtra("vipEndDate");

        //加载头像
        Glide.with(MyApplication.getAppContext()).load(headUrl).into(headImage);

        //初始化用户信息
        userNameText.setText("用户: " + userName);

        //设置当前VIP状态
        String enddate = vipEndDate;
        //如果为空,表示无会员
        if (TextUtils.isEmpty(enddate)) {
            vipStatusText.setText("非会员,请选择会员套餐开通");

        } else { //有会员到期状态,看到期日期与当前日期对比

            long elapedms = elapsedSince(enddate);
            if (elapedms > 0) {
                //设置当前VIP状态为已过期
                vipStatusText.setText("非会员,请选择会员套餐开通");
            } else {
                //设置当前VIP状态
                vipStatusText.setText("当前是会员");
            }
        }

        // Starts the package request only after userId and namespace are set, because it sends
        // them as parameters.
        this.loadPackages();
    }

    /**
     * The agreement box is checked first, then whether a package is chosen; selectedId stays "-1"
     * until a row is tapped, so the second toast appears when nothing has been picked.
     */
    private void initEvent() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(thisActivity, getString(R.string.qxgxxblhyfwxy), Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断用户是否已选中某个套餐进行充值
                if ("-1".equals(selectedId)) {
                    Toast.makeText(thisActivity, R.string.qxztc, Toast.LENGTH_SHORT).show();
                    return;
                }

                payWithWeixin();
            }
        });
    }

    /**
     * Attaches the adapter while taocanList is still empty, and the list fills when loadPackages
     * calls notifyDataSetChanged. The ListView is set to single choice, but the checked state
     * shown comes from selectedMap in getView.
     */
    private void initView() {
        initTitle();

        agreeCheckBox = (CheckBox)this.findViewById(R.id.checkBox2);
        headImage = (ImageView) this.findViewById(R.id.headIv);
        userNameText = (TextView) this.findViewById(R.id.user_name);
        vipStatusText = (TextView) this.findViewById(R.id.user_doudou);
        payButton = (Button) this.findViewById(R.id.btn_pay);

        listView = (ListView)this.findViewById(R.id.listView);
        adapter = new ListViewAdapter(this);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * The back arrow finishes without posting an event; the right view is labelled, but it is
     * hidden and its listener is empty.
     */
    @Override
    protected void initTitle() {
        super.initTitle();

        ImageView backImg = (ImageView)this.findViewById(R.id.title_label_leftview);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerView = (TextView) this.findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.wxpay);

        final TextView rightView = (TextView) this.findViewById(R.id.title_label_rightview);
        rightView.setText("开通记录");

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rightView.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_weixin_select);

        this.initView();
        this.initData();
        this.initEvent();
    }

    /**
     * Subscribed sticky on the main thread, so a sticky event EventBus already holds is delivered
     * on registration too; only success finishes the screen, and a false event leaves it open for
     * another attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeixinPayEvent(Event_WeixinPay event) {

        boolean isSucc = event.isSuccess();

        if (isSucc) {
            //关闭当前界面
            thisActivity.finish();
        }

    }

    //加载微信会员套餐内容
    private void loadPackages() {
        // 请求服务器
        String path = String.format("https://www.member-service.example/memberM/MemberVipInfo_queryList.do?");
        // Sends userId and namespace as OkGo query parameters, parses the response as a Gson
        // JsonArray and caches it under a fixed key.
        OkGo.<JsonArray>get(path).tag(this)
                .params("userId", userId)
                .params("namespace", namespace)
                .cacheKey("MemberVipInfo_queryList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<JsonArray > (this, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray results, Call call, Response response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // A null or empty array leaves the previous list in place and only shows a
                        // toast, so packages loaded earlier stay on screen.
                        if (results != null && results.size()>0) {
                            taocanList.clear();
                            // Each element becomes an Object_Weixin_Taocan through a fresh Gson
                            // instance; the adapter later reads getId, getModel and getPrice from
                            // it.
                            for (JsonElement dataElem : results) {
                                Object_Weixin_Taocan taocan = new Gson().fromJson(dataElem, Object_Weixin_Taocan.class);
                                taocanList.add(taocan);
                            }
                            //通知刷新列表
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Wode_Weixin_Select_Activity.this, "获取套餐异常,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns now minus oldTime in milliseconds, so the result is positive once that time has
     * passed. The T is replaced with a space so ISO-style values fit the pattern, and parsing uses
     * the device's default time zone.
     */
    private long elapsedSince(String oldTime) {
        oldTime = oldTime.replace("T", " ");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date nowtime = new Date();
        Date oldtime = null;

        try {
            oldtime = sdf.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long elapsedms = nowtime.getTime() - oldtime.getTime();

        return elapsedms;
    }

    /**
     * Row ids are simply positions, and selection state lives in the activity's selectedMap rather
     * than in the views, so recycled rows show the radio state of their current position.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        public ListViewAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return taocanList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return taocanList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final ViewHolder2 holder;
            Object_Weixin_Taocan taocan = (Object_Weixin_Taocan) taocanList.get(position);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Each row is inflated once and then reused through its ViewHolder2 tag; the click
            // listener is replaced on every bind so it always refers to the current position.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_weixin_taocan, null);
                holder = new ViewHolder2();

                holder.title = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.outpatient_check_hospital);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_left);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.title.setText(taocan.getModel() + " ￥" + taocan.getPrice());
            // Clearing every key and then setting this position keeps at most one true entry in
            // selectedMap; notifyDataSetChanged then rebinds all rows so the other radio buttons
            // show unchecked.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消其他套餐的选中状态
                    Set<String> keys = selectedMap.keySet();
                    for (String key : keys) {
                        selectedMap.put(key, false);
                    }

                    RadioButton radioB = (RadioButton) holder.container.findViewById(R.id.rb_left);
                    radioB.setChecked(true);
                    selectedMap.put(String.valueOf(position), radioB.isChecked());

                    //记录当前选择套餐
                    Object_Weixin_Taocan taocan = (Object_Weixin_Taocan) taocanList.get(position);
                    // This is the server id of the package, which payWithWeixin sends as the id
                    // parameter; it is not the row position.
                    selectedId = taocan.getId();

                    notifyDataSetChanged();
                }

            });
            // A null entry means the row has not been bound yet; it is shown unchecked and stored
            // as false, so a later click clears it too.
            if (selectedMap.get(String.valueOf(position)) != null && selectedMap.get(String.valueOf(position))) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
                selectedMap.put(String.valueOf(position), false);
            }
            return convertView;
        }

        class ViewHolder2 {
            TextView title;
            RadioButton radioButton;
            RelativeLayout container;
        }
    }

    //微信在线支付
    private void payWithWeixin() {
        // Sends the chosen package id and the WeChat app id from resources, along with the user
        // and namespace.
        String path = String.format("https://www.member-service.example/weixin/NotifyResult_weixinPay.do?" +
                "userId=%s&namespace=%s&id=%s&appId=%s", this.userId, this.namespace, this.selectedId, thisActivity.getResources().getString(R.string.WX_APPID));

        // The response is parsed into Object_Weixin and cached under the fixed key WeixinPay.
        OkGo.<Object_Weixin>get(path).tag(this)
                .cacheKey("WeixinPay")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<Object_Weixin> (this, Object_Weixin.class) {
                    // On any failure this shows the exception message and closes the screen
                    // instead of leaving it open for a retry.
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        //如果失败,则提示用户重新获取
                        Toast.makeText(Wode_Weixin_Select_Activity.this.mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        //关闭当前界面
                        finish();
                    }
                    @Override
                    public void onSuccess(Object_Weixin weixin, Call call, Response response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (weixin != null) {
                            // The API object is created and registered again on every order
                            // response, before the support check.
                            wxApi = WXAPIFactory.createWXAPI(thisActivity, thisActivity.getResources().getString(R.string.WX_APPID));
                            wxApi.registerApp(thisActivity.getResources().getString(R.string.WX_APPID));

                            // 发起微信支付。
                            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

                            // An installed WeChat whose supported API level is below
                            // PAY_SUPPORTED_SDK_INT cannot take the request, so the order is
                            // dropped with a toast.
                            if(!isPaySupported){
                                Toast.makeText(thisActivity, getString(R.string.xtwjcwxkhd), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Every PayReq field is copied unchanged from the server's order
                            // response, including the sign, which also comes from the server.
                            PayReq request = new PayReq();
                            request.appId = weixin.getAppid();
                            request.partnerId = weixin.getPartnerid();
                            request.prepayId = weixin.getPrepayid();
                            request.nonceStr = weixin.getNoncestr();
                            request.timeStamp = weixin.getTimestamp();
                            request.packageValue = weixin.getPackageX();
                            request.sign = weixin.getSign();

                            // sendReq only hands the request to the WeChat app and its boolean
                            // result is ignored; the payment result is not seen here, and only a
                            // later Event_WeixinPay closes the screen.
                            wxApi.sendReq(request);
                        } else {
                            Toast.makeText(Wode_Weixin_Select_Activity.this, getString(R.string.hqddyc), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }
}
