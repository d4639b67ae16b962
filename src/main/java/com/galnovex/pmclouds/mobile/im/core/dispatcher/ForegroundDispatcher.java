/*
 * Handles push messages tagged with the foreground message type: match selects this dispatcher for
 * that type, and onPushDispatcher only writes a log entry and ignores both arguments.
 */
package com.galnovex.pmclouds.mobile.im.core.dispatcher;

import android.util.Log;

import androidx.annotation.Nullable;

import com.galnovex.pmclouds.mobile.im.core.PushMessageType;

import org.json.JSONException;

public class ForegroundDispatcher implements IReceiverDispatcher {
    @Override
    public void onPushDispatcher(int pushType, @Nullable String msg) throws JSONException {
        Log.e("ForegroundDispatcher","onPushDispatcher");
    }

    @Override
    public boolean match(int type) {
        return type==PushMessageType.MESSAGE_TYPE_FOREGROUND;
    }
}
