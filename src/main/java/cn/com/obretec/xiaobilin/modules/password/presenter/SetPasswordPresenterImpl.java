package cn.com.obretec.xiaobilin.modules.password.presenter;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.password.PasswordContract;
import cn.com.obretec.xiaobilin.utils.Des3;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class SetPasswordPresenterImpl implements PasswordContract.ISetPasswordPresenter {

    PasswordContract.ISetPasswordView view;

    public SetPasswordPresenterImpl(PasswordContract.ISetPasswordView view) {
        this.view = view;
    }

    @Override
    public void SetPassword(String userId, String password1, String password2) {
        try {
            String url = String.format("https://www.school-app.example/startM/StartRegisterUser_setPasswordByUserId.do?userId=%s&password1=%s&password2=%s", userId, Urls.encoder(Des3.encode(password1)), Urls.encoder(Des3.encode(password2)));
            GetRequest request = OkGo.get(url).tag(this).cacheKey("SetPassword").cacheMode(CacheMode.NO_CACHE);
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

    @Override
    public void SetPasswordByPhone(String userId, String password1, String password2) {
        try {
            password1 = Des3.encode(password1);
            password2 = Des3.encode(password2);
            String url = String.format("https://www.school-app.example/startM/StartRegisterUser_setPasswordByPhone.do?userId=%s&password1=%s&password2=%s", userId, Urls.encoder(password1), Urls.encoder(password2));
            GetRequest request = OkGo.get(url).tag(this).cacheKey("SetPassword").cacheMode(CacheMode.NO_CACHE);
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
