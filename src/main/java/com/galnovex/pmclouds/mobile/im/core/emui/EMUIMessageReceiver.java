/*
 * Receives HMS push callbacks. Pass-through payloads are decoded and forwarded to the app-wide
 * PushReceiver.onReceiver entry point. Notification events cancel the clicked notification, then
 * relaunch the app's launch activity with the message attached.
 */
package com.galnovex.pmclouds.mobile.im.core.emui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;

public class EMUIMessageReceiver extends PushReceiver {

    public static final String TAG ="EMUIMessageReceiver";
    public static final String ACTION_TOKEN = "action.updateToken";
    public static final String ACTION_UPDATEUI = "action.updateUI";

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.e("onPushMsg","onPushMsg");
        // Payload bytes are decoded as UTF-8 and handed to the same shared receiver that the
        // Xiaomi receiver also feeds.
        com.galnovex.pmclouds.mobile.im.core.PushReceiver.onReceiver(new String(msg, StandardCharsets.UTF_8));
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.e("onEvent","onEvent");
        // 判断event为通知栏点击
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which is treated as "no notification to cancel".
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                // 取消已点击的通知
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String string = extras.getString("pushMsg");

        //获取应用包名
        String pkgName = context.getPackageName();

        // Every event, not only clicks, reaches this point. It starts the launch activity with the
        // pushMsg extra copied to pushBean, and a missing pushMsg is copied through as null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        intent.putExtra("pushBean", string);
        context.startActivity(intent);
        super.onEvent(context, event, extras);
    }

}
