/*
 * Reports whether removing the download with the given int id succeeded or failed.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

public interface IRemoveDownloadCallable {
    void onSuccess(int id);

    void onFailed(int id);
}
