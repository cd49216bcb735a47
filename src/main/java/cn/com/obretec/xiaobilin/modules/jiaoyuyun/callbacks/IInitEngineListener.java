/*
 * Completion of engine init; the method is spelled onSucess and there is no failure case.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IInitEngineListener {
    void onSucess();
}
