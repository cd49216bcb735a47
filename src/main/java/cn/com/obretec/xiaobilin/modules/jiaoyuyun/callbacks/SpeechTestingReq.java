/*
 * Serializable speech-test request: a testing url, the reference text, the recording as a byte
 * array and a media type string. setFileItem and getFileItem keep and return the same array
 * reference, so later changes to the caller's array show through.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.io.Serializable;

/**
 * 语音测评请求: 测评文本与录音内容
 */
public class SpeechTestingReq implements Serializable {
    /**
     * Explicit, so the serialization id does not change when the compiler derives it from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    private String testingUrl;
    private String content;
    private byte[] fileItem;
    private String videoType;

    public String getTestingUrl() {
        return testingUrl;
    }

    public void setTestingUrl(String testingUrl) {
        this.testingUrl = testingUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getFileItem() {
        return fileItem;
    }

    public void setFileItem(byte[] fileItem) {
        this.fileItem = fileItem;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
