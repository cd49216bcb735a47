/*
 * Three cancel notifications keyed by task id: cancel succeeded, cancel failed, and canceled.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

public interface ITaskCancelCallable {
    void onCancelSuccess(int id);

    void onCancelFailed(int id);

    void onCanceled(int id);
}
