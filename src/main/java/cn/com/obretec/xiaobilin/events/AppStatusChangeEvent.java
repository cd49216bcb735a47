/*
 * Carries one AppStatusEnum value from the poster to subscribers; the value is fixed at
 * construction.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.models.AppStatusEnum;

public class AppStatusChangeEvent {
    private AppStatusEnum status;

    public AppStatusChangeEvent(AppStatusEnum status) {
        this.status = status;
    }

    public AppStatusEnum getStatus() {
        return status;
    }
}
