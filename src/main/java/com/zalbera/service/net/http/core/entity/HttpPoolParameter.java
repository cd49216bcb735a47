package com.zalbera.service.net.http.core.entity;

import com.zalbera.service.pool.interfaces.IPoolParameter;

/**
 * The pool that JSON requests run on: up to 10 threads, no queue (extra tasks wait in the
 * manager's retry queue).
 */
public class HttpPoolParameter implements IPoolParameter {

    private static final HttpPoolParameter INSTANCE = new HttpPoolParameter();

    private HttpPoolParameter() {
    }

    public static IPoolParameter getInstance() {
        return INSTANCE;
    }

    @Override
    public int getCorePoolSize() {
        return 5;
    }

    @Override
    public long getKeepAliveTime() {
        return 60000;
    }

    @Override
    public int getMaximumPoolSize() {
        return 10;
    }

    @Override
    public int getPoolQueueSize() {
        return 0;
    }

    @Override
    public boolean isAllowCoreThreadTimeOut() {
        return true;
    }
}
