/*
 * Receives the device serial number once the engine is set up. On arm devices it sends a type "2"
 * licence request carrying the serial; an empty serial is stored as result "0".
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.text.TextUtils;

import com.zalbera.service.command.CommandUtil;

class SerialNumberCallback implements IGetSerialNumberListener {
	
	final EngineInitCallback callback;

	SerialNumberCallback(EngineInitCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onGetSerialNumber(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// Other ABIs, x86 included, send nothing and store nothing.
			if (CommandUtil.getOSABI().equals("arm")) {
				SpeechLicenceReq condition = this.callback.licenseManager.buildLicenceRequest(this.callback.context, "2", msg);
				this.callback.licenseManager.GetSpeechAuthorization(condition, new AuthorizationCallback(this, msg));
			}

		} else {
			this.callback.licenseManager.saveLicenseInfo("0", "Not get SericalNumber");
		}
	}
}
