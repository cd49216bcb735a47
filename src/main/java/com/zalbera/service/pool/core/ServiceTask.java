package com.zalbera.service.pool.core;

import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.pool.interfaces.IPoolParameter;

/**
 * Runs one HttpTask on the pool that its pool parameter names.
 */
public class ServiceTask<T> implements Runnable {

    private final HttpTask<?, T> httpTask;

    public ServiceTask(HttpTask<?, T> httpTask) {
        this.httpTask = httpTask;
    }

    public IPoolParameter getPoolParameter() {
        return httpTask.getPoolParameter();
    }

    @Override
    public void run() {
        httpTask.run();
    }
}
