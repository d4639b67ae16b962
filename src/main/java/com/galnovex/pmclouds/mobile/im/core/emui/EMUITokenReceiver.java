/*
 * Receives the HMS device token and caches it in preferences under EMUI_PUSH_TOKEN for
 * EMUIPushControl.endPush. It then registers the token with the messaging backend by a POST on a
 * background thread. It also passes push connection-state changes to listeners kept in a static
 * list guarded by one lock.
 */
package com.galnovex.pmclouds.mobile.im.core.emui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.http.MediaType;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class EMUITokenReceiver extends PushReceiver {

    public static final String TAG ="EMUIMessageReceiver";
    public static final String ACTION_TOKEN = "action.updateToken";
    public static final String ACTION_UPDATEUI = "action.updateUI";

    @Override
    public void onToken(final Context context, final String deviceToken, Bundle extras) {
        Log.e("log", "belongId is:" + extras.getString("belongId") +" Token is:" + deviceToken);

        // The token is stored before the upload starts, so a later endPush finds it whether or not
        // the upload succeeds.
        SharePreferencesUtils.putString(SharePreferencesUtils.EMUI_PUSH_TOKEN, deviceToken);
        // The meta-data lookup and the request building are handed to the HMS agent's ThreadUtil
        // executor rather than run inline in onToken.
        ThreadUtil.INST.excute(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo info = null;
                try {
                    info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info == null) {
                    return;
                }
                String im_app_id= info.metaData.getString("com.galnovex.sns.im.appid");
                String org_id= info.metaData.getString("com.galnovex.sns.im.etpid");
                // The Huawei app id from meta-data is later trimmed to the text after its first
                // '='.
                String huaweiAppId= info.metaData.getString("com.huawei.hms.client.appid");

                //galnovex
                String token= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_TOKEN,"");
                String user_id= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_USERID,"");

                PostStringBuilder builder= YYHttpClient.postString();
                builder.addHeader("Authorization",token).content("");
                builder.mediaType(MediaType.parse("application/json;charset=utf-8"));
                // Example: a meta-data value "appid=100" yields huaweiPushAppId 100. With no '=',
                // indexOf gives -1, so substring(0) keeps the whole value. The device token is
                // URI-encoded because it travels in the query string, and the body stays empty.
                builder.url(String.format("https://msg.pushhub.example/sysadmin/rest/user/%s/%s/%s/android/huawei?deviceToken=%s&huaweiPushAppId=%s",org_id,im_app_id,user_id,Uri.encode(deviceToken),huaweiAppId.substring(huaweiAppId.indexOf("=")+1))).build().execute(new MyStringCallback());
            }
        });


    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        // Only listeners registered through registerPushCallback receive this intent; it is not
        // sent through the system.
        callBack(intent);
    }

    /**
     * Guards pushCallbacks for registration, removal and iteration, so the list cannot be changed
     * from another thread while callBack walks it.
     */
    private static final Object CALLBACK_LOCK = new Object();

    private static List<IPushCallback> pushCallbacks = new ArrayList<>();

    /**
     * Listeners run synchronously on the calling thread while the lock is held, in registration
     * order, and null entries are skipped.
     */
    private static void callBack(Intent intent) {
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                if (callback != null) {
                    callback.onReceive(intent);
                }
            }
        }
    }

    public interface IPushCallback {
        void onReceive(Intent intent);
    }

    class MyStringCallback extends StringCallback {

        @Override
        public void onError(Request request, Throwable e) {
            Log.e("失败",e.toString());
        }

        @Override
        public void onSuccess(String response) {
            Log.e("成功",response);
        }
    }

    /**
     * No duplicate check is made, so a listener registered twice is called twice per event.
     */
    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener registered twice must be
     * unregistered twice.
     */
    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }

}
