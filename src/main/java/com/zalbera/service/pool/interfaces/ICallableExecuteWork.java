package com.zalbera.service.pool.interfaces;

/**
 * Work handed to ThreadUtil.execute that returns a value.
 */
public interface ICallableExecuteWork<T> {

    T run();
}
