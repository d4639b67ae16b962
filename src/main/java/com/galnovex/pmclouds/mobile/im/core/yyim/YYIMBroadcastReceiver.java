/*
 * Logs the action of every broadcast it receives, at error level, and does nothing else.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class YYIMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("YYIMBroadcastReceiver",intent.getAction());
    }
}
