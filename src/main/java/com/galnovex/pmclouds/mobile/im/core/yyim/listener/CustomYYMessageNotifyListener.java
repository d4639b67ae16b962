/*
 * Supplies the YYIM SDK with notification content for incoming messages. Text and title are only
 * logged, and the methods return an empty message and a null title. The icon is the app's small
 * launcher drawable at level 2. Tapping a chat message relaunches the app with the message's
 * extend data, while to-do items get no intent.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.pmclouds.mobile.R;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

/**
 * 获得YYmessage并实现
 */

public class CustomYYMessageNotifyListener implements YYMessageNotifyListener {

    /**
     * Context used to look up the package name and its launch intent, held for the listener's
     * whole lifetime.
     */
    private Context context;

    public CustomYYMessageNotifyListener(Context context) {
        this.context = context;
    }

    @Override
    public String getNotificationMessage(YYMessage message) {
        Log.e("YYMessageNotifyListener", JSON.toJSONString(message));
        return "";
    }

    @Override
    public String getNotificationTitle(YYMessage message) {

        Log.e("YYMessageNotifyListener", JSON.toJSONString(message));
        return null;
    }

    /**
     * 图标
     *
     * @return
     */
    @Override
    public int getNotificationIcon() {
        return R.drawable.ic_small_launcher;
    }

    @Override
    public int getNotificationIconLevel() {
        return 2;
    }

    @Override
    public String getNotificationTotal(YYMessage message, int count, int badge) {
        return "";
    }

    @Override
    public Intent getNotificationResponse(YYMessage message) {
        Log.e("收到消息", JSONObject.toJSONString(message));
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // The chat content's extend string is carried in the launch intent under the key
        // "pushBean".
        intent.putExtra("pushBean", message.getChatContent().getExtend());
        return intent;
    }

    /**
     * 接收到待办消息时回调
     */

    @Override
    public Intent getNotificationResponse(YYTodoItem todoItem) {
        Log.e("YYMessageNotifyListener", "YYTodoItem");
        return null;
    }

}
