/*
 * Signs the current user into the YYIM chat service and signs out again in endPush. The pause and
 * resume methods are empty.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.pmclouds.mobile.im.core.yyim.listener.LoginYYIMCallBack;
import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;

public class YYImPushControl {
    public void startPush(Context context, String userId) {
        // The token provider is registered first, holding this context and user id, so it is in
        // place before either login call starts.
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(context, userId));
        // A null or empty userId selects anonymous login; otherwise the id is used. Both paths
        // pass a LoginYYIMCallBack, which configures notifications when login succeeds.
        if (TextUtils.isEmpty(userId)) {
            YYIMChatManager.getInstance().loginAnonymously(new LoginYYIMCallBack(context));
        } else {
            YYIMChatManager.getInstance().login(userId, new LoginYYIMCallBack(context));
        }
    }

    public void endPush(Context context) {
        YYIMChatManager.getInstance().logout();
    }

    public void pausePush(Context context) {
    }

    public void resumePush(Context context, String userId) {

    }
}
