/*
 * Push control for MiPush. startPush registers with MiPush using ids from manifest meta-data, but
 * only in the app's main process, and then routes SDK logging to Logcat. pausePush and resumePush
 * forward to MiPushClient. endPush deletes this user's Xiaomi registration at the messaging
 * backend, then unregisters from MiPush. The registration id is reported to the backend separately
 * by MiMessageReceiver.
 */
package com.galnovex.pmclouds.mobile.im.core.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galnovex.pmclouds.mobile.im.core.IPushControl;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.http.MediaType;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.DeleteStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;

import java.util.List;

public class MiPushControl extends IPushControl {

    @Override
    protected void startPush(Context context, String deviceToken, String appKey) {


        // 注册push服务
        if (shouldInit(context)) {


            // Registration runs only when shouldInit confirms the main process; other processes
            // skip it but still install the logger below.
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info == null) {
                return;
            }
            String xiaomiId= info.metaData.getString("com.xiaomi.client.appid");
            String xiaomiKey= info.metaData.getString("com.xiaomi.client.appKey");
            // Unreadable meta-data or a missing id returns early, which also skips installing the
            // logger below.
            if(xiaomiId ==null || xiaomiKey==null){
                return;
            }
            // Values are trimmed to the text after the first '=', so "id=123" becomes 123. A value
            // without '=' is used whole because indexOf returns -1.
            String myId = xiaomiId.substring(xiaomiId.indexOf("=")+1);
            String myKey = xiaomiKey.substring(xiaomiKey.indexOf("=")+1);
            MiPushClient.registerPush(context, myId, myKey);
        }


        // 打开Log
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }
            @Override
            public void log(String content, Throwable t) {
                Log.d("MILog", content, t);
            }
            @Override
            public void log(String content) {
                Log.d("MILog", content);
            }
        };
        Logger.setLogger(context, newLogger);

    }


    /**
     * 判断当前进程是否为应用主进程
     */
    private boolean shouldInit(Context context) {
        // A running-process entry counts only if it has this pid and its process name equals the
        // package name, which is the default name of an app's main process.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        // No matching entry, for example in a separate process whose name differs from the package
        // name, gives false.
        return false;
    }






    @Override
    protected void pausePush(Context context) {
        //暂停推送
        MiPushClient.pausePush(context, null);
    }

    /**
     * The deviceToken argument is not used; resumePush passes the same null second argument that
     * pausePush does.
     */
    @Override
    protected void resumePush(Context context, String deviceToken) {
        //恢复推送
        MiPushClient.resumePush(context, null);
    }

    @Override
    protected void endPush(Context context) {
        // Unlike the HMS control, no stored token is checked here, so the backend delete is
        // attempted whenever meta-data can be read.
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

        //galnovex
        String token= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_TOKEN,"");
        String user_id= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_USERID,"");

        // Example: org 42, app 7 and user u1 give .../user/42/7/u1/android/xiaomi. It is sent as a
        // DELETE with an empty JSON body and the IM token as Authorization.
        DeleteStringBuilder stringBuilder= YYHttpClient.deleteString();
        stringBuilder.addHeader("Authorization",token).content("");
        stringBuilder.mediaType(MediaType.parse("application/json;charset=utf-8"));
        stringBuilder.url(String.format("https://msg.pushhub.example/sysadmin/rest/user/%s/%s/%s/android/xiaomi",org_id,im_app_id,user_id)).build().execute(new MyStringCallback());

        // MiPush unregistration starts right away, without waiting for the asynchronous backend
        // request.
        MiPushClient.unregisterPush(context);
    }

    @Override
    protected PushType getPushType() {
        return PushType.MI_PUSH;
    }

    /**
     * Only logs; the backend result does not affect unregistration.
     */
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


}
