package com.zalbera.service.pool.interfaces;

/**
 * Describes a thread pool; ThreadPoolManager keeps one pool per parameter object.
 */
public interface IPoolParameter {

    int getCorePoolSize();

    long getKeepAliveTime();

    int getMaximumPoolSize();

    int getPoolQueueSize();

    boolean isAllowCoreThreadTimeOut();
}
