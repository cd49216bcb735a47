/*
 * Serializable base whose status block is read through getServerResult; responseTime has a setter
 * here but no getter.
 */
package com.zalbera.aischool.service.entity;

import java.io.Serializable;

/**
 * 教育云接口应答的公共外壳: {"serverResult":{"resultCode":"0","resultMessage":"..."}, ...业务字段}。
 * responseTime 取自应答头 X-Bussiness-Time, 不在应答体中。
 */
public class BaseResponse<M> implements Serializable {
    /**
     * Fixed so that instances serialized earlier still read back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private ServerResult serverResult;
    private String responseTime;

    public ServerResult getServerResult() {
        return serverResult;
    }

    public void setServerResult(ServerResult serverResult) {
        this.serverResult = serverResult;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }
}
