/*
 * Sends a join code to the server and reports the outcome to an
 * IRegisterStep3StudentAddClassSchoolView. The two methods send the same GET with the same
 * parameters and cache key. They differ only in the model the response is bound to, Model_JoinCode
 * or Model_JoinCode2, which the view receives through onSuccess. Each request is wrapped by the
 * view's onNetBefore and onNetAfter, and a failure is turned into a message for onNetError.
 */
package cn.com.obretec.xiaobilin.modules.register.presenter;

import android.text.TextUtils;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.model.Model_JoinCode;
import cn.com.obretec.xiaobilin.modules.register.model.Model_JoinCode2;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterStep3StudentAddClassPresenter implements RegisterContract.IRegisterPresenter {
    /**
     * The only state in the presenter. It is assigned once and read by every callback, so passing
     * null makes the first callback throw.
     */
    RegisterContract.IRegisterStep3StudentAddClassSchoolView addClassView;

    public RegisterStep3StudentAddClassPresenter(RegisterContract.IRegisterStep3StudentAddClassSchoolView iRegisterAddClassView) {
        addClassView = iRegisterAddClassView;
    }


    /**
     * Whatever the parameter names say, the first argument is sent as theCode and the second as
     * joinType. Nothing is cached, and the tag lets OkGo cancel the request with the presenter's
     * other requests.
     */
    public void joinByCode(String familyRelation, String classOrSchoolCode) {
        OkGo.<Model_JoinCode>get("https://www.school-register.example/startM/StartRegisterUser_joinClassOrSchool.do?")
                .params("theCode", familyRelation)
                .params("joinType", classOrSchoolCode)
                .cacheKey(Constant.StartRegisterUser_joinClassOrSchool)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<Model_JoinCode>(Model_JoinCode.class) {

                    // Runs after both success and failure, so the view's loading state always
                    // ends.
                    @Override
                    public void onAfter(Model_JoinCode bean, Exception e) {
                        super.onAfter(bean, e);
                        addClassView.onNetAfter();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        addClassView.onNetBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        // A missing message, or one containing "failed", becomes "Network Error".
                        // For example, "Unable to resolve host" is shown unchanged, while "failed
                        // to connect" is replaced.
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            errorMsg = "Network Error";
                        }
                        addClassView.onNetError(errorMsg);

                    }

                    @Override
                    public void onSuccess(Model_JoinCode bean, Call call, Response response) {
                        // Passes the Model_JoinCode to the view without changing it.
                        addClassView.onSuccess(bean);
                    }
                });
    }

    /**
     * Sends the same request as joinByCode and changes only the response type, so the caller
     * chooses between the two methods by the model it expects back.
     */
    public void joinByCode2(String familyRelation, String classOrSchoolCode) {
        OkGo.<Model_JoinCode2>get("https://www.school-register.example/startM/StartRegisterUser_joinClassOrSchool.do?")
                .params("theCode", familyRelation)
                .params("joinType", classOrSchoolCode)
                .cacheKey(Constant.StartRegisterUser_joinClassOrSchool)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<Model_JoinCode2>(Model_JoinCode2.class) {

                    @Override
                    public void onAfter(Model_JoinCode2 bean, Exception e) {
                        super.onAfter(bean, e);
                        addClassView.onNetAfter();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        addClassView.onNetBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            // Uses the same replacement rule as joinByCode, so both methods give
                            // the view identical error text for the same failure.
                            errorMsg = "Network Error";
                        }
                        addClassView.onNetError(errorMsg);

                    }

                    @Override
                    public void onSuccess(Model_JoinCode2 bean, Call call, Response response) {
                        // Here the view's onSuccess receives a Model_JoinCode2 rather than a
                        // Model_JoinCode.
                        addClassView.onSuccess(bean);
                    }
                });
    }
}
