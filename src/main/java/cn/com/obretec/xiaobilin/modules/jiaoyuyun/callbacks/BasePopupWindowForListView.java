/*
 * Base popup that holds a content view, its context and a list, and runs the subclass hooks from
 * inside its own constructor. These hooks run before the subclass constructor body, so subclass
 * fields set there are still unset during initViews, initEvents and init. Pass anything the hooks
 * need through params instead.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 带列表数据的弹出窗口基类: 构造时依次调用 beforeInitWeNeedSomeParams、initViews、initEvents、init
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas,
                                      Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        // The context is taken from the content view, so contentView must not be null.
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        // beforeInitWeNeedSomeParams is skipped when no extra params are given, so a subclass
        // cannot count on it running.
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches reach this interceptor because outside touch is turned on above;
                // such a touch dismisses the popup and is consumed, and every other event goes on
                // to normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Searches only inside the popup's content view.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
