/*
 * Keeps one process-wide follow checker, set once through init; isFollowed forwards each member id
 * to it and answers false before init.
 */
package com.galnovex.sns.im.core.manager

import java.util.concurrent.atomic.AtomicBoolean

class IMFollowManager private constructor() {

    private var mInjection: Injection? = null

    private val mHadInit = AtomicBoolean(false)

    private object Holder {
        val manager = IMFollowManager()
    }

    companion object {
        val instance: IMFollowManager
            get() = Holder.manager
    }

    fun init(injection: Injection) {
        // Only the first call stores its injection; later calls return without replacing it.
        if (!mHadInit.compareAndSet(false, true)) return
        mInjection = injection
    }

    fun isFollowed(memberId: String) = mInjection?.isFollowed(memberId) ?: false

    interface Injection {
        /**
         * 传入账号，是否附关注
         */
        fun isFollowed(memberId: String): Boolean
    }
}
