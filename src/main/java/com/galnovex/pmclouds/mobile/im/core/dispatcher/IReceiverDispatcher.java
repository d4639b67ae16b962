/*
 * Contract for a push-message handler: match accepts or rejects a type code, and onPushDispatcher
 * then handles the payload on a worker thread.
 */
package com.galnovex.pmclouds.mobile.im.core.dispatcher;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import org.json.JSONException;

public interface IReceiverDispatcher {
    @WorkerThread
    void onPushDispatcher(int pushType, @Nullable String msg) throws JSONException;
    boolean match(int type);
}
