package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi MiPush's client, a device push service that cannot be had here. Registering
 * gives this device a registration id (kept until unregisterPush) and delivers the register result
 * to the app's own PushMessageReceiver by a broadcast to the app's package.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final long RESULT_OK = 0;
    static final long RESULT_INVALID_APP = 70000001;

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_PAUSED = "paused";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(),
                    RESULT_INVALID_APP);
        } else {
            String regId = prefs(context).getString(KEY_REG_ID, null);
            if (regId == null) {
                // The registration id is a random UUID made on the device and kept in
                // SharedPreferences, while MiPush gets the registration id from its servers.
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs(context).edit().putString(KEY_REG_ID, regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), RESULT_OK);
        }
        Logger.log("registerPush " + appId + " result " + result.getResultCode());
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).remove(KEY_PAUSED).apply();
        Logger.log("unregisterPush");
    }

    /**
     * This only stores a flag and ignores the category, and no code here reads that flag, while
     * MiPush's pausePush stops push messages from being delivered.
     */
    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, true).apply();
        Logger.log("pausePush");
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, false).apply();
        Logger.log("resumePush");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
