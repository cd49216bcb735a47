/*
 * Fetches the server's current time and uses its time of day as the Triple DES transport key, then
 * encrypts the current user's id with it and opens the web activity on the configured school
 * address. entrySpace drives the flow through getCurrentTime, which posts
 * "/ClientApi/getCurrentTime" and hands the reply to the listener it is given. The listener built
 * in entrySpace reports to gotoWebviewListener: success once the activity is started, failure when
 * the time or the user is missing or the request fails.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.DeviceUtils;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.encrypt.ThreeDESUtil;
import com.zalbera.service.utils.date.DateUtil;
import com.zalbera.service.utils.string.StringUtil;

/**
 * 
 * (获取服务器当前时间实现类)
 */
public class  GetCurrentTimeManagerImpl implements IGetCurrentTimeManager{
	private static final String TAG = GetCurrentTimeManagerImpl.class.getSimpleName();




	@Override
	public void entrySpace(final Context context  , String X_Auth_Token, final IGotoWebviewListener gotoWebviewListener) {
		getCurrentTime(context, new IGetCurrentTimeListener() {
			@Override
			public void onSuccess(GetCurrentTimeRsp result  ) {
				// The base address is read before the time check, so it is logged even when the
				// reply turns out to be unusable.
				String  maiSchoolUrl = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.maischool_ssi);
				ALog.i(TAG, "maiSchoolUrl = "+ maiSchoolUrl, true);

				if (result != null && result.getCurrentTime() != null) {
					// 设置3des加密的密钥
					ThreeDESUtil.setTransportKey(DateUtil.getHHmmssByDateTime(result.getCurrentTime()));
					// Without a current user holding a non-empty id the activity is not opened and
					// the caller is told of failure.
					User user = UserFactory.getUserManager().getCurrentUser();
					if (user != null && !StringUtil.isNull(user.getUserId())) {
						// Reads back the key set just above, so the key must be set before this
						// line; a stale key from an earlier call would be used otherwise.
						String userId = ThreeDESUtil.getEncryptString(ThreeDESUtil.getTransportKey(), user.getUserId());
                        StringBuilder sbMaiSchoolUrl = new StringBuilder(maiSchoolUrl);
                        // The query starts here with "?", so every later parameter must be joined
                        // with "&".
                        sbMaiSchoolUrl.append("?userId=").append(userId);
                        ALog.i(TAG, "enter webview url ===> " + sbMaiSchoolUrl.toString(), true);
                        Intent intent = new Intent(context,Faxian_jiaoyuyun_Activity.class);
                        Bundle bundle = new Bundle();
                        String goToUrl = DeviceUtils.getEnterUrl();
                        // With a base of B, encrypted id E and enter URL G the page gets
                        // "B?userId=E&gotoUrl=G"; with no enter URL it gets "B?userId=E".
                        if (!TextUtils.isEmpty(goToUrl)) {
                            bundle.putString("URL", sbMaiSchoolUrl.toString() + "&gotoUrl=" + goToUrl);
                        } else {
                            bundle.putString("URL", sbMaiSchoolUrl.toString());
                        }
                        ALog.i("pgq", "【=======进入主页=======】 web地址 = " + bundle.get("URL"), true);
                        intent.putExtras(bundle);
						context.startActivity(intent);
						// Reported only after startActivity returns, so the listener learns of
						// success once the activity has been requested.
						gotoWebviewListener.gotoWebviewSuccess();

					}else {
						ALog.w(TAG, "entrySpace get local user error, user data is null!");
						gotoWebviewListener.gotoWebviewFailed();
					}

				}else {
					ALog.w(TAG, "getCurrentTime error, result is null or  result.getCurrentTime() is null!"  );
					gotoWebviewListener.gotoWebviewFailed();
				}

			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				ALog.w(TAG, "entrySpace onFailed,  errorCode:"+ errorCode+"  errorMsg:" +errorMsg);
				// Shows the server's message to the user before reporting failure, so callers need
				// not show it again.
				SingletonFactory.getInstance(ToastManager.class).showMessage(errorMsg);
				gotoWebviewListener.gotoWebviewFailed();

			}
		});
	}

	@Override
	public void getCurrentTime(final Context context, final IGetCurrentTimeListener uiListener) {
		AischoolHttpUtil.callInterface("/ClientApi/getCurrentTime",
				GetCurrentTimeRsp.class, new ISimpleJsonCallable<GetCurrentTimeRsp>() {

					@Override
					public void onSuccess(GetCurrentTimeRsp result) {
						// A null listener is allowed; the reply is then dropped.
						if (uiListener != null) {
							uiListener.onSuccess(result );
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (uiListener != null) {
							uiListener.onFailed(errorCode, errorMsg);
						}
					}

				});
	}



}
