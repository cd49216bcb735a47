/*
 * Reports success or failure of a re-download, identified by its int id.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

public interface IReDownloadCallable {
    void onSuccess(int id);

    void onFailed(int id);
}
