/*
 * Shows short toasts with the application context from any thread by posting each one to a Handler
 * bound to the main looper.
 */
package cn.com.obretec.xiaobilin.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyApplication;

/**
 * 全局提示，可在任意线程调用（经 SingletonFactory 取单例）
 */
public class ToastManager {

    /**
     * Bound to the main looper when constructed, so posted toasts run on the UI thread whatever
     * thread the caller is on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void showMessage(final String message) {
        show(message);
    }

    public void showMessage(int resId) {
        // The resource string is resolved on the calling thread, before posting.
        show(MyApplication.getAppContext().getString(resId));
    }

    public void showToast(String message) {
        show(message);
    }

    private void show(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
