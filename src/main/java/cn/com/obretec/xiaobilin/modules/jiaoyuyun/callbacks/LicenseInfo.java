/*
 * Plain holder for a stored license outcome: a result string and its licence sequence, both null
 * until set. toString prints both fields.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 本地保存的授权结果 (logic.db 的 t_licenseInfo 表)
 */
public class LicenseInfo {
    private String result;
    private String licenceSeq;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLicenceSeq() {
        return licenceSeq;
    }

    public void setLicenceSeq(String licenceSeq) {
        this.licenceSeq = licenceSeq;
    }

    @Override
    public String toString() {
        return "LicenseInfo [result=" + result + ", licenceSeq=" + licenceSeq + "]";
    }
}
