package com.zalbera.service.pool.interfaces;

/**
 * Work handed to ThreadUtil.execute that returns nothing.
 */
public interface IRunnableExecuteWork {

    void run();
}
