/*
 * Sends registration requests through OkGo and reports to IRegisterView. getVerifyCode asks for a
 * code for a phone number, and startRegister submits username, Des3-encoded password and the code.
 * Both callbacks notify the view before and after the request and on error or success.
 */
package cn.com.obretec.xiaobilin.modules.register.presenter;

import android.text.TextUtils;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterPresenterImpl implements RegisterContract.IRegisterPresenter {

    /**
     * Package-private and not cleared, so callbacks after the screen closes still reach this view.
     */
    RegisterContract.IRegisterView registerView;

    public RegisterPresenterImpl(RegisterContract.IRegisterView iRegisterView) {
        registerView = iRegisterView;
    }

    /**
     * typInt is sent as the "type" parameter unchanged. The reply is passed to the view as a plain
     * string.
     */
    public void getVerifyCode(String userName, int typInt) {

        // NO_CACHE makes the cache key unused for reading. The tag lets callers cancel this
        // presenter's requests by tag.
        OkGo.<String>post("https://www.school-register.example/startM/StartRegisterUser_getVerifyCode.do?")
                .params("mobile", userName)
                .params("type", typInt)
                .cacheKey(Constant.StartRegisterUser_getVerifyCode)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<String>(String.class) {

                    @Override
                    public void onSuccess(String bean, Call call, Response response) {
                        registerView.onSuccessSendVerifyCode(bean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super runs first, so the base callback's error handling happens before
                        // the view is told.
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        // Replaces empty messages and any message containing "failed" with a
                        // generic text. For example, "failed to connect to host" becomes "Network
                        // Error", and a null message does too.
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            errorMsg = "Network Error";
                        }
                        registerView.onNetError(errorMsg);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Lets the view show its busy state before the request is sent. onAfter
                        // pairs with it on both success and error.
                        registerView.onNetBefore();
                    }

                    @Override
                    public void onAfter(String bean, Exception e) {
                        super.onAfter(bean, e);
                        registerView.onNetAfter();
                    }
                });
    }

    public void startRegister(String username, String password, String verifyCode) {
        try {
            // The password is encoded before sending. If encoding throws, the catch below only
            // prints the trace: no request is sent and the view hears nothing, not even
            // onNetBefore.
            String password_ = Des3.encode(password);

            OkGo.<Object_UserInfo>post("https://www.school-register.example/startM/StartRegisterUser_regUserInfo.do?")
                    .params("username", username)
                    .params("password", password_)
                    .params("verifyCode", verifyCode)

                    .cacheKey("StartRegisterUser_regUserInfo")
                    .cacheMode(CacheMode.NO_CACHE)
                    .tag(this)
                    .execute(new AbstractJsonCallback<Object_UserInfo>(Object_UserInfo.class) {

                        @Override
                        public void onSuccess(Object_UserInfo bean, Call call, Response response) {
                            registerView.onSuccessRegister(bean);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Same error mapping as getVerifyCode.
                            super.onError(call, response, e);
                            String errorMsg = e.getMessage();
                            if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                                errorMsg = "Network Error";
                            }
                            registerView.onNetError(errorMsg);
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            registerView.onNetBefore();
                        }

                        @Override
                        public void onAfter(Object_UserInfo bean, Exception e) {
                            super.onAfter(bean, e);
                            registerView.onNetAfter();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
