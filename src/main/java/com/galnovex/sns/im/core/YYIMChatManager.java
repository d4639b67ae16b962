package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * Login and logout of the IM SDK: the token comes from the registered token provider, then
 * JUMPManager connects, then the login callback hears of it.
 */
public class YYIMChatManager {
    private static final String TAG = YYIMChatManager.class.getSimpleName();
    private static final YYIMChatManager instance = new YYIMChatManager();

    private YYIMChatManager() {
    }

    public static YYIMChatManager getInstance() {
        return instance;
    }

    public YYIMSettings getYmSettings() {
        return YYIMSettings.getInstance();
    }

    public void login(String userId, YYIMCallBack callBack) {
        getYmSettings().setAnonymousLogin(false);
        doLogin(userId, callBack);
    }

    public void loginAnonymously(YYIMCallBack callBack) {
        getYmSettings().setAnonymousLogin(true);
        doLogin(null, callBack);
    }

    private void doLogin(final String userId, final YYIMCallBack callBack) {
        final ITokenProvider provider = YYIMProviderHandler.getInstance().getTokenProvider();
        if (provider == null) {
            callBack.onError(4003, "no token provider");
            return;
        }
        final YYIMSessionManager session = YYIMSessionManager.getInstance();
        session.setUserId(userId);
        provider.getToken(new YYIMCallBack<YYToken>() {
            @Override
            public void onSuccess(YYToken yyToken) {
                String user = userId != null ? userId : yyToken.getUser();
                session.setUserId(user);
                session.setToken(yyToken.getToken());
                JUMPManager.getInstance().login(user, yyToken.getToken(), new YYIMCallBack<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        callBack.onSuccess(null);
                    }

                    @Override
                    public void onError(int errno, String errMsg) {
                        callBack.onError(errno, errMsg);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }

            @Override
            public void onError(int errno, String errMsg) {
                YYIMLogger.d(TAG, "login failed: " + errno + " " + errMsg);
                callBack.onError(errno, errMsg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void logout() {
        JUMPManager.getInstance().logout();
        YYIMNotifier.getInstance().cancelNotificaton();
        YYIMNotifier.getInstance().cancelDefaultNotification();
        YYIMNotifier.getInstance().release();
        LoadUserBuffer.getInstance().shunDown();
        YYIMSessionManager.getInstance().clear();
    }

    public boolean IsChatGroupMsgNoDistub(String groupId) {
        return YYIMChatDBUtil.isChatNoDisturb(ChatGroupExtraDBTable.CONTENT_URI, groupId);
    }

    public boolean IsChatMsgNoDistub(String userId) {
        return YYIMChatDBUtil.isChatNoDisturb(ChatExtraDBTable.CONTENT_URI, userId);
    }

    /**
     * Rings for a chat unless it is set to no-disturb.
     */
    public boolean isUserMessageNotify(String id) {
        return !IsChatMsgNoDistub(id) && !IsChatGroupMsgNoDistub(id);
    }

    public int getNewNotifyUserCount() {
        return YYIMChatDBUtil.queryUnreadCounts(null)[0];
    }

    public int getUnreadMsgsCount() {
        return YYIMChatDBUtil.queryUnreadCounts(null)[1];
    }

    public int getUnreadMsgsCount(String chatId) {
        return YYIMChatDBUtil.queryUnreadCounts(chatId)[1];
    }

    /**
     * The stored user; one not stored yet is loaded in the background.
     */
    public YYUser queryUser(String userId) {
        YYUser user = YYIMChatDBUtil.queryUser(userId);
        if (user == null && !TextUtils.isEmpty(userId)) {
            LoadUserBuffer.getInstance().add(JUMPHelper.getBareId(userId));
        }
        return user;
    }

    public YYPubAccount queryPubAccount(String accountId) {
        return YYIMChatDBUtil.queryPubAccount(accountId);
    }
}
