/*
 * Holds the license manager, assess manager and context that AuthorizationCallback later reads
 * through SerialNumberCallback.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

/**
 * 引擎初始化后取引擎序列号, 再由 SerialNumberCallback 带序列号重新申请授权
 */
class EngineInitCallback implements IInitEngineListener {

    final LicenseManagerImpl licenseManager;
    final IAssessManager assessManager;
    final Context context;

    EngineInitCallback(LicenseManagerImpl licenseManager, IAssessManager assessManager, Context context) {
        this.licenseManager = licenseManager;
        this.assessManager = assessManager;
        this.context = context;
    }

    @Override
    public void onSucess() {
        // Wrapping this object in SerialNumberCallback is what carries those three fields on to
        // the authorization step.
        assessManager.obtainAiSpeechLicense(context, new SerialNumberCallback(this));
    }
}
