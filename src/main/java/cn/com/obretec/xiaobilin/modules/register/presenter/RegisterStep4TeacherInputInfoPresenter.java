/*
 * Sends a teacher's registration details to the server from the final input step and reports the
 * result to a step-4 teacher view. The one entry point, addUserInfo, picks one of two requests by
 * whether hasright is empty: a GET that carries code and userId, or a POST that carries phone, the
 * encoded password, the verify code and hasRight "n". Both requests use the same callback pattern.
 * The view's onNetBefore is called before the request, onSuccess gets the returned JsonArray,
 * onNetError gets a normalised message, and onNetAfter is called last. The only state held is the
 * view given to the constructor.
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

public class RegisterStep4TeacherInputInfoPresenter implements RegisterContract.IRegisterPresenter {

    /**
     * Set once in the constructor and then read only by the network callbacks of both request
     * branches.
     */
    RegisterContract.IRegisterStep4TeacherInputInfoSchoolView view;

    public RegisterStep4TeacherInputInfoPresenter(RegisterContract.IRegisterStep4TeacherInputInfoSchoolView view)
    {
        this.view = view;
    }

    /**
     * The request keys come from the server, not from these parameter names. In both branches
     * namespace is sent as name, exclusiveCode as sex, bmGrade as birthday and teacherClass as
     * namespace. phone, password, verifyCode and type are used only when hasright is empty, and
     * code and userId only when it is set.
     */
    public void addUserInfo(String phone, String password, String verifyCode, String hasright, String code, String userId, String namespace, String exclusiveCode, String bmGrade, String teacherClass, String type) {
        // A null or empty code becomes "", so theCode is never null in the role branch.
        if(TextUtils.isEmpty(code))
        {
            code = "";
        }
        // With hasright set a new role is created for the user, otherwise a new user is registered
        if(!TextUtils.isEmpty(hasright)){
            // GET request with joinType fixed at "1". NO_CACHE keeps OkGo from reading this
            // response from its cache or storing it there, and tag(this) lets the request be
            // cancelled by using this presenter as the tag.
            OkGo.<JsonArray>get("https://www.school-portal.example/startM/StartRegisterUser_createNewRole.do?")
                    .params("theCode",code)
                    .params("joinType","1")
                    .params("userId",userId)
                    .params("name",namespace)
                    .params("sex",exclusiveCode)
                    .params("birthday",bmGrade)
                    .params("namespace",teacherClass)
                    .cacheMode(CacheMode.NO_CACHE)
                    .tag(this)
                    .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                                         @Override
                                         public void onSuccess(JsonArray jsonArray, Call call, Response response)
                                         {
                                             // The parsed JsonArray goes to the view unchanged;
                                             // this presenter never inspects it.
                                             view.onSuccess(jsonArray);
                                         }

                                         @Override
                                         public void onBefore(BaseRequest request) {
                                             super.onBefore(request);
                                             // Tells the view the request is about to start;
                                             // onAfter later pairs this with onNetAfter.
                                             view.onNetBefore();
                                         }

                                         @Override
                                         public void onError(Call call, Response response, Exception e) {
                                             super.onError(call, response, e);

                                             // getMessage may return null, and TextUtils.isEmpty
                                             // treats null as empty. An empty message, or one such
                                             // as "failed to connect", is replaced by "Network
                                             // Error"; any other text reaches the view unchanged.
                                             String errorMessage = e.getMessage();
                                             if(TextUtils.isEmpty(errorMessage)||errorMessage.contains("failed"))
                                             {
                                                 errorMessage = "Network Error";
                                             }
                                             view.onNetError(errorMessage);
                                         }

                                         @Override
                                         public void onAfter(JsonArray array, Exception e) {
                                             super.onAfter(array, e);
                                             // Tells the view the request has ended, closing what
                                             // onNetBefore opened.
                                             view.onNetAfter();
                                         }
                                     }
                    );
        }else{
            String decodePassWord = "";
            try {
                // The request's password field carries the Des3.encode result, not the text as
                // typed.
                decodePassWord = Des3.encode(password);
            }catch (Exception e)
            {
                e.printStackTrace();
                decodePassWord = password;
            }

            // POST that registers a new user. hasRight is always "n" here because this branch runs
            // only when hasright is empty.
            OkGo.<JsonArray>post("https://www.school-portal.example/startM/StartRegisterUser_regUserInfo.do?")
                    .params("type",type)
                    .params("phone",phone)
                    .params("password",decodePassWord)
                    .params("verifyCode",verifyCode)
                    .params("name",namespace)//老师名字
                    .params("sex",exclusiveCode)
                    .params("birthday",bmGrade)
                    .params("namespace",teacherClass)
                    .params("hasRight","n")
                    .cacheMode(CacheMode.NO_CACHE)
                    .tag(this)
                    .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                                         @Override
                                         public void onSuccess(JsonArray jsonArray, Call call, Response response)
                                         {
                                             view.onSuccess(jsonArray);
                                         }

                                         @Override
                                         public void onBefore(BaseRequest request) {
                                             super.onBefore(request);
                                             view.onNetBefore();
                                         }

                                         @Override
                                         public void onError(Call call, Response response, Exception e) {
                                             super.onError(call, response, e);

                                             String errorMessage = e.getMessage();
                                             if(TextUtils.isEmpty(errorMessage)||errorMessage.contains("failed"))
                                             {
                                                 errorMessage = "Network Error";
                                             }
                                             // Same rule as the role branch: an empty message, or
                                             // one containing "failed", becomes "Network Error".
                                             view.onNetError(errorMessage);
                                         }

                                         @Override
                                         public void onAfter(JsonArray array, Exception e) {
                                             super.onAfter(array, e);
                                             view.onNetAfter();
                                         }
                                     }
                    );
        }
    }

}
