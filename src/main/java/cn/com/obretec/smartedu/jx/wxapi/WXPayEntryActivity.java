/*
 * Receives the payment result that the WeChat SDK routes to this activity, republishes it on the
 * default EventBus as an Event_WeixinPay, and closes. Both onCreate and onNewIntent pass the
 * delivered intent to an IWXAPI built from the WX_APPID string, and that API calls back onResp.
 */
package cn.com.obretec.smartedu.jx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页（微信按 应用包名.wxapi.WXPayEntryActivity 回调）：把支付结果作为 Event_WeixinPay 发出
 * （errCode 0 为成功，-2 为用户取消），data 为 errCode，网页容器以它作 status 回到支付结果页。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object has to exist before handleIntent runs, and onNewIntent reuses this same
        // instance.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APPID));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery when this instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses post an event; any other response type just finishes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The success flag is errCode == ERR_OK, and the errCode text is passed twice. For
            // example, errCode -2 gives false, "-2", "-2" plus errStr.
            EventBus.getDefault().post(new Event_WeixinPay(resp.errCode == BaseResp.ErrCode.ERR_OK,
                    String.valueOf(resp.errCode), String.valueOf(resp.errCode), resp.errStr));
        }
        // finish runs after every response, pay or not, so this screen never stays visible.
        finish();
    }
}
