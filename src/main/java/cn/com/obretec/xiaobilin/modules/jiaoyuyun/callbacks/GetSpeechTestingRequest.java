/*
 * Sends a speech testing request to a "/Testing" endpoint and relays the parsed reply to the
 * listener. send marks the request with video type "2", picks the base address from the request
 * or, when it has none, from app configuration, and posts it.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.utils.string.StringUtil;

public class GetSpeechTestingRequest {
	private SpeechTestingReq request;
	private ISpeechTestingListener listener;

	public GetSpeechTestingRequest(SpeechTestingReq request,
			ISpeechTestingListener listener ) {
		super();
		this.request = request;
		this.listener = listener;
	}

	public void send() {
		if (request != null) {
			request.setVideoType("2");
		}
		String strTestingUrl;
		// An empty request URL falls back to the configured testing address; "/Testing" is
		// appended in both cases.
		if (StringUtil.isNull(request.getTestingUrl())) {
			strTestingUrl = SingletonFactory.getInstance(AppConfigUtil.class)
					.getValue(AppConfigurator.testing_address_port)
					+ "/Testing";
		} else {
			strTestingUrl = request.getTestingUrl() + "/Testing";
		}
		ALog.i("语音测评地址：" + strTestingUrl, false);
		AischoolHttpUtil.sendRequest(request, strTestingUrl ,
				SpeechTestingRsp.class,
				new ISimpleJsonCallable<SpeechTestingRsp>() {

					@Override
					public void onSuccess(SpeechTestingRsp result) {
						// A null reply calls neither listener method, so the caller hears nothing
						// in that case.
						if (result != null && listener != null) {
							listener.onSuccess(result);
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (listener != null) {
							listener.onFailed(errorCode, errorMsg);
						}
					}

				});

	}

}
