package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongxunlu;

import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.BaseShengHeFragment;

/**
 * 联系人页（Xiaoyuan_LXRMain_Activity）里各分页的基类：宿主是任意 Activity（mMainActivity），分页可见时才加载（lazyLoad），
 * 与审核列表各页相同。
 */
public abstract class BaseTxlFragment extends BaseShengHeFragment {
}
