/*
 * Called when an update check ends, with a flag that tells whether an update exists.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IUpdateCheckListener {
    void onCheckEnd(boolean hasUpdate);
}
