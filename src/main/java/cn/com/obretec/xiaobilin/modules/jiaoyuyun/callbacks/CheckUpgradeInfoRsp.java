/*
 * Response body for an app upgrade check, holding the package path, relative path, version number
 * and package size as plain strings with getters and setters.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.aischool.service.entity.BaseResponse;

/**
 * 功能：APP版本升级检查返回对象
 */
public class CheckUpgradeInfoRsp extends BaseResponse<CheckUpgradeInfoRsp> {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field starts null until set, and the size is kept as text, not as a number.
     */
    private String packagePath = null;
    private String relativePath;
    private String versionNo = null;
    private String packageSize = null;

    public String getPackagePath() {
        return this.packagePath;
    }

    public String getPackageSize() {
        return this.packageSize;
    }

    public String getRelativePath() {
        return this.relativePath;
    }

    public String getVersionNo() {
        return this.versionNo;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
