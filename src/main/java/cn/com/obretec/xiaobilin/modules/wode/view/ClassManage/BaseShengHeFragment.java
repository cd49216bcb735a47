/*
 * Base fragment for pages hosted in a ViewPager: it keeps the host activity from onCreate, takes
 * its view from initView, and calls lazyLoad each time the page becomes visible to the user.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 审核列表（学生、老师的未审核与审核记录）各页的基类，由审核界面的 ViewPager 承载。
 * 视图由 initView 提供；页面可见时调用 lazyLoad，子类自己判断是否已经加载过。
 */
public abstract class BaseShengHeFragment extends Fragment {

    /** 承载本页的界面，onCreate 后可用 */
    protected Activity mMainActivity;
    /**
     * Mirrors the latest user-visible hint, updated only in setUserVisibleHint.
     */
    public boolean isVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can deliver this before onCreate, so lazyLoad must not assume mMainActivity or
        // the view exists yet; it also runs again on every switch back to this page.
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    public abstract View initView();

    /**
     * Empty hooks for subclasses to override; nothing in this class calls them.
     */
    public void initData() {
    }

    public void initEvent() {
    }

    protected abstract void lazyLoad();
}
