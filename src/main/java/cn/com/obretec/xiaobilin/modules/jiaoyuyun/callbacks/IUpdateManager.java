/*
 * Receives a download url, a version string and a long size through a single setter.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IUpdateManager {
    void setDownLoadInfo(String url, String version, long size);
}
