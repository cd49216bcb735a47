/*
 * Gives callers the shared thread pool manager, the one HttpTask.start submits to.
 */
package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IThreadPoolManager;

public class ThreadPoolFactory {

    public static IThreadPoolManager getIThreadPoolManager() {
        return ThreadPoolManager.getInstance();
    }
}
