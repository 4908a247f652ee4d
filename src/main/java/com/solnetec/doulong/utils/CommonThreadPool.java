/*
 * Lazily creates one shared pool of three threads. Tasks beyond three wait in the pool's queue
 * until a thread is free.
 */
package com.solnetec.doulong.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for downloads and other long tasks.
 */
public class CommonThreadPool {
    private static CommonThreadPool threadPool;
    private final ExecutorService fixedPool = Executors.newFixedThreadPool(3);

    /**
     * The method is synchronized so two threads calling it first cannot each create a pool.
     */
    public static synchronized CommonThreadPool getThreadPool() {
        if (threadPool == null) {
            threadPool = new CommonThreadPool();
        }
        return threadPool;
    }

    public void addFixedTask(Runnable task) {
        fixedPool.execute(task);
    }
}
