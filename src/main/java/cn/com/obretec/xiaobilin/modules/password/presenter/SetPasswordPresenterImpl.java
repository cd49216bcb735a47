/*
 * Posts a new password pair to the server for a user and reports the reply to the view. Both
 * methods pass each password through Des3.encode before posting and differ in the endpoint: one
 * sets the password by user id, the other by phone. Success goes to onNetSuccess and request
 * failure to onNetError.
 */
package cn.com.obretec.xiaobilin.modules.password.presenter;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.password.PasswordContract;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class SetPasswordPresenterImpl implements PasswordContract.ISetPasswordPresenter {

    /**
     * Receives the outcome of both password requests.
     */
    PasswordContract.ISetPasswordView view;

    public SetPasswordPresenterImpl(PasswordContract.ISetPasswordView view) {
        this.view = view;
    }

    @Override
    public void SetPassword(String userId, String password1, String password2) {
        try {
            // Both passwords are encoded while the request is built, so an exception there means
            // nothing is sent.
            PostRequest request = OkGo.post("https://www.school-app.example/startM/StartRegisterUser_setPasswordByUserId.do?")
                    .params("userId", userId).params("password1", Des3.encode(password1)).params("password2", Des3.encode(password2))
                    .tag(this).cacheKey("SetPassword").cacheMode(CacheMode.NO_CACHE);
            request.execute(new AbstractJsonCallback<String>(String.class) {
                @Override
                public void onSuccess(String baseModel, Call call, Response response) {
                    view.onNetSuccess(baseModel);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // super.onError first, then the view gets the exception message.
                    super.onError(call, response, e);
                    view.onNetError(e.getMessage());
                }
            });

        } catch (Exception e) {
            // An exception from encoding or building is only printed; the view gets neither
            // callback in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void SetPasswordByPhone(String userId, String password1, String password2) {
        try {
            // Encoding happens before the request is built; the userId argument is sent unchanged
            // under userId.
            password1 = Des3.encode(password1);
            password2 = Des3.encode(password2);
            PostRequest request = OkGo.post("https://www.school-app.example/startM/StartRegisterUser_setPasswordByPhone.do?")
                    .params("userId", userId).params("password1", password1).params("password2", password2)
                    .tag(this).cacheKey("SetPassword").cacheMode(CacheMode.NO_CACHE);
            request.execute(new AbstractJsonCallback<String>(String.class) {
                @Override
                public void onSuccess(String baseModel, Call call, Response response) {
                    view.onNetSuccess(baseModel);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    view.onNetError(e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
