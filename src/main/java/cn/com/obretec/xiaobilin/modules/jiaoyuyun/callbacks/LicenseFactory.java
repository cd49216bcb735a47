/*
 * Hands out the assessment and license managers by asking SingletonFactory for AssessManagerImpl
 * and LicenseManagerImpl, typed as their interfaces.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.base.SingletonFactory;

/**
 * 语音测评与授权管理的共享实例
 */
public class LicenseFactory {

    public static IAssessManager getAssessManager() {
        return SingletonFactory.getInstance(AssessManagerImpl.class);
    }

    public static ILicenseManager getLicenseManager() {
        return SingletonFactory.getInstance(LicenseManagerImpl.class);
    }
}
