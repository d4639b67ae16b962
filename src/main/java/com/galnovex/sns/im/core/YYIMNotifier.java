/*
 * Decides whether a new chat message or to-do item should raise a system notification, a ringtone
 * or a vibration, and then builds and posts it. The public entry points notifyChatMsg and
 * notifyTodo check the global push settings, the no-disturb window, silence mode and per-chat
 * filters. They post a notification only while the app is in the background, through
 * sendNotification or sendTodoNotification and then send, and they call notifyOnNewMsg for sound
 * and vibration. The listeners from the chat settings are re-read before each notification so that
 * the host app can override the title, text, icon and target intent. When preview is on, each
 * sender gets its own notification ID. When preview is off, a single summary notification under
 * DEFAULT_REQUEST_CODE is used, and each mode cancels the other mode's notifications.
 */
package com.galnovex.sns.im.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.YYMessageConfigListenter;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新消息通知
 *
 */

public class YYIMNotifier {
    private final static String TAG = "YYIMNotifier";

    /**
     * 通知详情，默认“发来一段文字”。通知详情文字是可通过listener进行替换的
     */
    private final static String[] NOTIFY_MESSAGE = new String[]{
            "发来一段文字",   //index=0 消息内容为文本
            "[图片]",       //index=1 消息内容为图片
            "[语音]",       //index=2 消息内容为语音
            "[文件]",       //index=3 消息内容为文件
            "[位置]",       //index=4 消息内容为位置
            "%1个联系人发来%2条消息",      //index=5 多个联系人消息合并提示
            "[多图文消息]",   //index=6 消息内容为多图文消息
            "[单图文消息]",   //index=7 消息内容为单图文消息
            "[分享消息]",    //index=8 消息内容为分享消息
            "[视频聊天消息]",     //index=9 消息内容为视频聊天消息
            "[自定义消息]", //index=10 消息内容为自定义消息
            "[红包]", //index=11 消息内容为红包
            "[小视频]", //index=12 消息内容为小视频
            "[视频]", //index=13 消息内容为视频
            "[荣耀红包]", //index=14 消息内容为荣耀红包
            "[聊天记录]", //index=15 消息内容为聊天记录
            "[金豆雨]" //index=16 消息内容为金豆雨
    };

    /**
     * Created eagerly when the class initializes, so YYIMChat must already hold an application
     * context by the first time this class is touched.
     */
    private static YYIMNotifier instance = new YYIMNotifier();
    /**
     * Static and only incremented, and only when the config listener allows several notifications
     * per chat. It is added to the request code so that each such notification gets a distinct ID.
     */
    private static int NOTIFICATION_ID = 4112;
    /**
     * The ID of the single summary notification used when message preview is off. send never adds
     * it to requestCodes, so cancelNotificaton leaves it alone.
     */
    private int DEFAULT_REQUEST_CODE = 6292872;
    /**
     * Collects every non-default notification ID posted by send, so that switching to summary mode
     * can cancel all per-chat notifications.
     */
    private Set<Integer> requestCodes = new HashSet<Integer>();
    /**
     * The time in milliseconds of the last ringtone or vibration, used by notifyOnNewMsg to
     * throttle alerts to one per 5 seconds.
     */
    private long lastNotifiyTime;
    /**
     * Created lazily by notifyOnNewMsg and reused for each alert until release() frees it.
     */
    private MediaPlayer ringtone = null;
    private Vibrator vibrator = null;

    private Context appContext;
    private NotificationManager notificationManager;
    private YYMessageNotifyListener messageNotifyListener;
    private YYMessageConfigListenter yyMessageConfigListenter;
    private String appName;
    private String packageName;

    private YYIMNotifier() {
        appContext = YYIMChat.getInstance().getAppContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        appName = (String) appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
        packageName = appContext.getPackageName();
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns the notifier instance
     */
    public synchronized static YYIMNotifier getInstance() {
        return instance;
    }

    /**
     * A to-do item runs the same global gates as chat messages, but no per-chat filters or silence
     * mode apply. Sound and vibration depend on the notify flag of the current session user rather
     * than a sender.
     */
    public synchronized void notifyTodo(YYTodoItem todoMsg) {

        // The no-disturb window only counts when the no-interruption setting is on.
        boolean inNoDisturbTime = YYIMSettings.getInstance().isNoInterrption() && isInNoDisturbTime();//是否再免扰时间
        boolean fSendNotify = (!YYIMChatManager.getInstance().getYmSettings().isNoPushMessage()) && YYIMSettings.getInstance().isMessageRemind();
        boolean inBackground = !JUMPHelper.isAppRunningForeground(appContext);// 是否发送通知
        // Notifications and sound are both suppressed unless pushes are enabled, reminders are on
        // and the time is outside the no-disturb window.
        if (fSendNotify && !inNoDisturbTime) {
            // A system notification is posted only while the app is not in the foreground, but
            // sound and vibration below may still play in the foreground.
            if (inBackground) {
                YYIMLogger.d(TAG, "send notification!");
                sendTodoNotification(todoMsg);
            }
            if (YYIMChatManager.getInstance().isUserMessageNotify(YYIMSessionManager.getInstance().getUserId()))
                notifyOnNewMsg();
        }
    }

    public synchronized void notifyChatMsg(YYMessage message) {
        boolean fSendNotify = (!YYIMChatManager.getInstance().getYmSettings().isNoPushMessage()) && YYIMSettings.getInstance().isMessageRemind();// 是否发送新消息提示
        boolean isGroupChat = message.isGroupChat();// 是否是群聊
        // True when the sender is in the list of muted groups. An @-mention overrides this just
        // below, so mentions get through a muted group.
        boolean fFilterGroup = YYIMChatManager.getInstance()
                .IsChatGroupMsgNoDistub(message.getFromId());// 是否在过滤设置的群list中

        if (message.isAT()) {
            fFilterGroup = false;
        }

        boolean fFilterUser = YYIMChatManager.getInstance()
                .IsChatMsgNoDistub(message.getFromId());// 是否在过滤设置的聊天联系人list中

        boolean inBackground = !JUMPHelper.isAppRunningForeground(appContext);// 是否发送通知
        boolean silenceMode = isSilenceMode(message, fFilterUser);// 是否是静默模式
        boolean inNoDisturbTime = YYIMSettings.getInstance().isNoInterrption() && isInNoDisturbTime();//是否再免扰时间
        // Messages whose bare sender id is the bot id above produce neither a notification nor a
        // sound.
        if (message != null && "xiaoyou_ai_bot_pre".equals(JUMPHelper.getBareId(message.getFromId())))
            return;
        // The mute check depends on the chat kind. Because && binds tighter than ||, a one-to-one
        // chat passes only if the user is not muted, and a group chat passes only if the group is
        // not muted (or the message is an @-mention).
        if (fSendNotify && !inNoDisturbTime && !silenceMode
                && (!isGroupChat && !fFilterUser || isGroupChat && !fFilterGroup)) {
            if (inBackground) {
                YYIMLogger.d(TAG, "send notification!");
                sendNotification(message);
            }
            String from;
            if (message.getDirection() == 0) {// 消息方向是接收消息
                from = message.getFromId();
            } else {
                from = message.getToId();
            }
            // The ringtone and vibration go only through the per-conversation notify flag of the
            // other party, so a muted peer still gets a silent posted notification.
            if (YYIMChatManager.getInstance().isUserMessageNotify(from)){
                notifyOnNewMsg();
            }
        }

    }

    /**
     * 时间段是否包含该时间
     */
    private boolean isInNoDisturbTime() {
        int noInterrptionStartTimeH = YYIMSettings.getInstance().getNoInterrptionStartTimeH();
        int noInterrptionStartTimeM = YYIMSettings.getInstance().getNoInterrptionStartTimeM();
        int noInterrptionEndTimeH = YYIMSettings.getInstance().getNoInterrptionEndTimeH();
        int noInterrptionEndTimeM = YYIMSettings.getInstance().getNoInterrptionEndTimeM();
        Calendar ca = Calendar.getInstance();
        int nHour = ca.get(Calendar.HOUR_OF_DAY);
        int nMinute = ca.get(Calendar.MINUTE);

        if (noInterrptionStartTimeH == noInterrptionEndTimeH
                && noInterrptionStartTimeM == noInterrptionEndTimeM) {
            return true;

        } else if (noInterrptionStartTimeH <= noInterrptionEndTimeH
                && (noInterrptionStartTimeH != noInterrptionEndTimeH || noInterrptionStartTimeM <= noInterrptionEndTimeM)) {

            // 开始时间不晚于结束时间：当前时间在 [开始, 结束) 内
            return !(nHour < noInterrptionStartTimeH || (nHour == noInterrptionStartTimeH && nMinute < noInterrptionStartTimeM))
                    && (nHour < noInterrptionEndTimeH || (nHour == noInterrptionEndTimeH && nMinute < noInterrptionEndTimeM));
        } else {

            // 跨越午夜：当前时间不早于开始或早于结束
            return (nHour > noInterrptionStartTimeH || (nHour == noInterrptionStartTimeH && nMinute >= noInterrptionStartTimeM))
                    || (nHour < noInterrptionEndTimeH || (nHour == noInterrptionEndTimeH && nMinute < noInterrptionEndTimeM));
        }
    }

    /**
     * 时间 a 是否早于时间 c，且时间 b 晚于时间 c
     */
    private boolean isTimeBetween(int aHour, int aMinute, int bHour, int bMinute, int cHour, int cMinute) {
        // Both bounds are strict, so c equal to a or to b returns false. For example, a=9:00,
        // b=18:00 and c=9:00 gives false.
        return (aHour < cHour || (aHour == cHour && aMinute < cMinute))
                && (bHour > cHour || (bHour == cHour && bMinute > cMinute));
    }


    /**
     * 静默模式设置
     */
    private boolean isSilenceMode(YYMessage message, boolean fFilterUser) {
        // The global silence setting is returned only for messages with no exemption. @-mentions
        // in groups, one-to-one chats from users who are not muted, and messages from followed
        // users are always let through here.
        boolean result = YYIMSettings.getInstance().isSilenceMode();
        String type = message.getChat_type();
        if ("groupchat".equals(type) && message.isAT()) {
            return false;
        }
        if ("chat".equals(type) && !fFilterUser) {
            return false;
        }
        String fromId = message.getOppoId();
        if (IMFollowManger.getInstance().isFollowed(fromId)) {
            return false;
        }

        return result;
    }

    /**
     * Re-read before every notification so that listeners swapped in the settings after start-up
     * take effect. The getters below read these fields and fall back to defaults when they are
     * null.
     */
    private void readListeners() {
        messageNotifyListener = YYIMChatManager.getInstance().getYmSettings().getMessageNotifyListener();
        yyMessageConfigListenter = YYIMChatManager.getInstance().getYmSettings().getYyMessageConfigListenter();
    }

    /**
     * The title is always the app name. In preview mode, the to-do content is shown under the
     * item's own id and the summary notification is cancelled. Otherwise, the shared summary is
     * rebuilt from the unread totals and the per-chat notifications are cancelled.
     */
    private void sendTodoNotification(YYTodoItem todoItem) {
        readListeners();
        try {
            String title = appName;
            String message;
            int requestCode;
            int messageCount = 0;
            boolean newMessagePreview = YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview();
            if (newMessagePreview) {
                message = "待办通知: " + todoItem.getContent();
                requestCode = todoItem.getId();
                cancelDefaultNotification();
                String manufacturer = Build.MANUFACTURER;
                // The badge count is only filled in for one manufacturer, matching the reflection
                // branch in send. It stays 0 elsewhere.
                if (manufacturer.equalsIgnoreCase("Xiaomi")) {
                    messageCount = todoItem.getNewMessageCount();
                }
            } else {
                int notifyUserCount = YYIMChatManager.getInstance().getNewNotifyUserCount();
                messageCount = YYIMChatManager.getInstance().getUnreadMsgsCount();
                message = NOTIFY_MESSAGE[5].replaceFirst("%1", String.valueOf(notifyUserCount)).replaceFirst("%2", Integer.toString(messageCount));
                requestCode = DEFAULT_REQUEST_CODE ;
                cancelNotificaton();
            }
            Intent notifiIntent = getNotifiIntent(todoItem);
            // If no listener supplies a target, tapping the notification opens the app's launch
            // activity.
            Intent intent = notifiIntent == null ? appContext.getPackageManager()
                    .getLaunchIntentForPackage(packageName)
                    : notifiIntent;
            send(title, message, requestCode, intent, messageCount);

        } catch (Exception ee) {
            YYIMLogger.d(ee.getMessage());
        }

    }


    /**
     * Posts the notification under requestCode, and the same code is used for the PendingIntent.
     * With FLAG_UPDATE_CURRENT, a later notification with the same code replaces both the shown
     * entry and the extras of the intent.
     */
    private void send(CharSequence title, CharSequence message, int requestCode, Intent intent, int messageCount) {
        try {
            if (yyMessageConfigListenter != null && yyMessageConfigListenter.enableMultipleNotificaitonsShowWithSameChatId()) {
                // For example, request code 100 with NOTIFICATION_ID 4112 becomes 4212, and the
                // next becomes 4213. Messages from one chat then stack instead of replacing each
                // other.
                requestCode += NOTIFICATION_ID;
                NOTIFICATION_ID++;
            }
            // Only per-chat IDs are tracked, so the summary ID is never cancelled by
            // cancelNotificaton.
            if (DEFAULT_REQUEST_CODE != requestCode) {
                requestCodes.add(requestCode);
            }
            // Returns null below API 26, where channels don't exist. The builder then has no
            // channel, which only matters on API 26 and above.
            String channelId = createNotificationChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                    .setSmallIcon(getIcon(), getIconLevel())
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(title);
            builder.setContentText(message);

            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // For the badge option on one manufacturer, the message count is written through
            // reflection into the extraNotification field of that vendor's Notification. The
            // method is looked up by name at run time.
            if (yyMessageConfigListenter != null && yyMessageConfigListenter.enableAppOfBadge()) {
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equalsIgnoreCase("Xiaomi")) {
                    Field field = notification.getClass().getDeclaredField("extraNotification");

                    Object extraNotification = field.get(notification);

                    Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);

                    method.invoke(extraNotification, messageCount);
                }
            }
            notificationManager.notify(requestCode, notification);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }
    }

    private String createNotificationChannel() {
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
        String channelId = "channelId_1";
        String channelName = "通知";
        // Creating a channel with an existing ID does not change its settings, so repeated calls
        // on every notification keep the first configuration. Vibration is turned off here because
        // notifyOnNewMsg vibrates itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("通知提醒");

            // Configure the notification channel.
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(channel);
            return channelId;
        }
        return null;
    }

    /**
     * Builds the title and text for a chat message. In preview mode, the text is the sender name,
     * a colon, and a listener-supplied or type-based body. Otherwise it is a summary of the total
     * unread counts. The result is then passed to send.
     */
    private void sendNotification(YYMessage message) {
        String title = null;
        boolean newMessagePreview = false;
        String originalMessage = null;
        String notifiMessage = null;
        Intent notifiIntent = null;
        readListeners();
        try {
            title = getNotifiTitle(message);
            int messageCount = 0;
            int requestCode;
            newMessagePreview = YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview();
            if (newMessagePreview) {
                originalMessage = "";
                if (message.isGroupChat()) {
                    // In group chats, the prefix is the member who spoke (the opposite party), not
                    // the group id in fromId.
                    String fromId = message.getOppoId();
                    YYUser user = YYIMChatManager.getInstance().queryUser(fromId);
                    if (user != null) {
                        originalMessage += user.getName() + ":";
                    }
                } else if (message.isSystemChat()) {
                    originalMessage += "系统消息:";
                } else if (message.isPubAccountChat()) {
                    YYPubAccount pubAccount = YYIMChatManager.getInstance().queryPubAccount(message.getFromId());
                    if (pubAccount != null) {
                        originalMessage += pubAccount.getName() + ":";
                    }
                } else {
                    YYUser user = YYIMChatManager.getInstance().queryUser(message.getFromId());
                    if (user != null) {
                        originalMessage += user.getName() + ":";
                    }
                }
                // A listener title wins. An empty title falls back to the app name.
                title = TextUtils.isEmpty(title) ? appName : title;
                notifiMessage = getNotifiMessage(message);
                // A non-empty listener text replaces both the sender prefix and the body.
                if (TextUtils.isEmpty(notifiMessage)) {// 未自定义通知内容时按消息类型生成
                    // Each type code appends one fixed label from NOTIFY_MESSAGE, or text taken
                    // from the message content. Unknown types add nothing, which leaves only the
                    // sender prefix.
                    switch (message.getType()) {
                        case 2:
                            // For this type, two business extend types get their own labels, and
                            // any other message shows its plain text.
                            if (message.getChatContent().getYyAppBusinessEntity() != null
                                    && !TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type())
                                    && message.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourMessage")) {
                                originalMessage += NOTIFY_MESSAGE[14];
                            } else if (message.getChatContent().getYyAppBusinessEntity() != null
                                    && !TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type())
                                    && message.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourRainMessage")) {
                                originalMessage += NOTIFY_MESSAGE[16];
                            } else {
                                originalMessage += message.getChatContent().getMessage();
                            }

                            break;
                        case 9:
                            // Uses the label at index 11, followed by the packet's own message
                            // when the content carries one.
                            originalMessage += NOTIFY_MESSAGE[11];
                            if (message.getChatContent() != null &&
                                    message.getChatContent().getYyRedPacketEntity() != null){
                                originalMessage += message.getChatContent().getYyRedPacketEntity().getMessage();
                            }

                            break;
                        case 8:
                            originalMessage += NOTIFY_MESSAGE[1];
                            break;
                        case 10:
                            // One type code covers both cases, told apart by the isVideo flag:
                            // index 13 when it is true, index 12 otherwise.
                            if (message.getChatContent().isVideo()) {
                                originalMessage += NOTIFY_MESSAGE[13];
                            } else {
                                originalMessage += NOTIFY_MESSAGE[12];
                            }

                            break;
                        case 128:
                            originalMessage += NOTIFY_MESSAGE[4];
                            break;
                        case 64:
                            originalMessage += NOTIFY_MESSAGE[2];
                            break;
                        case 4:
                            originalMessage += NOTIFY_MESSAGE[3];
                            break;
                        case 2048:
                            originalMessage += NOTIFY_MESSAGE[9];
                            break;
                        case 256:
                            originalMessage += NOTIFY_MESSAGE[8];
                            break;
                        case 512:
                            originalMessage += NOTIFY_MESSAGE[10];
                            break;
                        case 32:
                            // The body is the title of the first entry that shows a cover picture,
                            // taken from a copy of the pub content collection. If no entry does,
                            // nothing is added.
                            List<YYMessagePubContent> list = new ArrayList<>();
                            list.addAll(message.getChatContent().getPubContentMap());
                            for (YYMessagePubContent entity : list) {
                                if (entity.isShowCoverPic()) {
                                    originalMessage += entity.getTitle();
                                    break;
                                }
                            }
                            break;
                        case 16:
                            originalMessage += message.getChatContent().getMessagePubContent().getTitle();
                            break;
                        case 15:
                            originalMessage += NOTIFY_MESSAGE[15];
                            break;
                        default:
                            break;
                    }
                } else {
                    originalMessage = notifiMessage;
                }
                // Derived from the sender id, so each new message from the same chat replaces that
                // chat's earlier notification.
                requestCode = getRequestCode(message.getFromId());
                // Preview notifications and the summary are mutually exclusive, so the summary is
                // cleared when a per-chat notification is posted.
                cancelDefaultNotification();
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equalsIgnoreCase("Xiaomi")) {
                    // The badge count is per chat here, while the summary branch uses the total
                    // unread count.
                    messageCount = YYIMChatManager.getInstance().getUnreadMsgsCount(message.getFromId());
                }
            } else {
                title = TextUtils.isEmpty(title) ? appName : title;
                int notifyUserCount = YYIMChatManager.getInstance().getNewNotifyUserCount();
                messageCount = YYIMChatManager.getInstance().getUnreadMsgsCount();
                // The listener may supply the summary text. An empty result falls back to the
                // index 5 template.
                originalMessage = getNotifiTotal(message, notifyUserCount, messageCount);
                if (TextUtils.isEmpty(originalMessage)) {
                    originalMessage = NOTIFY_MESSAGE[5].replaceFirst("%1", String.valueOf(notifyUserCount)).replaceFirst("%2", Integer.toString(messageCount));
                }
                requestCode = DEFAULT_REQUEST_CODE ;
                // Summary mode clears every per-chat notification recorded in requestCodes before
                // posting the single summary.
                cancelNotificaton();
            }
            notifiIntent = getNotifiIntent(message);
            Intent intent = notifiIntent == null ? appContext.getPackageManager()
                    .getLaunchIntentForPackage(packageName)
                    : notifiIntent;
            send(title, originalMessage, requestCode, intent, messageCount);

        } catch (Exception ee) {
            YYIMLogger.d(ee.getMessage());
        }

    }


    /**
     * 提供开发人员修改icon状态
     */
    private int getIconLevel() {
        // A listener that throws is logged and treated as level 0.
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationIconLevel();
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return 0;
    }

    /**
     * 如果开放者未设置icon，则提供默认icon
     */
    private int getIcon() {
        // A listener returning 0, throwing, or missing all give the app's own icon, since 0 is not
        // a usable resource.
        if (messageNotifyListener != null) {
            try {
                int icon = messageNotifyListener.getNotificationIcon();
                return icon == 0 ? appContext.getApplicationInfo().icon : icon;
            } catch (Exception e) {
                YYIMLogger.d(e);
                return appContext.getApplicationInfo().icon;
            }
        }

        return appContext.getApplicationInfo().icon;
    }

    /**
     * 判断外部程序是否有标题修改
     */
    private String getNotifiTitle(YYMessage message) {
        // Null means no override, and the callers then fall back to the app name.
        String temp = null;
        if (messageNotifyListener != null) {
            try {
                temp = messageNotifyListener.getNotificationTitle(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return temp;
    }

    /**
     * 判断外部程序是否有汇总内容修改
     */
    private String getNotifiTotal(YYMessage message, int notifyUserCount, int messageCount) {
        String temp = null;
        if (messageNotifyListener != null) {
            try {
                temp = messageNotifyListener.getNotificationTotal(message, notifyUserCount, messageCount);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return temp;
    }

    /**
     * 判断外部程序是否有内容修改
     */
    private String getNotifiMessage(YYMessage message) {
        String temp = null;
        if (messageNotifyListener != null) {
            try {
                temp = messageNotifyListener.getNotificationMessage(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return temp;
    }

    /**
     * 获取通知跳转intent
     */
    private Intent getNotifiIntent(YYMessage message) {
        // Null here makes the callers use the launch intent for the package.
        Intent intent = null;
        if (messageNotifyListener != null) {
            try {
                intent = messageNotifyListener.getNotificationResponse(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return intent;
    }
    /**
     * 获取通知跳转intent
     */
    private Intent getNotifiIntent(YYTodoItem todoItem) {
        // Same as the message overload, but passes the to-do item to the listener.
        Intent intent = null;
        if (messageNotifyListener != null) {
            try {
                intent = messageNotifyListener.getNotificationResponse(todoItem);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return intent;
    }



    /**
     * handler for playing ringtones and vibrations for new message notification
     */
    @SuppressLint("MissingPermission")
    public void notifyOnNewMsg() {
        // Throttled to one alert per 5 seconds. A skipped call does not update lastNotifiyTime, so
        // with calls at 0 s, 4 s and 8 s only the first and third alert.
        try {
            if (System.currentTimeMillis() - lastNotifiyTime < 5000) {
                // received new messages within 5 seconds, skip play ringtone
                return;
            }
            lastNotifiyTime = System.currentTimeMillis();

            // Otherwise we play default notification sound
            Context context = appContext;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Settings can only narrow the system ringer mode. In silent mode nothing plays, in
            // vibrate mode only vibration may happen, and in normal mode both may happen.
            int ringerMode = audioManager.getRingerMode(); //系统当前模式
            boolean vibrator = true;
            boolean sound = false;
            switch (ringerMode) {
                //静音
                case AudioManager.RINGER_MODE_SILENT:
                    vibrator = false;
                    sound = false;
                    break;
                //震动
                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrator = true;
                    sound = false;
                    break;
                //正常
                case AudioManager.RINGER_MODE_NORMAL:
                    vibrator = true;
                    sound = true;
                default:
                    sound = true;
                    break;

            }

            if (vibrator&&YYIMChatManager.getInstance().getYmSettings().isNewmsgVibration()) {
                this.vibrator.vibrate(500);
            }

            if (sound&&YYIMChatManager.getInstance().getYmSettings().isNewmsgRingmode()) {
                // The single player is reused. Stopping it first cuts off a ringtone that is still
                // playing before the next one starts.
                if (ringtone == null) {
                    ringtone = new MediaPlayer();
                }
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
                Uri defaltNotifyuri = YYIMChatManager.getInstance().getYmSettings().getNewmsgRingUri();
                // A custom ringtone URI from the settings takes priority over the system
                // notification sound.
                if (defaltNotifyuri == null) {
                    //如果开发未设置，则使用系统通知铃声
                    defaltNotifyuri = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                if (defaltNotifyuri == null) {
                    YYIMLogger.d(TAG, "cant get ringtone");
                    return;
                }
                // reset() returns the reused player to its idle state, which setDataSource needs
                // before it can be called again.
                ringtone.reset();
                // Plays on the ring stream, so its volume follows the ringer volume rather than
                // the notification volume.
                ringtone.setAudioStreamType(AudioManager.STREAM_RING);
                ringtone.setDataSource(context, defaltNotifyuri);
                // 播放前准备
                ringtone.prepare();
                // 播放
                ringtone.start();

            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
    }

    /**
     * 取消所有的通知
     */
    void cancelNotificaton() {
        if (notificationManager != null) {
            for (int requestCode : requestCodes) {
                notificationManager.cancel(requestCode);
            }
        }
    }

    /**
     * 释放声音资源
     */
    public void release() {
        if (ringtone != null) {
            ringtone.release();
            ringtone = null;
        }
    }

    /**
     * 取消默认的通知
     */
    void cancelDefaultNotification() {
        notificationManager.cancel(DEFAULT_REQUEST_CODE);
    }

    /**
     * 获取跳转code跟之前消息的topic相关，hashCode有可能重复，不是唯一值
     */
    private int getRequestCode(String topic) {
        return topic.hashCode();
    }

}
