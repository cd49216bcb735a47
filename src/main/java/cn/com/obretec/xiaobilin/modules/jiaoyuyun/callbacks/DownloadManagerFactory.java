/*
 * Hands out DownloadManagerImpl.getInstance() typed only as IDownloadManager.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public class DownloadManagerFactory {

    public static IDownloadManager getDownloadManager() {
        return DownloadManagerImpl.getInstance();
    }
}
