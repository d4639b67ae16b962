/*
 * Gives the YYIM SDK fixed answers: several notifications from the same chat may be shown
 * together, and the app badge is disabled.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim.listener;

import com.galnovex.sns.im.util.message.YYMessageConfigListenter;

public class CustomYYMessageConfigListener  implements YYMessageConfigListenter {

    @Override
    public boolean enableMultipleNotificaitonsShowWithSameChatId() {
        return true;
    }

    @Override
    public boolean enableAppOfBadge() {
        return false;
    }
}
