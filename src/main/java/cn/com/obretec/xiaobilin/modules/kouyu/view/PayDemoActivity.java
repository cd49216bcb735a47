/*
 * Starts an Alipay payment with the SDK's PayTask on a new background thread, because payV2 blocks
 * until the payment ends. It then posts the result map to a Handler bound to the thread that
 * constructed this object, and that Handler shows a success or failure toast. toALiPay stores the
 * activity the toast is shown on before starting the thread.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.PayResult;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayDemoActivity extends FragmentActivity {

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Replaced on each toALiPay call; if a second call comes before the first result, both toasts
     * use the later activity.
     */
    private Activity hostActivity;

    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(hostActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(hostActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    public void toALiPay(final Activity activity, final String orderInfo) {
        hostActivity = activity;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, false);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // SDK_PAY_FLAG lets handleMessage ignore any other message codes.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
