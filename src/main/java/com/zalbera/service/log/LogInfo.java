/*
 * Serializable base for log records, holding a record time kept as the string the caller sets.
 */
package com.zalbera.service.log;

import java.io.Serializable;

/**
 * Base of the log records (HttpLogInfo).
 */
public class LogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String recordLogTime;

    public void setRecordLogTime(String recordLogTime) {
        this.recordLogTime = recordLogTime;
    }

}
