/*
 * Holds one process-wide handle to the speech scoring engine. initEngine creates the engine on a
 * new background thread, at most once, and reports whether it exists. isReady lets other code
 * check the handle without waiting.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.media;

import android.content.Context;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AIEngine;

import com.blankj.ALog;

/**
 * 口语评分引擎的封装: 在后台创建引擎, 把是否可用告诉 SingResultListener。
 * 引擎创建失败 (没有引擎或没有授权) 时评分服务不可用。
 */
public class SingEngineServer {
    private static final String TAG = "SingEngineServer";
    private static final SingEngineServer instance = new SingEngineServer();

    /**
     * Zero means no engine exists. It is volatile so that isReady on another thread sees the
     * handle written by the init thread.
     */
    private volatile long engineHandle = 0L;

    public interface SingResultListener {
        void onInitFinish(boolean ready);
    }

    public static SingEngineServer getInstance() {
        return instance;
    }

    public void initEngine(final Context context, final SingResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                // Locking on the server makes concurrent initEngine calls create only one engine.
                // Later calls see a non-zero handle, skip creation and just report success.
                synchronized (SingEngineServer.this) {
                    if (engineHandle == 0) {
                        engineHandle = AIEngine.aiengine_new("{}", context.getApplicationContext());
                    }
                }
                ALog.i(TAG, "initEngine engine = " + engineHandle, false);
                if (listener != null) {
                    // The listener is called on the background thread, not the main thread. A zero
                    // handle from aiengine_new reports false.
                    listener.onInitFinish(engineHandle != 0);
                }
            }
        }.start();
    }

    public boolean isReady() {
        return engineHandle != 0;
    }
}
