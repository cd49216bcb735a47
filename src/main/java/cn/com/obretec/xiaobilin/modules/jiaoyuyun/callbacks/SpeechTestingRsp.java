/*
 * Response model that adds a single testingResult string to BaseResponse;
 * ISpeechTestingListener.onSuccess receives this type.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.aischool.service.entity.BaseResponse;

/**
 * 语音测评应答: 测评结果 (原样回传给页面)
 */
public class SpeechTestingRsp extends BaseResponse<SpeechTestingRsp> {
    private static final long serialVersionUID = 1L;

    private String testingResult;

    public String getTestingResult() {
        return testingResult;
    }

    public void setTestingResult(String testingResult) {
        this.testingResult = testingResult;
    }
}
