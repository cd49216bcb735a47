/*
 * Handler that holds its owner only weakly and, once the owner has been collected, logs and drops
 * each message instead of dispatching it.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.ALog;

import java.lang.ref.WeakReference;

/**
 * handler基类
 */
public class BaseHandler<T> extends Handler {
    private static final String TAG = BaseHandler.class.getSimpleName();
    private WeakReference<T> weekReference;

    public BaseHandler(T t) {
        this.weekReference = new WeakReference<T>(t);
    }

    public BaseHandler(Looper looper, T t) {
        super(looper);
        this.weekReference = new WeakReference<T>(t);
    }

    public BaseHandler(Handler.Callback callback, T t) {
        super(callback);
        this.weekReference = new WeakReference<T>(t);
    }

    public BaseHandler(Looper looper, Handler.Callback callback, T t) {
        super(looper, callback);
        this.weekReference = new WeakReference<T>(t);
    }

    /**
     * Final, so subclasses cannot skip the owner check; while the owner lives, dispatch goes on as
     * normal to the callback or handleMessage.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        if (this.weekReference.get() == null) {
            ALog.i(TAG, "t is null.", true);
        } else {
            super.dispatchMessage(msg);
        }
    }
}
