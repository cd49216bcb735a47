/*
 * Declares the view and presenter roles for login and role selection. Login covers account and
 * password or phone and dynamic code, each with an optional role type and school. It also covers
 * token lookup, verification codes and data reload. Presenters call back into the views with
 * results.
 */
package cn.com.obretec.xiaobilin.modules.login;

import android.content.Context;

import java.util.List;

import cn.com.obretec.xiaobilin.base.IBaseView;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;

/**
 * 登录
 */
public interface LoginContract {

    interface ILoginView extends IBaseView {

        /**
         * Reports a successful login together with all the credentials and the login type used, so
         * the view can store or reuse them.
         */
        void onLoginSuccess(LoginTokenRsp loginTokenRsp, String userName, String password, String phone, String verifyCode, String loginType);

        void showRegisterDialog();

        void getTokenSuccess(GetUserInfoByTokenRsp userInfo);

        void getTokenError(GetUserInfoByTokenRsp userInfo);

        void onSuccessSendVerifyCode(String msg);

        void reloadDataFinish();
    }

    /**
     * Role-selection screen callbacks. Unlike ILoginView, it does not extend IBaseView and gets no
     * result payload.
     */
    interface ISelectRoleView {

        void getTokenSuccess();

        void getTokenError();
    }

    interface ILoginPresenter {

        void doOtherLogin(String userAccount, String password);

        void doPhoneLogin(String userAccount, String dynamicCode);

        /**
         * Overloads of the two login calls with a selection type and a school id, used when the
         * user must pick among several accounts or students.
         */
        void doOtherLogin(String userAccount, String password, String selectType, String selectSchoolId);

        void doPhoneLogin(String userAccount, String dynamicCode, String selectType, String selectSchoolId);

        void getToken(GetUserInfoByTokenRsp userInfo);

        void getVerifyCode(String mobile, int templateId);

        /**
         * The list is raw. Its element type is decided by the implementation and the caller.
         */
        void reloadData(Context context, List lists, String lifeCycleTag, String phoneNum, Object_UserInfo oUserInfo);
    }

    interface ISelectRolePresenter {

        /**
         * Role-selection presenter: exchanges the chosen user info for a token.
         */
        void getToken(GetUserInfoByTokenRsp userInfo);
    }
}
