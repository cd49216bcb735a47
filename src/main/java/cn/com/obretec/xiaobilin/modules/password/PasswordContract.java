/*
 * Declares the view and presenter roles for setting a new password and for recovering one by phone
 * and verification code.
 */
package cn.com.obretec.xiaobilin.modules.password;

import cn.com.obretec.xiaobilin.base.IBaseView;

/**
 * 找回和重设密码
 */
public interface PasswordContract {

    interface ISetPasswordView extends IBaseView {

        void onNetSuccess(String msg);
    }

    interface ISetPasswordPresenter {

        /**
         * Two passwords are passed so the implementation can compare the entry with its
         * confirmation. The ByPhone variant is the phone-recovery path.
         */
        void SetPassword(String userId, String password1, String password2);

        void SetPasswordByPhone(String userId, String password1, String password2);
    }

    interface IFindPasswordView extends IBaseView {

        void onNetSuccess(String msg);

        /**
         * Second success callback, so one view can tell apart the results of two different
         * requests.
         */
        void onNetSuccess2(String msg);
    }

    interface IFindPasswordPresenter {

        void sendVerifyCode(String phone, String type);

        /**
         * Overload that also passes a role, for phones linked to more than one role.
         */
        void sendVerifyCode(String phone, String type, String role);

        void setNewPswd(String phone, String code);
    }
}
