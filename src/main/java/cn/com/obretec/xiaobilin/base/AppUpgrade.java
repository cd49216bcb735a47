/*
 * An event object carrying the Object_CommonVersionInfo for a newly found version; it only stores
 * and returns the value given to its constructor.
 */
package cn.com.obretec.xiaobilin.base;

import cn.com.obretec.xiaobilin.models.Object_CommonVersionInfo;

/**
 * 发现新版本（EventBus 事件）
 */
public class AppUpgrade {

    private Object_CommonVersionInfo commonVersionInfo_object;

    public AppUpgrade(Object_CommonVersionInfo commonVersionInfo_object) {
        this.commonVersionInfo_object = commonVersionInfo_object;
    }

    public Object_CommonVersionInfo getCommonVersionInfo_object() {
        return commonVersionInfo_object;
    }
}
