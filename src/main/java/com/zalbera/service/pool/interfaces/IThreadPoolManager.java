/*
 * Runs ServiceTasks on pools chosen by their pool parameter, and can remove a task.
 */
package com.zalbera.service.pool.interfaces;

import com.zalbera.service.pool.core.ServiceTask;

public interface IThreadPoolManager {

    <T> void execute(ServiceTask<T> task);

    <T> boolean removeTask(ServiceTask<T> task);
}
