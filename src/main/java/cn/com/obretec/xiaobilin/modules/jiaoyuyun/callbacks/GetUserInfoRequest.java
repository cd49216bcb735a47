/*
 * Fetches the signed-in user's profile from "/ClientApi/getUserInfo" and writes it into the stored
 * current user. send posts the request; on success onReceiveData copies name, class, school,
 * portrait and gender onto the current user, saves it back and notifies the listener, and on
 * failure the server message is shown as a toast before the listener hears of it.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;

public class GetUserInfoRequest {
    private static final String TAG = GetUserInfoRequest.class.getSimpleName();
    private IGetUserInfoRequestListener listener;

    public GetUserInfoRequest(IGetUserInfoRequestListener listener){
        this.listener=listener;
    }

    /**
     * Called from the success callback of send, and may also be called directly with a reply
     * already in hand.
     */
    public void onReceiveData(UserInfoRsp result ){
        User user = UserFactory.getUserManager().getCurrentUser ();
        // With no current user the data is discarded and the listener is not called, so a caller
        // waiting on it gets no answer.
        if (user == null) {
            return;
        }
        user.setUserName(result.getUserInfo().getUserName());
        user.setClassId(result.getUserInfo().getClassId());
        user.setClassName(result.getUserInfo().getClassName());
        user.setSchoolId(result.getUserInfo().getSchoolId());
        user.setSchoolName(result.getUserInfo().getSchoolName());
        user.setPortraitUrl(result.getUserInfo().getPortraitUrl());
        user.setGender(result.getUserInfo().getGender());
        // Writes the changed user back so later reads through the user manager see the new
        // profile.
        UserFactory.getUserManager().setCurrentUser(user);
        if (listener != null) {
            listener .onSuccess(result);
        }
    }

    public void send()  {
        AischoolHttpUtil.callInterface("/ClientApi/getUserInfo", UserInfoRsp.class,
                new ISimpleJsonCallable<UserInfoRsp>() {

                    @Override
                    public void onSuccess(UserInfoRsp result) {
                        ALog.i(TAG, "getUserInfo result = " + result.toString(), false);
                        onReceiveData(result );
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        ALog.i(TAG, "getUserInfo onFailed errorMsg " + errorMsg, false);
                        // The toast is shown even when no listener is set.
                        SingletonFactory.getInstance(ToastManager.class).showMessage(errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }

                });
    }
}
