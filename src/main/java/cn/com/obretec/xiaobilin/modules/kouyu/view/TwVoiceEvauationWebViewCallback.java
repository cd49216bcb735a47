/*
 * Bridges the speaking-practice page to native recording, playback, link opening, payment and page
 * exit. Recording depends on SingEngineServer having created its engine: startRecord checks
 * isReady, starts AIRecorderManagerImpl on one fixed WAV path and reports through
 * IRecordAudioWebListener. endRecoder stops the recorder and reports the end. Engine start-up
 * results reach IInitSingEngineListener through singResultListener. At most one MediaPlayer is
 * held at a time, because startPlay releases the previous one through stopPlayVideo. Going back,
 * logout and the mine-page back action all end in notifyFinish.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AIRecorderManagerImpl;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.kouyu.media.SingEngineServer;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;

/**
 * 口语页面的 JavaScript 接口 ("webaischool"): 录音评分、播放、支付与返回。
 * 录音状态经 IRecordAudioWebListener 回传页面: 100 开始录音, 102 评分服务不可用, 200 录音结束。
 */
public class TwVoiceEvauationWebViewCallback implements ITwVoiceEvauationCallback {
    private static final String TAG = "TwVoiceEvauation";
    public static final int STATUS_RECORD_START = 100;
    public static final int STATUS_ENGINE_UNAVAILABLE = 102;
    public static final int STATUS_RECORD_END = 200;

    /**
     * Used to start viewing activities and to move payment onto the UI thread.
     */
    private final Activity activity;
    /**
     * Optional. When it is null, or when no callback name is given, status changes are not
     * reported to the page.
     */
    private IRecordAudioWebListener recordAudioListener;
    private IInitSingEngineListener initSingEngineListener;
    /**
     * The only player held. It is null when nothing is playing or after stopPlayVideo has released
     * it.
     */
    private MediaPlayer mediaPlayer;
    private final AIRecorderManagerImpl recorderManager = SingletonFactory.getInstance(AIRecorderManagerImpl.class);
    /**
     * Computed once per instance. Every recording started through this object uses this same path.
     */
    private final String recordFile = InternalStorageFileDirectory.recorder.getValue() + "kouyuRecord.wav";

    /**
     * 评分引擎初始化结果
     */
    public final SingEngineServer.SingResultListener singResultListener = new SingEngineServer.SingResultListener() {
        @Override
        public void onInitFinish(boolean ready) {
            // When this listener is passed to SingEngineServer.initEngine, it runs on that
            // method's worker thread. ready is forwarded as 1 for an available engine and 0
            // otherwise, with STATUS_END_INIT.
            if (!ready) {
                ALog.i(TAG, "评分服务不可用", false);
            }
            if (initSingEngineListener != null) {
                initSingEngineListener.onInit(IInitSingEngineListener.STATUS_END_INIT, ready ? 1 : 0);
            }
        }
    };

    public TwVoiceEvauationWebViewCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setIUploadAudioListener(IRecordAudioWebListener listener) {
        this.recordAudioListener = listener;
    }

    public void setInitSingEngineListener(IInitSingEngineListener listener) {
        this.initSingEngineListener = listener;
    }

    /**
     * The data argument is always null here. Calls without a callback name, such as from
     * startRecoder, report nothing.
     */
    private void notifyStatus(int status, String callbackName) {
        if (recordAudioListener != null && callbackName != null) {
            recordAudioListener.notifyWebRecordAudioStatus(status, null, callbackName);
        }
    }

    private void finish() {
        if (recordAudioListener != null) {
            recordAudioListener.notifyFinish();
        }
    }

    @Override
    @JavascriptInterface
    public void xbl_goback() {
        finish();
    }

    @Override
    @JavascriptInterface
    public void downloadOrOpen(String id) {
        try {
            // The id is treated as a URI and opened with ACTION_VIEW. If no activity can handle
            // it, or parsing fails, the error is logged and the page gets no reply.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(id)));
        } catch (Exception e) {
            ALog.w(TAG, "downloadOrOpen " + id, e);
        }
    }

    /**
     * 页面传来支付宝订单: {"orderInfo":"..."} 或订单串本身
     */
    @Override
    @JavascriptInterface
    public void pay(String jsonStr) {
        // Falls back to the raw string. For example, {"orderInfo":"a=1"} yields "a=1", while a
        // plain order string that fastjson cannot parse as an object throws, is caught, and is
        // used unchanged.
        String orderInfo = jsonStr;
        try {
            JSONObject json = JSON.parseObject(jsonStr);
            if (json != null && json.containsKey("orderInfo")) {
                orderInfo = json.getString("orderInfo");
            }
        } catch (Exception e) {
            ALog.i(TAG, "pay: order string", false);
        }
        final String order = orderInfo;
        // JavaScript interface methods run on the WebView's bridge thread, so the payment screen
        // is started on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PayDemoActivity().toALiPay(activity, order);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void logPrint(String warn, String errorMsg, boolean failedKey) {
        ALog.i(TAG, warn + ": " + errorMsg, failedKey);
    }

    @Override
    @JavascriptInterface
    public void startPlay(final String soundPath) {
        // Releases any current player first, so two sounds never overlap and old players are not
        // left open.
        stopPlayVideo();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(soundPath);
            // prepare is synchronous, so a remote path blocks the bridge thread until it is ready.
            // Any failure in set-up or start is logged without telling the page.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            ALog.w(TAG, "startPlay " + soundPath, e);
        }
    }

    @Override
    @JavascriptInterface
    public void startRecoder2(final String params, final String callbackName) {
        // params is ignored. Only the callback name matters, so the page hears 100 or 102.
        startRecord(callbackName);
    }

    @Override
    @JavascriptInterface
    public void startRecoder(String id) {
        // The id is ignored, and with a null callback name no status is sent back to the page.
        startRecord(null);
    }

    /**
     * 只有评分引擎可用时才录音; 否则提示并回传 102
     */
    private void startRecord(String callbackName) {
        if (!SingEngineServer.getInstance().isReady()) {
            SingletonFactory.getInstance(ToastManager.class).showMessage("评分服务不可用");
            notifyStatus(STATUS_ENGINE_UNAVAILABLE, callbackName);
            return;
        }
        // The recorder is started before status 100 is sent, so the page learns of the start only
        // after the start call returns.
        recorderManager.start(recordFile, null);
        notifyStatus(STATUS_RECORD_START, callbackName);
    }

    @Override
    @JavascriptInterface
    public void endRecoder(String id, final String callbackName) {
        // Ending when nothing is recording reports the same 102 code as an unavailable engine.
        if (!recorderManager.isRunning()) {
            notifyStatus(STATUS_ENGINE_UNAVAILABLE, callbackName);
            return;
        }
        recorderManager.stop();
        notifyStatus(STATUS_RECORD_END, callbackName);
    }

    @Override
    @JavascriptInterface
    public void logout(String type) {
        finish();
    }

    @Override
    @JavascriptInterface
    public void minePageItemBack() {
        finish();
    }

    @Override
    @JavascriptInterface
    public void stopPlayVideo() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException if the player was never prepared or started,
                // as when startPlay failed. The exception is caught so that release and clearing
                // still happen.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                ALog.w(TAG, "stopPlayVideo", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
