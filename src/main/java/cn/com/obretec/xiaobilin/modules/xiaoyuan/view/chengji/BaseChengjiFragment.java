/*
 * Base for the tab pages of the score screen. It takes the host activity in onCreate and builds
 * the view through the subclass's initView. It sets isVisible from the visibility hint and calls
 * lazyLoad whenever the page becomes visible. It unregisters from EventBus in onDestroy.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 成绩页（Xiaoyuan_StudentChengji_Activity）里各分页的基类：宿主是任意 Activity；分页可见时才加载（lazyLoad），与 base.BaseFragment 相同的方式
 */
public abstract class BaseChengjiFragment extends Fragment {
    protected Activity mChengjiActivity;
    /**
     * Public, so subclasses can check it in lazyLoad; it changes only in setUserVisibleHint.
     */
    public boolean isVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate has run; onCreateView, and with it initView, comes after, so
        // subclasses can use it there.
        mChengjiActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // Called each time the hint turns true, so lazyLoad can run many times; subclasses
            // must guard against repeat loads themselves.
            onVisible();
        } else {
            isVisible = false;
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 分页在 instance() 里注册了 EventBus，销毁时注销，免得再次打开成绩页时旧分页还收到筛选事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public abstract View initView();

    /**
     * Empty default hook for subclasses that do not need it.
     */
    public void initData() {
    }

    public void initEvent() {
    }

    protected abstract void lazyLoad();
}
