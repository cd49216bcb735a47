/*
 * Declares the view and presenter roles for each registration step: account creation, school
 * search, grade and class lists, joining by code, and teacher or student details. The views extend
 * IBaseView for shared network state.
 */
package cn.com.obretec.xiaobilin.modules.register;

import com.google.gson.JsonArray;

import cn.com.obretec.xiaobilin.base.IBaseView;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.modules.register.model.Model_JoinCode;
import cn.com.obretec.xiaobilin.modules.register.model.Model_JoinCode2;

/**
 * 注册
 */
public interface RegisterContract {

    /**
     * Declares no methods. RegisterPresenterImpl adds its calls as public methods of its own.
     */
    interface IRegisterPresenter {
    }

    interface IRegisterView extends IBaseView {

        void onSuccessRegister(Object_UserInfo userInfo);

        void onSuccessSendVerifyCode(String message);
    }

    interface IRegisterSelectSchoolView extends IBaseView {

        void onSuccess(JsonArray result);
    }

    interface IRegisterStep3StudentSelectClassSchoolView extends IBaseView {

        void onGradeSuccess(JsonArray result);

        void onClassSuccess(JsonArray result);
    }

    /**
     * Overloaded by payload type, so the model class a reply is parsed into decides which callback
     * runs.
     */
    interface IRegisterStep3StudentAddClassSchoolView extends IBaseView {

        void onSuccess(Model_JoinCode data);

        void onSuccess(Model_JoinCode2 data);
    }

    interface IRegisterStep4TeacherInputInfoSchoolView extends IBaseView {

        void onSuccess(JsonArray result);
    }

    /**
     * One callback returns a token string and the other a JSON array, for two different requests
     * of the student details step.
     */
    interface IRegisterStep4StudentInputInfoSchoolView extends IBaseView {

        void onSuccess(String token);

        void onSuccess2(JsonArray result);
    }
}
