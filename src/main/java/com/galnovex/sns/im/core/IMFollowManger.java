/*
 * Holds one process-wide instance that answers whether a user is followed by asking an injected
 * provider. init stores the provider, and until it does, every query returns false.
 */
package com.galnovex.sns.im.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于管理关注/订阅用户列表数据
 */
@Deprecated
public class IMFollowManger {

    public interface Injection {
        public boolean isFollowed(String userId);
    }

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    // 单实例
    private static IMFollowManger sInstance;
    // 关注信息提供者
    private Injection mInjection;

    private IMFollowManger() {

    }

    public static IMFollowManger getInstance() {
        if (sInstance != null)
            return sInstance;

        synchronized (IMFollowManger.class) {
            if (sInstance != null)
                return sInstance;
            sInstance = new IMFollowManger();
            return sInstance;
        }
    }

    public void init(Injection injection) {
        // compareAndSet lets only the first init call store its provider, even across threads, so
        // later calls return without replacing it, even if the first passed null.
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    public boolean isFollowed(String userId) {
        if (mInjection != null)
            return mInjection.isFollowed(userId);
        return false;
    }

}
