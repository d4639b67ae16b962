package com.galnovex.sns.im.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named thread pools. Tasks beyond the running workers wait in an unbounded queue, so a pool of
 * maximum size n runs at most n tasks at once, the others in order.
 */
public class ThreadPoolManager {

    public static ExecutorService newThreadPool(final String name, int coreSize, int maxSize) {
        int size = Math.max(1, maxSize);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(coreSize == 0);
        return executor;
    }
}
