/*
 * Runs background tasks on one process-wide cached thread pool. getInstance creates it lazily with
 * double-checked locking on a volatile field. The pool starts threads on demand and reuses idle
 * ones, so submitted tasks run concurrently with no queue limit.
 */
package com.cs.csgamesdk.download.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池（单例），执行下载、检测等后台任务
 */
public class ThreadPoolManager {

    private static volatile ThreadPoolManager instance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
