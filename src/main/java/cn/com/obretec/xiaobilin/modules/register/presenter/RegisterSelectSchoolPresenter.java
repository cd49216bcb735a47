/*
 * Loads the school list for the register flow and passes each stage of the request to an
 * IRegisterSelectSchoolView. Both query methods send the same GET with province, city and area,
 * and the keyword variant also sends a schoolName filter. Each request tells the view when it
 * starts, fails and ends through onNetBefore, onNetError and onNetAfter, and passes the JsonArray
 * result to the view's onSuccess. The presenter's only state is the view given at construction,
 * which every callback reads.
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

public class RegisterSelectSchoolPresenter implements RegisterContract.IRegisterPresenter {
    /**
     * Every callback reports to this view. It is set once in the constructor and never checked, so
     * a null view makes the first callback throw a NullPointerException.
     */
    RegisterContract.IRegisterSelectSchoolView selectSchoolView;

    public RegisterSelectSchoolPresenter(RegisterContract.IRegisterSelectSchoolView iRegisterSelectSchoolView) {
        selectSchoolView = iRegisterSelectSchoolView;
    }


    /**
     * Requests the schools for one province, city and area. The request is tagged with this
     * presenter so OkGo can cancel it by that tag. Because of NO_CACHE, the cache key is set but
     * no cached copy is read or written, so every call goes to the network.
     */
    public void getSchoolList(String provId, String cityId, String areaId) {
        OkGo.<JsonArray>get("https://www.school-register.example/startM/StartRegisterUser_querySchoolList.do?")
                .params("province", provId)
                .params("city", cityId)
                .params("area", areaId)
                .cacheKey(Constant.StartRegisterUser_querySchoolList)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {

                    // OkGo calls onAfter after onSuccess and after onError, so the view's loading
                    // state ends on either outcome.
                    @Override
                    public void onAfter(JsonArray bean, Exception e) {
                        super.onAfter(bean, e);
                        selectSchoolView.onNetAfter();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        selectSchoolView.onNetBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        // An empty message, or any message containing "failed", is replaced with
                        // generic text. For example, "failed to connect" is shown as "Network
                        // Error", while "timeout" passes through unchanged.
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            errorMsg = "Network Error";
                        }
                        selectSchoolView.onNetError(errorMsg);

                    }

                    @Override
                    public void onSuccess(JsonArray bean, Call call, Response response) {
                        // The array goes to the view as is, so an empty array with no schools
                        // reaches the view like any other result.
                        selectSchoolView.onSuccess(bean);
                    }
                });

    }

    /**
     * Uses the same endpoint, parameters and cache key as getSchoolList, plus schoolName. Results
     * go to the same onSuccess, so the view cannot tell which of the two calls produced a list. If
     * both calls are in flight, whichever response arrives last is delivered last.
     */
    public void getSchoolListByWord(String provId, String cityId, String areaId, String word) {
        OkGo.<JsonArray>get("https://www.school-register.example/startM/StartRegisterUser_querySchoolList.do?")
                .params("province", provId)
                .params("city", cityId)
                .params("area", areaId)
                .params("schoolName", word)
                .cacheKey(Constant.StartRegisterUser_querySchoolList)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onAfter(JsonArray bean, Exception e) {
                        super.onAfter(bean, e);
                        selectSchoolView.onNetAfter();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        selectSchoolView.onNetBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMsg = e.getMessage();
                        if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                            errorMsg = "Network Error";
                        }
                        selectSchoolView.onNetError(errorMsg);
                    }

                    @Override
                    public void onSuccess(JsonArray bean, Call call, Response response) {
                        //获取到的学校列表
                        selectSchoolView.onSuccess(bean);
                    }
                });
    }
}
