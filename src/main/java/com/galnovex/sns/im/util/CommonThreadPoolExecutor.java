/*
 * An eagerly created singleton that hands runnables to one pool made by ThreadPoolManager; all
 * callers share that pool, and this class offers no way to shut it down.
 */
package com.galnovex.sns.im.util;

import java.util.concurrent.ExecutorService;

/**
 * The SDK's shared pool for short background tasks.
 */
public class CommonThreadPoolExecutor {
    private static final CommonThreadPoolExecutor instance = new CommonThreadPoolExecutor();

    private final ExecutorService executor = ThreadPoolManager.newThreadPool(
            CommonThreadPoolExecutor.class.getSimpleName(), 0, 4);

    private CommonThreadPoolExecutor() {
    }

    public static CommonThreadPoolExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
