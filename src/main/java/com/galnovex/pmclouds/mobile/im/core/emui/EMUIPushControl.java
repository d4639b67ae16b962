/*
 * Push control for HMS. startPush initialises the HMS agent and requests a token and notification
 * delivery. endPush asks the messaging backend to drop this user's Huawei registration, then
 * deletes the token cached by EMUITokenReceiver. pausePush and resumePush do nothing. The token
 * itself arrives asynchronously in EMUITokenReceiver.onToken, so the getToken handler only logs a
 * return code.
 */
package com.galnovex.pmclouds.mobile.im.core.emui;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.galnovex.pmclouds.mobile.im.core.IPushControl;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.http.MediaType;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.DeleteStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;

public class EMUIPushControl extends IPushControl {

    public EMUIPushControl(){

    }

    @Override
    protected void pausePush(Context context) {

    }

    @Override
    protected void resumePush(Context context, String pushToken) {

    }

    @Override
    protected void startPush(Context context, String deviceToken, String appKey) {
        // HMSAgent.init takes an Application, so the context is first reduced to its application
        // context before the cast.
        HMSAgent.init((Application) context.getApplicationContext());
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.e("EMUIPushControl", "get token: end" + " code=" + rtnCode);
            }
        });
        HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rst) {
                Log.e("enableReceiveNotifyMsg",String.valueOf(rst));
            }
        });
    }

    @Override
    protected void endPush(Context context) {
        // Without a stored HMS token nothing was registered, so endPush does nothing at all.
        String token = SharePreferencesUtils.getString(SharePreferencesUtils.EMUI_PUSH_TOKEN,null);
        if(token != null){
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package meta-data cannot be read, the call ends silently before either the
            // backend delete or the token delete.
            if (info == null) {
                return;
            }
            // Manifest meta-data supplies the messaging app id and organisation id, which become
            // path segments of the backend URL.
            String im_app_id= info.metaData.getString("com.galnovex.sns.im.appid");
            String org_id= info.metaData.getString("com.galnovex.sns.im.etpid");

            //galnovex
            String imToken= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_TOKEN,"");
            String user_id= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_USERID,"");

            // The IM token and user id come from preferences with empty defaults, so without them
            // the DELETE carries an empty Authorization header and an empty user segment.
            DeleteStringBuilder stringBuilder= YYHttpClient.deleteString();
            stringBuilder.addHeader("Authorization",imToken).content("");
            stringBuilder.mediaType(MediaType.parse("application/json;charset=utf-8"));
            // Example: org 42, app 7 and user u1 give the path .../user/42/7/u1/android/huawei.
            // The request runs asynchronously, and its outcome is only logged.
            stringBuilder.url(String.format("https://msg.pushhub.example/sysadmin/rest/user/%s/%s/%s/android/huawei",org_id,im_app_id,user_id)).build().execute(new MyStringCallback());

            // The HMS token delete is issued right after the backend request, without waiting for
            // that request's result.
            HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
                @Override
                public void onResult(int rst) {
                    Log.e("deleteToken:end code=",String.valueOf(rst));
                }
            });
        }

    }

    @Override
    protected IPushControl.PushType getPushType() {
        return IPushControl.PushType.EMUI_PUSH;
    }

    /**
     * Logs the backend response or error; neither outcome changes any state.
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
