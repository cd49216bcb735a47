/*
 * Two-string result holder: the recording's url and the test result text, each null until its
 * setter runs.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 回传给页面的录音地址与测评结果
 */
public class SpeechCallbackInfo {
    private String speechFileUrl;
    private String speechTestResult;

    public String getSpeechFileUrl() {
        return speechFileUrl;
    }

    public void setSpeechFileUrl(String speechFileUrl) {
        this.speechFileUrl = speechFileUrl;
    }

    public String getSpeechTestResult() {
        return speechTestResult;
    }

    public void setSpeechTestResult(String speechTestResult) {
        this.speechTestResult = speechTestResult;
    }
}
