package com.galnovex.sns.im.core;

public interface YYIMCallBack<T> {
    void onSuccess(T t);

    void onError(int errno, String errMsg);

    void onProgress(int progress, String status);
}
