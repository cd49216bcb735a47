package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;

/**
 * Base of the reading tab's pages (hosted by YueduFragment's pager): lazy loading on
 * setUserVisibleHint, as base.BaseFragment does, with the inflater handed to initView.
 */
public abstract class BaseYueduFragment extends Fragment {
    public boolean isVisible;
    public GetUserInfoByTokenRsp mLogin_object;
    protected Activity mMainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLogin_object = UserInfoByTokenService.getUserInfo();
        return initView(inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    public abstract View initView(LayoutInflater inflater);

    /**
     * Called when the page becomes visible and from initView; subclasses guard repeated loads.
     */
    protected abstract void lazyLoad();

    public void initData() {

    }

    public void initEvent() {

    }
}
