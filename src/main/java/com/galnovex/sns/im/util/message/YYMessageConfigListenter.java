package com.galnovex.sns.im.util.message;

/**
 * Lets the application choose how the SDK's notifications are grouped and badged.
 */
public interface YYMessageConfigListenter {
    boolean enableMultipleNotificaitonsShowWithSameChatId();

    boolean enableAppOfBadge();
}
