/*
 * Handles MiPush callbacks. Pass-through messages go to the shared PushReceiver.onReceiver entry
 * point, and notification clicks relaunch the app with the message under pushBean. Command results
 * record registration, alias, topic and accept-time arguments in instance fields. Once a regId is
 * held, each command result uploads it with the MiPush app id to the messaging backend. The fields
 * belong to the instance, so they link only callbacks delivered to the same receiver object.
 */
package com.galnovex.pmclouds.mobile.im.core.mi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galnovex.pmclouds.mobile.im.core.PushReceiver;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.http.MediaType;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {

    /**
     * Set from a successful register result; a non-empty value is what lets onCommandResult upload
     * to the backend.
     */
    private String mRegId;
    private String mAlias;
    private String mMessage;

    private long mResultCode = -1;
    private String mReason;
    private String mCommand;

    private String mTopic;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * 透传（自定义）消息处理
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // At most one of topic, alias or user account is recorded, checked in that order. The
        // content is forwarded whichever target it had.
        mMessage = message.getContent();
        Log.e("throughMessage",mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        PushReceiver.onReceiver(mMessage);
    }

    /**
     * 点击通知打开app
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.e("Clicked",mMessage);
        Log.e("Clicked",message.getDescription());
        Log.e("Clicked",message.getTitle());
        Log.e("Clicked","大家："+message.getCategory());

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        //获取应用包名
        String pkgName = context.getPackageName();

        // The launch intent carries the content under pushBean, the same extra the HMS receiver
        // fills, so the launched activity reads both sources the same way.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        intent.putExtra("pushBean", mMessage);
        context.startActivity(intent);


    }

    /**
     * 通知到达时的处理
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival only records the content and target fields; nothing is forwarded or shown here.
        mMessage = message.getContent();
        Log.e("Arrived",mMessage);

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

    }

    /**
     * 处理命令结果并上报regId
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null for the absent positions; for example, a
        // one-element list sets cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch updates its field only when the result code is 0, so failed commands leave
        // earlier values in place.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                Log.e("token",mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

        // The upload below runs after every command once this instance holds a regId.
        if (TextUtils.isEmpty(mRegId)) {
            return;
        }
        // Meta-data supplies the messaging app id, the organisation id and the MiPush app id, all
        // needed to build the upload URL.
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
        String xiaomiId= info.metaData.getString("com.xiaomi.client.appid");



        //galnovex
        String token= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_TOKEN,"");
        String user_id= SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_USERID,"");

        // The token and user id default to empty strings and become the Authorization header and
        // the user path segment.
        PostStringBuilder builder= YYHttpClient.postString();
        builder.addHeader("Authorization",token).content("");
        builder.mediaType(MediaType.parse("application/json;charset=utf-8"));
        // Example: xiaomiId "id=123" is trimmed to 123 for xiaomiPushAppId, and the regId is
        // URI-encoded for regID. The POST body is empty, so all data travels in the URL.
        builder.url(String.format("https://msg.pushhub.example/sysadmin/rest/user/%s/%s/%s/android/xiaomi?regID=%s&xiaomiPushAppId=%s",org_id,im_app_id,user_id,Uri.encode(mRegId),xiaomiId.substring(xiaomiId.indexOf("=")+1))).build().execute(new MyStringCallback());

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Registration results only set mRegId here. The upload happens in onCommandResult when a
        // command result reaches this same instance.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command) && message.getResultCode() == 0) {
            mRegId = cmdArg1;
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Delegates to the SDK base class with no app-specific handling.
        super.onReceiveMessage(context, message);
    }

    /**
     * Only logs the backend response or error; a failed upload is not retried.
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
