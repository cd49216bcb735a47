/*
 * Two stop modes that carry boxed Integer codes, auto 0 and hand 1, read through getValue.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 下载停止方式: auto 为系统暂停(可自动恢复), hand 为用户手动暂停
 */
public enum DownloadStopMode {
    auto(0), hand(1);

    private Integer value;

    DownloadStopMode(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
