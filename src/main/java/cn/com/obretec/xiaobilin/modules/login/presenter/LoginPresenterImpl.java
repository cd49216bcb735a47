/*
 * Drives the login screen's network work. Each login method logs the IM SDK out, posts credentials
 * to a login endpoint and passes the resulting LoginTokenRsp, or an error text, to the ILoginView
 * held in loginView. The role-aware overloads also install the returned token as the common
 * xbl-access-token header, so later OkGo requests carry it. After a login, getToken fetches a chat
 * token for the user, or for a parent the currently selected student, and connectIm joins the IM
 * server under that same identity. getVerifyCode requests a phone code, and reloadData keeps the
 * persisted recent-login list ordered newest first.
 */
package cn.com.obretec.xiaobilin.modules.login.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.login.LoginContract;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Des3;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.zalbera.imsdk.imkit.TeewonIM;
import com.zalbera.imsdk.imlib.core.callback.ConnectCallback;
import com.zalbera.imsdk.imlib.core.enums.ResultCode;
import com.zalbera.imsdk.imlib.utils.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginPresenterImpl implements LoginContract.ILoginPresenter {

    /**
     * Receives every result and is set once in the constructor. All request callbacks below report
     * through it.
     */
    LoginContract.ILoginView loginView;

    public LoginPresenterImpl(LoginContract.ILoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * Account-and-password login without a role choice. The password is encoded with Des3.encode
     * before sending, but the raw password is what reaches onLoginSuccess. The trailing "1" marks
     * this login type and matches loginType 1 in the request.
     */
    @Override
    public void doOtherLogin(String userAccount, String password) {
        // If encoding throws, the stack trace is printed and nothing is sent, so the view gets
        // neither onNetBefore nor an error callback.
        try {
            final String userPwd = Des3.encode(password);
            // Any previous user's IM session is logged out before the new login request is sent.
            TeewonIM.getInstance().logout();
            // tag(this) lets the caller cancel every request this presenter started by using its
            // tag. NO_CACHE makes each login go to the network.
            OkGo.<LoginTokenRsp>post("https://www.campus-app.example/startM/StartRegisterUser_loginNew.do?")
                    .params("loginType", 1)
                    .params("regUserName", userAccount)
                    .params("password", userPwd)
                    .params("isNew", "y")
                    .tag(this)
                    .cacheKey("UserDetailInfo_")
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new AbstractJsonCallback<LoginTokenRsp>(LoginTokenRsp.class) {
                        // onBefore and onAfter bracket the request for the view's progress state.
                        // onAfter is reached after both success and error.
                        @Override
                        public void onAfter(@Nullable LoginTokenRsp loginTokenRsp, @Nullable Exception e) {
                            super.onAfter(loginTokenRsp, e);
                            loginView.onNetAfter();
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            loginView.onNetBefore();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            loginView.onNetError(e.getLocalizedMessage());
                        }

                        @Override
                        public void onSuccess(LoginTokenRsp loginTokenRsp, Call call, Response response) {
                            // A null body counts as failure and is reported with a fixed message
                            // instead of reaching onLoginSuccess.
                            if (loginTokenRsp != null) {
                                loginView.onLoginSuccess(loginTokenRsp, userAccount, password, null, null, "1");
                            } else {
                                loginView.onNetError("无法登录!");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone-number login with a dynamic code (loginType 0). The phone number is passed to
     * onLoginSuccess both as account and as phone, with an empty password and "0" as the type
     * marker.
     */
    @Override
    public void doPhoneLogin(String userAccount, String dynamicCode) {
        TeewonIM.getInstance().logout();
        OkGo.<LoginTokenRsp>post("https://www.campus-app.example/startM/StartRegisterUser_loginNew.do?")
                .params("loginType", 0)
                .params("phone", userAccount)
                .params("dynamicCode", dynamicCode)
                .params("isNew", "y")
                .tag(this)
                .cacheKey("UserDetailInfo_")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<LoginTokenRsp>(LoginTokenRsp.class) {
                    // The response goes straight to onLoginSuccess. This overload does not
                    // override onBefore or onAfter, so the view gets no progress callbacks from
                    // it.
                    @Override
                    public void onSuccess(LoginTokenRsp loginTokenRsp, Call call, Response response) {
                        loginView.onLoginSuccess(loginTokenRsp, userAccount, "", userAccount, dynamicCode, "0");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // An error message containing 注册 opens the register dialog instead of the
                        // generic error. A null message falls through to onNetError with null.
                        if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("注册")) {
                            loginView.showRegisterDialog();
                        } else {
                            loginView.onNetError(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Gets a chat token for the IM server. When currentUserIsParent holds and getCurrentStudent
     * returns a student, that student's id, name and small photo replace the user's own. If no
     * student is found, the parent's own values are kept.
     */
    @Override
    public void getToken(final GetUserInfoByTokenRsp userInfo) {
        String userId = userInfo.getUserId();
        String userName = userInfo.getUserName();
        String userPhoto = userInfo.getPersonalPhotoMin();
        //判断是教师登录还是父母登录 更改IM登录的token userName  photo
        if (UserInfoByTokenService.currentUserIsParent(userInfo)) {//家长登录
            StudentBaseInfo baseInfo = UserInfoByTokenService.getCurrentStudent(userInfo);
            if (baseInfo != null) {
                userId = baseInfo.getStudentId();
                userName = baseInfo.getStudentName();
                userPhoto = baseInfo.getStudentPhotoMin();
            }
        }
        // Build.DEVICE and the device id from DeviceUtils are sent alongside the chosen identity.
        OkGo.<String>get("https://www.campus-app.example/commonM/CommonChat_getChatToken.do?")
                .params("userName", userName)
                .params("personPhoto", userPhoto)
                .params("userId", userId)
                .params("deviceName", Build.DEVICE)
                .params("deviceNumber", DeviceUtils.getDeviceId(MyApplication.getAppContext()))
                .tag(this)
                .cacheKey("GetToken")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class) {

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // The same userInfo object is handed back to the view on failure as on
                        // success.
                        loginView.getTokenError(userInfo);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response body is the token itself. connectIm starts the IM
                        // connection and getTokenSuccess is called straight after, without waiting
                        // for the ConnectCallback, whose outcome is only logged.
                        connectIm(userInfo, s);
                        loginView.getTokenSuccess(userInfo);
                    }
                });
    }

    /**
     * Asks the server to send a verification code to mobile, with templateId sent as the type
     * parameter. The response text is passed unchanged to onSuccessSendVerifyCode.
     */
    @Override
    public void getVerifyCode(String mobile, int templateId) {
        OkGo.<String>get("https://www.campus-app.example/startM/StartRegisterUser_getVerifyCode.do?")
                .params("mobile", mobile)
                .params("type", templateId)
                .cacheKey(Constant.StartRegisterUser_getVerifyCode)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loginView.onNetError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loginView.onSuccessSendVerifyCode(s);
                    }
                });
    }

    /**
     * Records the login just made in the persisted recent-login list under LOGIN_INFOS. Each
     * element of lists must be a HashMap<String, String> with one entry keyed by a login tag, and
     * lifeCycleTag picks the entry to replace. oUserInfo must not be null.
     */
    @Override
    public void reloadData(Context context, List lists, String lifeCycleTag, String phoneNum, Object_UserInfo oUserInfo) {
        Boolean isExit = false;
        String defaultPhoto = "";
        String matchedKey = "";
        int deleteIndex = -1;
        // Scans every entry, keeping each map's last key as userName. If several entries match
        // lifeCycleTag, the last matching index is the one replaced.
        for (int i = 0; i < lists.size(); i++) {
            String userName = "";
            HashMap<String, String> hashMap = (HashMap<String, String>) lists.get(i);
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                userName = entry.getKey();
            }
            if (TextUtils.equals(lifeCycleTag, userName)) {
                isExit = true;
                deleteIndex = i;
                matchedKey = userName;
            }
        }
        // A match is removed and re-added at index 0, so the list keeps its size and the latest
        // login moves to the front. For example, with five entries and a match at index 3, the
        // rebuilt entry becomes index 0 and the entries before it shift down by one.
        if (isExit) {
            //有相同类型的登陆信息 只更新值
            HashMap<String, String> map = new HashMap<>();
            // The value joins five fields with the ||=> separator: phone, name, role, small photo
            // (falling back to defaultPhoto) and tag. For phoneNum 100, an empty name, role 2,
            // photo p.png and tag T, it reads 100||=>||=>2||=>p.png||=>T.
            map.put(matchedKey,
                    phoneNum + "||=>" +
                            (TextUtils.isEmpty(oUserInfo.getName()) ? "" : oUserInfo.getName()) + "||=>" +
                            (TextUtils.isEmpty(oUserInfo.getRole()) ? "" : oUserInfo.getRole()) + "||=>" +
                            (!TextUtils.isEmpty(oUserInfo.getPersonalPhotoMin()) ? oUserInfo.getPersonalPhotoMin() : defaultPhoto) + "||=>" +
                            lifeCycleTag);
            lists.remove(deleteIndex);
            lists.add(0, map);
            AppSharedPreferences.getInstance(context).setArray("LOGIN_INFOS", lists);
        } else {
            // With no match, including an empty list, a new entry keyed by lifeCycleTag is
            // prepended and the list grows by one.
            Map map = new HashMap();
            map.put(lifeCycleTag,
                    phoneNum + "||=>" +
                            (TextUtils.isEmpty(oUserInfo.getName()) ? "" : oUserInfo.getName()) + "||=>" +
                            (TextUtils.isEmpty(oUserInfo.getRole()) ? "" : oUserInfo.getRole()) + "||=>" +
                            (!TextUtils.isEmpty(oUserInfo.getPersonalPhotoMin()) ? oUserInfo.getPersonalPhotoMin() : defaultPhoto) + "||=>" +
                            lifeCycleTag);
            lists.add(0, map);
            AppSharedPreferences.getInstance(context).setArray("LOGIN_INFOS", lists);
        }
        // The view is notified after the list is saved, on both paths.
        loginView.reloadDataFinish();
    }

    /*
     连接IM服务器
     */
    private void connectIm(GetUserInfoByTokenRsp userInfo, String token) {
        // Chooses the IM user id with the same parent-to-student rule as getToken, so the chat
        // token and the connected id follow the same identity.
        String imUserId = userInfo.getUserId();
        if (UserInfoByTokenService.currentUserIsParent(userInfo)) {
            StudentBaseInfo baseInfo = UserInfoByTokenService.getCurrentStudent(userInfo);
            if (baseInfo != null) {
                imUserId = baseInfo.getStudentId();
            }
        }
        // Connection outcomes are only logged, and none of them reaches the view.
        TeewonIM.connect(imUserId, token, new ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                ALog.i("连接融云成功 userid==" + userId);
            }

            @Override
            public void onError(ResultCode code) {
                ALog.i("--onNetError" + code);
            }

            @Override
            public void onTokenIncorrect() {
                ALog.i("--onTokenIncorrect");
            }
        });
    }

    /**
     * Phone login with a chosen role (loginType 2) against the role-aware endpoint. selectType is
     * sent as role and selectSchoolId as userId.
     */
    @Override
    public void doPhoneLogin(String userAccount, String dynamicCode, String selectType, String selectSchoolId) {
        TeewonIM.getInstance().logout();
        OkGo.<LoginTokenRsp>post("https://www.campus-app.example/startM/StartRegisterUser_loginNewRole.do?")
                .params("loginType", 2)
                .params("phone", userAccount)
                .params("dynamicCode", dynamicCode)
                .params("role", selectType)
                .params("userId", selectSchoolId)
                .tag(this)
                .cacheKey("UserDetailInfo_")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<LoginTokenRsp>(LoginTokenRsp.class) {
                    @Override
                    public void onSuccess(LoginTokenRsp loginTokenRsp, Call call, Response response) {
                        // A non-empty token is added to OkGo's common headers as xbl-access-token,
                        // so later OkGo requests send it. UserInfoByTokenService.clear() runs
                        // before onLoginSuccess. The account argument is null here, while phone
                        // and code are passed.
                        if (loginTokenRsp!=null){
                            if (loginTokenRsp.getToken()!=null&&!TextUtils.isEmpty(loginTokenRsp.getToken())){
                                HttpHeaders headers = new HttpHeaders();
                                headers.put("xbl-access-token",loginTokenRsp.getToken());
                                OkGo.getInstance().addCommonHeaders(headers);
                            }
                            UserInfoByTokenService.clear();
                            loginView.onLoginSuccess(loginTokenRsp, null, "", userAccount, dynamicCode, "2");
                        }else {
                            // A null body is reported with the login_error_tip_code_is_empty
                            // string resource.
                            loginView.onNetError(MyApplication.getAppContext().getString(R.string.login_error_tip_code_is_empty));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Uses the same register-dialog rule as the plain phone login.
                        if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("注册")) {
                            loginView.showRegisterDialog();
                        } else {
                            loginView.onNetError(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Password login with a chosen role. It uses the same encoding, exception handling and
     * progress callbacks as the two-argument doOtherLogin, but targets the role-aware endpoint
     * with role and userId added.
     */
    @Override
    public void doOtherLogin(String userAccount, String password, String selectType, String selectSchoolId) {
        try {
            final String userPwd = Des3.encode(password);
            TeewonIM.getInstance().logout();
            OkGo.<LoginTokenRsp>post("https://www.campus-app.example/startM/StartRegisterUser_loginNewRole.do?")
                    .params("loginType", 1)
                    .params("regUserName", userAccount)
                    .params("password", userPwd)
                    .params("role",selectType)
                    .params("userId",selectSchoolId)
                    .tag(this)
                    .cacheKey("UserDetailInfo_")
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new AbstractJsonCallback<LoginTokenRsp>(LoginTokenRsp.class) {
                        @Override
                        public void onAfter(@Nullable LoginTokenRsp loginTokenRsp, @Nullable Exception e) {
                            super.onAfter(loginTokenRsp, e);
                            loginView.onNetAfter();
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            loginView.onNetBefore();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            loginView.onNetError(e.getLocalizedMessage());
                        }

                        @Override
                        public void onSuccess(LoginTokenRsp loginTokenRsp, Call call, Response response) {
                            // 添加token到header
                            if (loginTokenRsp != null) {
                                // Only a non-empty token changes the common headers. Without one,
                                // later requests keep whatever headers were set before.
                                if (loginTokenRsp.getToken()!=null&&!TextUtils.isEmpty(loginTokenRsp.getToken())){
                                    HttpHeaders headers = new HttpHeaders();
                                    headers.put("xbl-access-token",loginTokenRsp.getToken());
                                    OkGo.getInstance().addCommonHeaders(headers);
                                }
                                UserInfoByTokenService.clear();
                                // Like the plain password login, this passes the raw password and
                                // the type marker "1", after clearing UserInfoByTokenService.
                                loginView.onLoginSuccess(loginTokenRsp, userAccount, password, null, null, "1");
                            } else {
                                loginView.onNetError(MyApplication.getAppContext().getString(R.string.login_error_tip_code_is_empty));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
