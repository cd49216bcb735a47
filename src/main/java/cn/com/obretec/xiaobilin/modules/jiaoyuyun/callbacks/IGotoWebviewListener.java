/*
 * Outcome of moving into the web view, with no details either way.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IGotoWebviewListener {
    void gotoWebviewSuccess();

    void gotoWebviewFailed();
}
