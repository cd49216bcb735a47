/*
 * Asks the server to send verification codes and checks a submitted code, relaying each outcome to
 * the view. Both sendVerifyCode overloads report success through onNetSuccess2, while setNewPswd
 * reports through onNetSuccess, so the view can tell a code being sent from a code being checked;
 * every failure goes to onNetError with the exception message.
 */
package cn.com.obretec.xiaobilin.modules.password.presenter;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.password.PasswordContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class FindPasswordPresenterImpl implements PasswordContract.IFindPasswordPresenter {

    /**
     * Held for the presenter's lifetime and called from the network callbacks.
     */
    PasswordContract.IFindPasswordView view;

    public FindPasswordPresenterImpl(PasswordContract.IFindPasswordView view) {
        this.view = view;
    }

    @Override
    public void sendVerifyCode(String phone, String type) {
        // mobile and type go as query parameters; the request is tagged with this presenter and
        // not cached.
        GetRequest request = OkGo.get("https://www.school-app.example/startM/StartRegisterUser_getVerifyCode.do?").params("mobile", phone).params("type", type).tag(this).cacheKey("VerifyCode").cacheMode(CacheMode.NO_CACHE);
        request.execute(new AbstractJsonCallback<String>(String.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs first so the shared callback's own error handling happens
                // before the view is told.
                super.onError(call, response, e);
                view.onNetError(e.getMessage());
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {
                view.onNetSuccess2(o);
            }
        });
    }

    @Override
    public void setNewPswd(String phone, String code) {
        // Phone and code are placed into the query text exactly as passed, with type fixed at 2
        // for this check.
        String url = String.format("https://www.school-app.example/startM/StartRegisterUser_checkVerifyCode.do?mobile=%s&verifyCode=%s&type=2", phone, code);
        GetRequest request = OkGo.get(url).tag(this).cacheKey("CheckVerifyCode").cacheMode(CacheMode.NO_CACHE);
        request.execute(new AbstractJsonCallback<String>(String.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                view.onNetError(e.getMessage());
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {
                view.onNetSuccess(o);
            }
        });
    }

    @Override
    public void sendVerifyCode(String phone, String type, String role) {
        // Same as the two-argument overload but also sends role; both share the VerifyCode cache
        // key and the onNetSuccess2 callback.
        GetRequest request = OkGo.get("https://www.school-app.example/startM/StartRegisterUser_getVerifyCode.do?")
                .params("mobile", phone)
                .params("type", type)
                .params("role", role)
                .tag(this)
                .cacheKey("VerifyCode")
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new AbstractJsonCallback<String>(String.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                view.onNetError(e.getMessage());
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {
                view.onNetSuccess2(o);
            }
        });
    }
}
