package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

/**
 * Stand-in for the Huawei HMS agent, a device push service that cannot be had here. getToken gives
 * this device a push token (kept until deleteToken) and delivers it to the app's own PushReceiver
 * by a broadcast to the app's package, as HMS does.
 */
public class HMSAgent {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INIT = -1000;
    public static final int RESULT_TOKEN_UNKNOWN = -1001;

    private static final String PREFS = "hms_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_RECEIVE_NOTIFY = "receiveNotifyMsg";

    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            if (application == null) {
                handler.onResult(RESULT_NOT_INIT);
                return;
            }
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString(KEY_TOKEN, token).apply();
            }
            application.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION)
                    .setPackage(application.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token)
                    .putExtra(PushReceiver.EXTRA_BELONG_ID, "1"));
            handler.onResult(RESULT_OK);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (application == null) {
                handler.onResult(RESULT_NOT_INIT);
                return;
            }
            prefs().edit().putBoolean(KEY_RECEIVE_NOTIFY, enable).apply();
            handler.onResult(RESULT_OK);
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (application == null) {
                handler.onResult(RESULT_NOT_INIT);
                return;
            }
            if (token == null || !token.equals(prefs().getString(KEY_TOKEN, null))) {
                handler.onResult(RESULT_TOKEN_UNKNOWN);
                return;
            }
            prefs().edit().remove(KEY_TOKEN).apply();
            handler.onResult(RESULT_OK);
        }

        private static SharedPreferences prefs() {
            return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
