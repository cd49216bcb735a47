/*
 * Mutable record for one download, holding its OkDownload task, URL and byte counters, with Lombok
 * generating the accessors. Equality and hash use the URL alone, so a probe carrying only a URL
 * matches the registered entry.
 */
package cn.com.obretec.xiaobilin.base.net.download;

import com.liulishuo.okdownload.DownloadTask;

import java.io.Serializable;

import lombok.Data;

@Data
public class DownloadTaskInfo implements Serializable {
    private DownloadTask task;
    //下载的url
    private String url;
    //总大小
    private long totalLength;
    //当前已下载的总进度
    private long currentLength;

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DownloadTaskInfo)) return false;
        final DownloadTaskInfo other = (DownloadTaskInfo) o;
        // canEqual keeps equality symmetric when a subclass overrides it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DownloadTaskInfo;
    }

    @Override
    public int hashCode() {
        final Object $url = this.getUrl();
        // Hash comes from the URL alone, consistent with equals. A null URL hashes to 59 + 43 =
        // 102.
        return 59 + ($url == null ? 43 : $url.hashCode());
    }

    @Override
    public String toString() {
        return "DownloadTaskInfo(task=" + this.getTask() + ", url=" + this.getUrl() + ", totalLength=" + this.getTotalLength() + ", currentLength=" + this.getCurrentLength() + ")";
    }
}
