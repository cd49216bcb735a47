/*
 * Runs work on one static cached pool whose daemon threads are named "ThreadUtil-n". There are two
 * forms: one that returns nothing, and one that returns a value. The value-returning form wraps
 * the Future in Result, whose get blocks until the work ends. sleepCurrentThread sleeps without
 * throwing a checked exception.
 */
package com.zalbera.service.pool;

import com.zalbera.service.pool.core.CommonThreadFactory;
import com.zalbera.service.pool.interfaces.ICallableExecuteWork;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs small pieces of work on a shared cached pool.
 */
public class ThreadUtil {

    /**
     * A cached pool reuses idle threads and creates new ones when none is free, with no upper
     * bound; threads idle for 60 seconds end.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(
            new CommonThreadFactory("ThreadUtil"));

    public static void execute(final IRunnableExecuteWork work) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                work.run();
            }
        });
    }

    /**
     * The result's get() waits for the work and rethrows its failure unchecked.
     */
    public static <T> Result<T> execute(final ICallableExecuteWork<T> work) {
        return new Result<T>(EXECUTOR.submit(new Callable<T>() {
            @Override
            public T call() {
                return work.run();
            }
        }));
    }

    public static void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see the interruption; the sleep
            // itself ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static class Result<T> {

        private final Future<T> future;

        Result(Future<T> future) {
            this.future = future;
        }

        public T get() {
            try {
                return future.get();
            } catch (InterruptedException e) {
                // The flag is set again before wrapping, so the interrupt is not lost to the
                // caller.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                // The ExecutionException is unwrapped, so the thrown RuntimeException's cause is
                // the work's own failure.
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
