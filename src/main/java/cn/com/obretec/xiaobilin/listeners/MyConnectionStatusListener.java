/*
 * Posts each non-null connection status on the default EventBus as an event holding the enum
 * constant's name, so subscribers receive plain strings.
 */
package cn.com.obretec.xiaobilin.listeners;

import com.zalbera.imsdk.imkit.TeewonIM;

import org.greenrobot.eventbus.EventBus;

import cn.com.obretec.xiaobilin.events.Event_RongYunStatus;

/**
 * IM 连接状态变化时发出 Event_RongYunStatus（状态名，如 NETWORK_UNAVAILABLE、KICKED_OFFLINE_BY_OTHER_CLIENT），由 MainActivity 处理
 */
public class MyConnectionStatusListener implements TeewonIM.ConnectionStatusListener {

    @Override
    public void onChanged(TeewonIM.ConnectionStatusListener.ConnectionStatus status) {
        // Null is dropped, since calling name() on it would throw.
        if (status != null) {
            EventBus.getDefault().post(new Event_RongYunStatus(status.name()));
        }
    }
}
