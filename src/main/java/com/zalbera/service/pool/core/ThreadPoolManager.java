/*
 * Runs ServiceTask objects on executors chosen by each task's IPoolParameter. One
 * ServiceThreadPool is created per distinct parameter on first use and kept in threadPoolMap under
 * a lock. When a pool rejects a ServiceTask, the shared handler puts it into serviceTaskQueue. A
 * single scheduler thread polls that queue every 50 ms and passes one task back through execute,
 * so rejected ServiceTasks are retried. removeTask looks in that retry queue first and then in the
 * pool's own queue, and the one instance is obtained through getInstance.
 */
package com.zalbera.service.pool.core;

import android.util.Log;

import com.zalbera.service.log.Logger;
import com.zalbera.service.pool.interfaces.IPoolParameter;
import com.zalbera.service.pool.interfaces.IThreadPoolManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类.
 * 
 */
public class ThreadPoolManager implements IThreadPoolManager {
    
    private static final String TAG               = ThreadPoolManager.class.getSimpleName();
    
    private static ThreadPoolManager instance;
    
    /**
     * 缓存线程池.
     */
    private final Map<IPoolParameter, ServiceThreadPool> threadPoolMap = new HashMap<IPoolParameter, ServiceThreadPool>();
    
    /**
     * 任务队列,以供定时线程定时从任务队列中取出任务进行调度.
     */
    private final LinkedBlockingQueue<ServiceTask<?>> serviceTaskQueue = new LinkedBlockingQueue<ServiceTask<?>>();
    
    /**
     * 定时从任务队列中取出任务进行调度的周期(毫秒).
     */
    private static final int   TASK_QOS_PERIOD = 50;
    

	
	/**
	 * 拒绝策略
	 */
	private final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
		// Rejected ServiceTasks are queued for the scheduled retry loop; any other Runnable is
		// neither run nor queued.
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if(r instanceof ServiceTask<?>){
				Log.i(TAG, "task is runnableTask,task = " + r);				
			    serviceTaskQueue.offer((ServiceTask<?>)r);	
			}
		}
	};
    
    /**
     *
     * 加载创建具体线程池的线程池配置，如线程池大小，keepAliveTime等.
     *
     */
    private class ServiceThreadPool extends ThreadPoolExecutor {
        /**
         * A queue size of 0 selects a SynchronousQueue, which hands each task straight to a
         * thread, so tasks beyond the maximum pool size are rejected at once. Any other size gives
         * a bounded ArrayBlockingQueue. Keep-alive is read in milliseconds, threads are named from
         * the parameter's string form, and rejections go to the shared handler.
         */
        public ServiceThreadPool(IPoolParameter data) {
            super(data.getCorePoolSize(), data.getMaximumPoolSize(),
                    data.getKeepAliveTime(), TimeUnit.MILLISECONDS, data
                            .getPoolQueueSize() == 0 ? new SynchronousQueue<Runnable>()
                            : new ArrayBlockingQueue<Runnable>(data
                                    .getPoolQueueSize()), new CommonThreadFactory(String.valueOf(data)), handler);
            allowCoreThreadTimeOut(data.isAllowCoreThreadTimeOut());
        }
    }
    
    private final Runnable runTaskThread = new Runnable() {
        private int count = 0;
        @Override
        public void run() {
            // poll does not block, so each 50 ms tick moves at most one task, about 20 per second;
            // a task rejected again re-enters the queue through the handler.
            ServiceTask<?> futureTask = serviceTaskQueue.poll();
            if (futureTask != null) {
                Log.i(TAG, "task is runnableTaskQueue poll futureTask = " + futureTask);
                execute(futureTask);
            }
            count++;
            // count passes 2000 on the 2001st tick, so pool state is logged roughly every 100
            // seconds (2001 × 50 ms).
            if(count > 2000){
                logRunningThreadsInfo();
                count = 0;
            }
        }
    };
    
    private final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(1);
    /**
     * Scheduling starts during construction with no initial delay; runTaskThread is declared
     * above, so it is already set when this initializer runs.
     */
    private final ScheduledFuture<?> taskHandler = scheduler
            .scheduleAtFixedRate(runTaskThread, 0, TASK_QOS_PERIOD,
                    TimeUnit.MILLISECONDS);
    
    /**
     * 私有化.
     */
    private ThreadPoolManager() {
    }
    
    /**
     * 创建新线程池或根据指定的行为规则{@link IPoolParameter}获取在池中的线程池.
     * 
     * @param poolParameter 线程池行为配置描述
     * @return 符合描述的线程池
     */
    private ServiceThreadPool createOrGetThreadPool(IPoolParameter poolParameter) {
        // Lookup and insert share one lock, so two threads with the same parameter cannot each
        // create a pool.
        synchronized (threadPoolMap) {
			ServiceThreadPool serviceThreadPool = threadPoolMap
					.get(poolParameter);
            if (serviceThreadPool == null) {
                serviceThreadPool = new ServiceThreadPool(poolParameter);
                threadPoolMap.put(poolParameter, serviceThreadPool);
            }
			return serviceThreadPool;
        }
    }
    
    /**
     * 获取ThreadPoolManager单例对象.
     * 
     * @return threadPoolManager
     */
    public static synchronized IThreadPoolManager getInstance(){
        if(instance == null){
            instance = new ThreadPoolManager();
        }
        
        return instance;
    }
    
    private void logRunningThreadsInfo(){
        // Holding the lock while iterating keeps a concurrent put from changing the key set
        // mid-loop.
        synchronized (threadPoolMap) {
        Set<IPoolParameter> keySet = threadPoolMap.keySet();
        Log.i(TAG, "threadPoolMap info start ==>");
        for (IPoolParameter iPoolParameter : keySet) {
            ServiceThreadPool serviceThreadPool = threadPoolMap.get(iPoolParameter);
            Log.i(TAG, "pool : " + serviceThreadPool + ";type : " + iPoolParameter);
        }
        }
        Log.i(TAG, "threadPoolMap info end ==>");
    }
    
    /**
     * 执行一个{@link ServiceTask}.
     * 
     * @param task 要执行的任务
     */
    @Override
    public <T> void execute(ServiceTask<T> task) {
        // A null task is ignored without logging.
        if (task != null) {
            /*
             * 获得这个任务的行为描述poolParameter 按照poolParameter的描述找到它匹配的ServiceThreadPool线程池
             * 如果没有则创建一个新的线程池 按照poolParameter的行为规则执行
             */
            ServiceThreadPool pool = createOrGetThreadPool(task.getPoolParameter());
            pool.execute(task);
        }
    }
    
    /**
     * 移除队列中的任务.
     * 
     * @param task
     *            the task
     */
    @Override
    public <T> boolean removeTask(ServiceTask<T> task) {
        // A null task counts as removed.
        if (task == null) {
            Logger.w(TAG, "execute mothod removeTask task is null.");
            return true;
        }
        ThreadPoolExecutor threadPool;
        synchronized (threadPoolMap) {
            threadPool = threadPoolMap.get(task.getPoolParameter());
        }
        boolean removeResult = false;
        // The loop body runs once because both branches break; with no pool created for the task's
        // parameter the result stays false.
        do {
            if(threadPool != null){                
                boolean contains = serviceTaskQueue.contains(task);
                if (contains) {//当前任务在任务缓存队列中
                    boolean remove = serviceTaskQueue.remove(task);// 从缓存队列中移除
                    removeResult = remove;
                } else {
                    // ThreadPoolExecutor.remove succeeds only while the task is still waiting in
                    // the pool's queue, not once a thread has started it.
                    removeResult = threadPool.remove(task);// 从线程池队列移除
                }
                break;
            }else{//对应的线程池不存在
                break;
            }
        }while(true);
        
        return removeResult;
    }
}
