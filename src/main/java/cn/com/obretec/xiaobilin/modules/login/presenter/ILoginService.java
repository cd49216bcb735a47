package cn.com.obretec.xiaobilin.modules.login.presenter;

import android.content.Context;

import cn.com.obretec.xiaobilin.models.LoginUserInfo;
import cn.com.obretec.xiaobilin.modules.login.model.SelectTypeEnum;

import java.util.List;

public interface ILoginService {

    /**
     * 多身份选择页面
     *
     * @param context         上下文
     * @param roleSelectMsg   角色信息
     * @param userAccount     用户账号
     * @param userPassword    用户密码
     * @param loginInfoList   登陆列表信息
     * @param selectType      身份类型
     * @param loginType       登陆类型
     */
    void gotoSelectStudentActivity(Context context,String roleSelectMsg,String userAccount,String userPassword,List<LoginUserInfo> loginInfoList,SelectTypeEnum selectType,int loginType);
}
