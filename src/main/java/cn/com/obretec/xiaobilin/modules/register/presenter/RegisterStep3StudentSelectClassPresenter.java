/*
 * Loads the grade list and class list for the student's class selection and reports them to an
 * IRegisterStep3StudentSelectClassSchoolView. getGradeList sends only the namespace and delivers
 * its result to onGradeSuccess. getClassList sends the namespace and a grade and delivers to
 * onClassSuccess. Both share the view's onNetBefore, onNetAfter and onNetError, so those callbacks
 * do not say which request they belong to. getClassList takes its grade as an argument, and
 * nothing here ties it to a result from getGradeList.
 */
package cn.com.obretec.xiaobilin.modules.register.presenter;

import android.text.TextUtils;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterStep3StudentSelectClassPresenter implements RegisterContract.IRegisterPresenter {
    /**
     * Shared by both requests and set only by the constructor.
     */
    RegisterContract.IRegisterStep3StudentSelectClassSchoolView selectClassView;

    public RegisterStep3StudentSelectClassPresenter(RegisterContract.IRegisterStep3StudentSelectClassSchoolView iRegisterSelectClassView) {
        selectClassView = iRegisterSelectClassView;
    }


    /**
     * Sends systemNameStr as namespace and sessionStr as grade. No cache is read or written, and
     * the tag lets OkGo cancel this request together with the presenter's other requests.
     */
    public void getClassList(String systemNameStr, String sessionStr) {
        OkGo.<JsonArray>get("https://www.school-register.example/startM/StartRegisterUser_queryClassList.do?")
                .params("namespace", systemNameStr)
                .params("grade", sessionStr)
                .cacheKey(Constant.StartRegisterUser_queryClassList)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {

                    // Runs after onSuccess or onError. If both lists are loading at once, the view
                    // gets two onNetAfter calls.
                    @Override
                    public void onAfter(JsonArray bean, Exception e) {
                        super.onAfter(bean, e);
                        selectClassView.onNetAfter();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        selectClassView.onNetBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        // Empty messages, and any message containing "failed", are shown as
                        // "Network Error". Other messages are passed on word for word.
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            errorMsg = "Network Error";
                        }
                        selectClassView.onNetError(errorMsg);
                    }

                    @Override
                    public void onSuccess(JsonArray bean, Call call, Response response) {
                        // Class results go to onClassSuccess, so they stay separate from grade
                        // results even though both are a JsonArray.
                        selectClassView.onClassSuccess(bean);
                    }
                });
    }

    /**
     * Sends only the namespace, under its own cache key, and the response goes to onGradeSuccess.
     */
    public void getGradeList(String systemNameStr) {
        OkGo.<JsonArray>get("https://www.school-register.example/startM/StartRegisterUser_queryGradeByNamespace.do?")
                .params("namespace", systemNameStr)
                .cacheKey(Constant.StartRegisterUser_queryGradeByNamespace)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onAfter(JsonArray bean, Exception e) {
                        super.onAfter(bean, e);
                        selectClassView.onNetAfter();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        selectClassView.onNetBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            // The same error mapping as getClassList, so a failure looks the same
                            // to the view whichever list it came from.
                            errorMsg = "Network Error";
                        }
                        selectClassView.onNetError(errorMsg);

                    }

                    @Override
                    public void onSuccess(JsonArray bean, Call call, Response response) {
                        // Grade results reach the view here, unchanged.
                        selectClassView.onGradeSuccess(bean);
                    }
                });
    }


}
