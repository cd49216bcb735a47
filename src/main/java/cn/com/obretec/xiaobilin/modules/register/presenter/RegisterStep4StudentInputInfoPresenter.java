/*
 * Completes the student registration step by sending one of two requests, chosen by whether role
 * is empty, and reports the result to an IRegisterStep4StudentInputInfoSchoolView. A non-empty
 * role sends a GET to createNewRole and passes a String result to onSuccess. A null or empty role
 * sends a POST to regUserInfo, with src passed through Des3.encode as the password, and passes a
 * JsonArray to onSuccess2. Both branches share the view's onNetBefore, onNetAfter and onNetError.
 */
package cn.com.obretec.xiaobilin.modules.register.presenter;

import android.text.TextUtils;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterStep4StudentInputInfoPresenter implements RegisterContract.IRegisterPresenter {
    /**
     * Receives every callback from both branches. It is assigned once in the constructor.
     */
    RegisterContract.IRegisterStep4StudentInputInfoSchoolView inputInfoView;

    public RegisterStep4StudentInputInfoPresenter(RegisterContract.IRegisterStep4StudentInputInfoSchoolView studentInputInfoView) {
        inputInfoView = studentInputInfoView;
    }

    /**
     * Parameter names do not match the keys they are sent under. sessionStr is sent as phone,
     * namespace as studentCode, cityId as type, systemNameStr as hasRight, provId as namespace and
     * position as theCode. sessionStr, systemNameStr, namespace, code, src and cityId are sent
     * only by the registration branch. role is only tested and is never sent.
     */
    public void addUserInfo(String systemNameStr, String sessionStr, String src, String code, String namespace,
                            String role, String position, String studentIdPhoneStr, String studentNamePhoneStr,
                            String studentTypeStr, String genderStr, String temp_birthdateInt, String teacherName, String classItemStr,
                            String provId, String cityId) {
        // A null or empty position becomes "", so both branches send theCode as an empty string
        // instead of null.
        if (TextUtils.isEmpty(position)) {
            position = "";
        }

        // Any non-empty role, for example "1", takes the create-role branch. Both null and "" take
        // the registration branch.
        if (!TextUtils.isEmpty(role)) {
            // joinType is fixed at "0" here, and teacherName is sent as name, whereas registration
            // sends it as parentName. Unlike the other requests, this one sets no cache key.
            OkGo.<String>get("https://www.school-register.example/startM/StartRegisterUser_createNewRole.do?")
                    .params("theCode", position)
                    .params("joinType", "0")
                    .params("userId", studentIdPhoneStr)
                    .params("studentName", studentNamePhoneStr)
                    .params("familyRelation", studentTypeStr)
                    .params("sex", genderStr)
                    .params("birthday", temp_birthdateInt)
                    .params("name", teacherName)
                    .params("classId", classItemStr)
                    .params("namespace", provId)
                    .cacheMode(CacheMode.NO_CACHE)
                    .tag(this)
                    .execute(new AbstractJsonCallback<String>(String.class) {

                        // Runs after onSuccess or onError, so the view's loading state ends either
                        // way.
                        @Override
                        public void onAfter(String bean, Exception e) {
                            super.onAfter(bean, e);
                            inputInfoView.onNetAfter();
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            inputInfoView.onNetBefore();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            String errorMsg = e.getMessage();
                            if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                                // An empty message, or one containing "failed", becomes "Network
                                // Error". For example, "failed to connect" is replaced, while
                                // other text reaches the view as it is.
                                errorMsg = "Network Error";
                            }
                            inputInfoView.onNetError(errorMsg);

                        }

                        @Override
                        public void onSuccess(String bean, Call call, Response response) {
                            // A String result goes to onSuccess, which keeps it apart from the
                            // registration branch's onSuccess2.
                            inputInfoView.onSuccess(bean);
                        }
                    });

        } else {
            String encode;
            try {
                // The value sent as password is the Des3.encode output of src, not src itself.
                encode = Des3.encode(src);
            } catch (Exception e) {
                e.printStackTrace();
                encode = src;
            }

            // Registration is the only POST among the requests in these presenters. code is sent
            // as verifyCode, and the encoded src as password.
            OkGo.<JsonArray>post("https://www.school-register.example/startM/StartRegisterUser_regUserInfo.do?")
                    .params("hasRight", systemNameStr)
                    .params("type", cityId)
                    .params("studentCode", namespace)
                    .params("phone", sessionStr)
                    .params("password", encode)
                    .params("verifyCode", code)
                    .params("theCode", position)
                    .params("userId", studentIdPhoneStr)
                    .params("name", studentNamePhoneStr)
                    .params("familyRelation", studentTypeStr)
                    .params("sex", genderStr)
                    .params("birthday", temp_birthdateInt)
                    .params("parentName", teacherName)
                    .params("classId", classItemStr)
                    .params("namespace", provId)
                    .cacheMode(CacheMode.NO_CACHE)
                    .tag(this)
                    .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {

                        @Override
                        public void onAfter(JsonArray bean, Exception e) {
                            super.onAfter(bean, e);
                            inputInfoView.onNetAfter();
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            inputInfoView.onNetBefore();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            String errorMsg = e.getMessage();
                            if (TextUtils.isEmpty(errorMsg) || errorMsg.contains("failed")) {
                                // The same error mapping as the create-role branch, so the view
                                // gets the same text whichever branch failed.
                                errorMsg = "Network Error";
                            }
                            inputInfoView.onNetError(errorMsg);

                        }

                        @Override
                        public void onSuccess(JsonArray bean, Call call, Response response) {
                            // Registration results arrive as a JsonArray through onSuccess2, so
                            // the view tells the two branches apart by which method is called.
                            inputInfoView.onSuccess2(bean);
                        }

                    });
        }

    }
}
