/*
 * Three pause notifications keyed by task id: paused, pause succeeded, and pause failed.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces;

public interface ITaskPauseCallable {
    void onPause(int id);

    void onPauseSuccess(int id);

    void onPauseFailed(int id);
}
