/*
 * Adds only result and licenceSeq to what BaseResponse provides, and passes its own class as
 * BaseResponse's type argument.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.aischool.service.entity.BaseResponse;

/**
 * 授权应答: result "1" 允许, "-1" 拒绝; licenceSeq 为授权序列号
 */
public class SpeechLicenceManagerRsp extends BaseResponse<SpeechLicenceManagerRsp> {
    /**
     * Explicit, so Java serialization does not derive the id from the class shape.
     */
    private static final long serialVersionUID = 1L;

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
}
