package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Huawei HMS agent's ThreadUtil: runs work off the caller's thread.
 */
public enum ThreadUtil {
    INST;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "hms-agent");
        thread.setDaemon(true);
        return thread;
    });

    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }
}
