package com.galnovex.sns.im.util.message;

import android.content.Intent;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

/**
 * Lets the application shape the SDK's notifications for new messages and to-do items.
 */
public interface YYMessageNotifyListener {
    String getNotificationMessage(YYMessage message);

    String getNotificationTitle(YYMessage message);

    int getNotificationIcon();

    int getNotificationIconLevel();

    String getNotificationTotal(YYMessage message, int notifyUserCount, int messageCount);

    Intent getNotificationResponse(YYMessage message);

    Intent getNotificationResponse(YYTodoItem todoItem);
}
