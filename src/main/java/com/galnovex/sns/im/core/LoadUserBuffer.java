/*
 * Queues user ids and loads each one on a single daemon background thread, which hands it to the
 * user provider's loadUser. getInstance creates the singleton and starts that thread. add enqueues
 * an id unless it is empty, already waiting, or the queue already holds 100 entries. shunDown
 * stops the loop and clears the singleton, so the next getInstance builds and starts a fresh one.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public class LoadUserBuffer {
    private static final String TAG = LoadUserBuffer.class.getSimpleName();
    public static final int MAX_USER_SIZE = 100;

    private ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<String>(
            MAX_USER_SIZE);

    private volatile boolean done = false;

    private Thread executeThread;

    private static LoadUserBuffer instance;

    private LoadUserBuffer() {
        // 执行用户数据加载任务
        executeThread = new Thread("MessageSendManage") {

            @Override
            public void run() {
                executeLoad(this);
            }

        };
        executeThread.setDaemon(true);
    }

    public static synchronized LoadUserBuffer getInstance() {
        if (instance == null) {
            instance = new LoadUserBuffer();
            instance.startUp();
        }
        return instance;
    }

    private void executeLoad(Thread thread) {
        for (; ; ) {
            // The loop exits once shunDown sets done, or when the thread running it is no longer
            // this buffer's executeThread.
            if (done || executeThread != thread) {
                break;
            }
            String userId = nextUserId();
            if (!TextUtils.isEmpty(userId)) {
                // 远程获取用户数据
                YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
            }
        }
    }

    public void shunDown() {
        done = true;
        executeThread.interrupt();
        LoadUserBuffer.instance = null;
    }

    private String nextUserId() {
        if (done) {
            return null;
        }
        String userId = null;
        try {
            // take blocks until an id arrives. An interrupt, such as the one shunDown sends, is
            // logged and yields null, which executeLoad skips before rechecking done.
            userId = queue.take();
        } catch (InterruptedException e) {
            YYIMLogger.d(TAG, e);
        }
        return userId;
    }

    private void startUp() {
        done = false;
        executeThread.start();
    }

    public boolean add(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        boolean bFind = false;
        // The duplicate check scans the queue linearly, so an id already waiting is not queued
        // twice, while an id the thread has already taken can be queued again.
        if (queue != null && queue.size() > 0) {
            Iterator<String> it = queue.iterator();
            while (it.hasNext()) {
                String id = it.next();
                if (id.equals(userId)) {
                    bFind = true;
                    break;
                }
            }
        }
        if (!bFind) {
            if (queue != null) {
                boolean isSuccess = queue.offer(userId);
                if (!isSuccess) {
                    YYIMLogger.d(TAG, "加载人员数据到达最大限制数量" + MAX_USER_SIZE);
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
