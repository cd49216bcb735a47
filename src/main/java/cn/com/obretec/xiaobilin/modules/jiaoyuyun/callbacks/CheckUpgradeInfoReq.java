/*
 * Serializable request bean carrying an app id and a version number, both null until they are set.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.io.Serializable;

/**
 * APP版本升级检查请求
 */
public class CheckUpgradeInfoReq implements Serializable {
    /**
     * A fixed serial version keeps stored forms readable after the class is rebuilt, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String versionNo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
