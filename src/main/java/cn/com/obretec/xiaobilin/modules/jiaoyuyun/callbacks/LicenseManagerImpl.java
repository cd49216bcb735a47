/*
 * Decides and records whether the AI speech engine is licensed on this device.
 * aiSpeechVerification builds a type "1" request from the device ID, the Wi-Fi MAC and the current
 * user's school and class, then sends it. handleLicenseResponse turns the reply into a stored
 * result and licence sequence, or starts the engine through EngineInitCallback when the result is
 * neither "1" nor "-1". The stored record lives in logic.db and is replaced on each save, and
 * isAiSpeechCanUsed reads it back. getAiSpeechOnOffType works out the switch value and caches it
 * in onOffType.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.text.TextUtils;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.command.CommandUtil;
import com.zalbera.service.db.DaoManagerFactory;
import com.zalbera.service.utils.string.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseManagerImpl implements ILicenseManager{
	
	/**
	 * DAO for the license table in logic.db under the app's database directory; every read and
	 * write in this class goes through it.
	 */
	private LicenseInfoDao licenseInfoDao = DaoManagerFactory.getDaoManger(InternalStorageFileDirectory.database.getValue()+"logic.db").getDataHelper(LicenseInfoDao.class, LicenseInfo.class);
	/**语音服务的开关类型*/
	private String onOffType = "";
	
	@Override
	public void GetSpeechAuthorization(SpeechLicenceReq condition,
			IGetspeechAuthorizationListener origLis) {
		GetspeechAuthorizationRequest req = new GetspeechAuthorizationRequest(condition, origLis);
		req.send();
	}

	@Override
	public void aiSpeechVerification(final Context context) {
		// Type "1" with no licence sequence marks the first authorization request;
		// SerialNumberCallback later sends type "2" carrying the serial number.
		SpeechLicenceReq req = buildLicenceRequest(context, "1", null);
		GetSpeechAuthorization(req, new IGetspeechAuthorizationListener() {
			@Override
			public void onSuccess(SpeechLicenceManagerRsp rsp) {
				handleLicenseResponse(context, rsp);
			}
			@Override
			public void onFailed(int code, String msg) {
				// Any request failure is stored as result "0", which isAiSpeechCanUsed treats as
				// not usable.
				saveLicenseInfo("0", "Not allow register");
			}
		});
	}

	@Override
	public String getAiSpeechOnOffType() {
		// Computed only while the cache is empty, so an empty or null outcome is worked out again
		// on the next call.
		if (StringUtil.isNull(getOnOffType())) {
			String onOffTyep = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.speech_lincense_onoff);
			if (!StringUtil.isNull(onOffTyep)) {
				Map<String, String> map = new HashMap<String, String>();
				//pad:0,pc:1
				String[] onOffArray = onOffTyep.split(",");
				// Expects a list like "pad:0,pc:1" and uses the value for "pad". It falls back to
				// "1" when that key is absent or the setting has a single entry. Each entry needs
				// a colon, or split(":")[1] throws.
				if (onOffArray.length > 1) {
					for (String entry : onOffArray) {
						map.put(entry.split(":")[0], entry.split(":")[1]);
					}
					String value = map.get("pad");
					if (StringUtil.isNull(value)) {
						setOnOffType("1");
					} else {
						setOnOffType(value);
					}
				} else {
					setOnOffType("1");
				} 
			} else {
				setOnOffType(onOffTyep);
			}

			// These checks override the config: an empty testing address forces "0", and an x86
			// ABI then forces "1", winning over both.
			if(StringUtil.isNull(LicenseFactory.getAssessManager().getTestingAddressPort())){
				setOnOffType("0");
			}
			if(CommandUtil.getOSABI().equals("x86")){
				setOnOffType("1");
			}
		}
		return getOnOffType();
	}

	@Override
	public boolean isAiSpeechCanUsed() {
		LicenseInfo info = queryLicenseInfo();
		// Usable only when the stored result is "1" and a licence sequence is present; the blank
		// default from queryLicenseInfo fails this test.
		if ("1".equals(info.getResult()) && !TextUtils.isEmpty(info.getLicenceSeq())) {
			ALog.i("LicenseManagerImpl","isAiSpeechCanUsed true", false);
			return true;
		} else {
			ALog.i("LicenseManagerImpl","isAiSpeechCanUsed false", false);
			return false;
		}		
	}

	@Override
	public LicenseInfo queryLicenseInfo() {
		// Returned as a blank default when the table has no rows, so an empty table gives callers
		// an object rather than null.
		LicenseInfo info = new LicenseInfo();     
		List<LicenseInfo> infos = licenseInfoDao.query(null, LicenseInfo.class);
		if (infos == null || infos.isEmpty()) {
			ALog.i("LicenseManagerImpl","queryLicenseInfo info "+info.toString(), false);
			return info;
		}
		if (infos.get(0) != null) {
			ALog.i("LicenseManagerImpl","queryLicenseInfo infos 0 = "+infos.get(0).toString(), false);
		}
		return infos.get(0);
	}

	@Override
	public void saveLicenseInfo(String result, String licenceSeq) {
		ALog.i("LicenseManagerImpl","saveLicenseInfo result = " + result + " ;result =  "+ result, false);
		// The delete runs before the insert so that the first row read by queryLicenseInfo is the
		// newly saved one.
		licenseInfoDao.delete(null);
		LicenseInfo info = new LicenseInfo();
		info.setResult(result);
		info.setLicenceSeq(licenceSeq);
		licenseInfoDao.insert(info);
	}
	
	private void handleLicenseResponse(Context context, SpeechLicenceManagerRsp rsp) {
		if (rsp != null) {
			String licenceSeq = rsp.getLicenceSeq();
			// "1" with a sequence stores it and starts the engine, and "1" without one stores a
			// placeholder text. "-1" stores the denial. Anything else tries the engine through
			// EngineInitCallback, which goes on to request a serial-based licence.
			if ("1".equals(rsp.getResult())) {
				if (!TextUtils.isEmpty(licenceSeq)) {
					saveLicenseInfo("1", licenceSeq);
					(SingletonFactory.getInstance(AssessManagerImpl.class)).initEngine(context, new IInitEngineListener() {
						@Override
						public void onSucess() {
						}	
					});
				} else {
					saveLicenseInfo("1","licenceSeq is NULL");
				}
			} else if("-1".equals(rsp.getResult())) {
				saveLicenseInfo("-1", licenceSeq);
			} else {
				IAssessManager iAssessManager = (SingletonFactory.getInstance(AssessManagerImpl.class));
				iAssessManager.initEngine(context, new EngineInitCallback(this, iAssessManager,context));
			}
		} else {
			saveLicenseInfo("0", "Error return Value");
		}
	}
	
	/**
	 * Package-private so SerialNumberCallback can build the type "2" request with a serial number
	 * as licenceSeq.
	 */
	final SpeechLicenceReq buildLicenceRequest(Context context, String type, String licenceSeq) {
		byte[] szId = new byte[1024];
		AIEngine.aiengine_get_device_id(szId, context.getApplicationContext());
		// trim() also strips the zero bytes left at the end of the 1024-byte buffer, since
		// String.trim removes every char at or below a space.
		String deviceId = new String(szId).trim();

        String mac = WifiManagerFactory.getWifiManager(context).getMac();
		User userInfo = UserFactory.getUserManager().getCurrentUser();
		SpeechLicenceReq req = new SpeechLicenceReq();
		req.setDeviceId(deviceId);
		req.setMac(mac);
		req.setType(type);
		req.setModuleType("1");
		if (!TextUtils.isEmpty(licenceSeq)) {
			req.setLicenceSeq(licenceSeq);
		}
		// School and class IDs stay unset when no user is logged in.
		if (userInfo != null) {
			req.setSchoolId(userInfo.getSchoolId());
			req.setClassId(userInfo.getClassId());
		}
		return req;
	}
	
	private String getOnOffType() {
		ALog . i ( "LicenseManagerImpl","getOnOffTyep onOffTyep = "+onOffType, false);
		return onOffType;
	}

	private void setOnOffType(String onOffType) {
		this.onOffType = onOffType;
	}
}
