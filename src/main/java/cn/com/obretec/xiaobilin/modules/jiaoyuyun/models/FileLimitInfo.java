/*
 * Serializable holder for an upload limit type and per-kind caps on images, audio and video. The
 * caps are ints that default to 0, so a cap that was never set reads as zero rather than as
 * missing. limitType stays null until set.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import java.io.Serializable;

/**
 * 页面传来的上传限制: 类型及图片/音频/视频的数量上限
 */
public class FileLimitInfo implements Serializable {
    private String limitType;
    private int imgLimit;
    private int audioLimit;
    private int videoLimit;

    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public int getImgLimit() {
        return imgLimit;
    }

    public void setImgLimit(int imgLimit) {
        this.imgLimit = imgLimit;
    }

    public int getAudioLimit() {
        return audioLimit;
    }

    public void setAudioLimit(int audioLimit) {
        this.audioLimit = audioLimit;
    }

    public int getVideoLimit() {
        return videoLimit;
    }

    public void setVideoLimit(int videoLimit) {
        this.videoLimit = videoLimit;
    }
}
