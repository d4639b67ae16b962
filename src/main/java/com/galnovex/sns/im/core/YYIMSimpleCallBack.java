package com.galnovex.sns.im.core;

/**
 * A callback that needs only onSuccess; errors and progress are ignored unless overridden.
 */
public abstract class YYIMSimpleCallBack<T> implements YYIMCallBack<T> {
    @Override
    public void onError(int errno, String errMsg) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
