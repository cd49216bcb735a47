/*
 * Receives the result of a type-2 authorization request and writes it through the
 * LicenseManagerImpl that it reaches via callback.callback.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 带序列号的授权申请 (type "2") 的结果: 保存服务器给出的结果, 只有服务器允许 ("1") 时才创建引擎
 */
class AuthorizationCallback implements IGetspeechAuthorizationListener {

    final SerialNumberCallback callback;
    final String serialNumber;

    AuthorizationCallback(SerialNumberCallback callback, String serialNumber) {
        this.callback = callback;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onSuccess(SpeechLicenceManagerRsp rsp) {
        EngineInitCallback engineCallback = callback.callback;
        // Even a null response writes a record, with result "0" and a fixed error text in the
        // place of a serial.
        if (rsp == null) {
            engineCallback.licenseManager.saveLicenseInfo("0", "Error return Value");
        } else if ("1".equals(rsp.getResult())) {
            engineCallback.licenseManager.saveLicenseInfo("1", serialNumber);
            engineCallback.assessManager.obtainAiSpeechEngine(engineCallback.context, null);
        } else {
            // Any other result is stored exactly as the server sent it, with the server's licence
            // sequence instead of the local serial number.
            engineCallback.licenseManager.saveLicenseInfo(rsp.getResult(), rsp.getLicenceSeq());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // A failed call also saves "0", and the code and msg are dropped.
        callback.callback.licenseManager.saveLicenseInfo("0", "Not allow register");
    }
}
