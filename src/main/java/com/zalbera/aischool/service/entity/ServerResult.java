/*
 * Holds a server reply's result code and message as plain serializable properties; the code is a
 * string that SuccessCode.contain can test for success.
 */
package com.zalbera.aischool.service.entity;

import java.io.Serializable;

/**
 * 接口处理结果: 结果码 (见 SuccessCode) 与说明
 */
public class ServerResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
