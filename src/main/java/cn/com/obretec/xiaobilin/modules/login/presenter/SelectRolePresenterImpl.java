/*
 * After a role is chosen, fetches a chat token for the chosen identity and connects to the IM
 * server, reporting success or failure to the ISelectRoleView. getToken picks the identity, using
 * the current student for a parent when one is found. On success, connectIm repeats that choice
 * for the IM user id before getTokenSuccess is called. Connection results are only logged.
 */
package cn.com.obretec.xiaobilin.modules.login.presenter;

import android.os.Build;

import androidx.annotation.Nullable;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.login.LoginContract;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.zalbera.imsdk.imkit.TeewonIM;
import com.zalbera.imsdk.imlib.core.callback.ConnectCallback;
import com.zalbera.imsdk.imlib.core.enums.ResultCode;
import com.zalbera.imsdk.imlib.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

public class SelectRolePresenterImpl implements LoginContract.ISelectRolePresenter {

    LoginContract.ISelectRoleView selectRoleView;

    public SelectRolePresenterImpl(LoginContract.ISelectRoleView selectRoleView){
        this.selectRoleView = selectRoleView;
    }

    /**
     * Sends the chosen name, small photo and id, plus Build.DEVICE and the device id. The view's
     * callbacks take no arguments, so userInfo is not passed back.
     */
    public void getToken(final GetUserInfoByTokenRsp userInfo) {
        String userId = userInfo.getUserId();
        String userName = userInfo.getUserName();
        String userPhoto = userInfo.getPersonalPhotoMin();
        //判断是教师登录还是父母登录 更改IM登录的token userName  photo
        if (UserInfoByTokenService.currentUserIsParent(userInfo)) {//家长登录
            StudentBaseInfo baseInfo = UserInfoByTokenService.getCurrentStudent(userInfo);
            // Without a current student, the parent's own id, name and photo are kept.
            if (baseInfo!=null) {
                userId = baseInfo.getStudentId();
                userName =baseInfo.getStudentName();
                userPhoto = baseInfo.getStudentPhotoMin();
            }
        }
        OkGo.<String>get("https://www.campus-app.example/commonM/CommonChat_getChatToken.do?")
                .params("userName",userName)
                .params("personPhoto",userPhoto)
                .params("userId",userId)
                .params("deviceName", Build.DEVICE)
                .params("deviceNumber", DeviceUtils.getDeviceId(MyApplication.getAppContext()))
                .tag(this)
                .cacheKey("GetToken")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class){

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        selectRoleView.getTokenError();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // getTokenSuccess follows connectIm at once and does not wait for the
                        // ConnectCallback.
                        connectIm(userInfo,s);
                        selectRoleView.getTokenSuccess();
                    }
                });
    }

    /*
     连接IM服务器
     */
    private void connectIm(GetUserInfoByTokenRsp userInfo,String token) {
        String imUserId = userInfo.getUserId();
        if (UserInfoByTokenService.currentUserIsParent(userInfo)) {//家长登录
            StudentBaseInfo baseInfo = UserInfoByTokenService.getCurrentStudent(userInfo);
            if (baseInfo != null) {
                imUserId = baseInfo.getStudentId();
            }
        }
        // The callback only logs, so a wrong token or a connect error never reaches
        // selectRoleView.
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

}
