/*
 * Describes the settings of a fixed-size thread pool and hands out one shared instance per thread
 * count. Core and maximum size are both the requested count. Keep-alive, queue capacity and
 * core-thread timeout are the same for every instance.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import java.util.HashMap;
import java.util.Map;

/**
 * 固定大小线程池的参数, 按线程数缓存
 */
public class ThreadPoolParamter {
    /**
     * Cache keyed by thread count. It is read and written only inside the synchronized
     * getInstance, so a plain HashMap is enough.
     */
    private static Map<Integer, ThreadPoolParamter> instances = new HashMap<Integer, ThreadPoolParamter>();

    private int threadCount;

    private ThreadPoolParamter(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Repeated calls with the same count return the same object. For example, getInstance(4) twice
     * creates the object once and stores it under key 4.
     */
    public static synchronized ThreadPoolParamter getInstance(int threadCount) {
        ThreadPoolParamter instance = instances.get(threadCount);
        if (instance == null) {
            instance = new ThreadPoolParamter(threadCount);
            instances.put(threadCount, instance);
        }
        return instance;
    }

    public int getCorePoolSize() {
        return threadCount;
    }

    public long getKeepAliveTime() {
        return 60000L;
    }

    public int getMaximumPoolSize() {
        return threadCount;
    }

    public int getPoolQueueSize() {
        return 1000;
    }

    public boolean isAllowCoreThreadTimeOut() {
        return true;
    }
}
