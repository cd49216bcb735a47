/*
 * entrySpace takes an auth token and reports through IGotoWebviewListener, while getCurrentTime
 * reports through IGetCurrentTimeListener.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

public interface IGetCurrentTimeManager {
    void entrySpace(Context context, String X_Auth_Token, IGotoWebviewListener gotoWebviewListener);

    void getCurrentTime(Context context, IGetCurrentTimeListener uiListener);
}
