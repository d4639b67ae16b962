/*
 * Holds the current user id and a cached token for the whole process. getToken returns the cached
 * token unless it is empty or a refresh is forced. Otherwise it asks the token provider registered
 * in YYIMProviderHandler and stores the token it returns. clear drops both values.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * The logged-in session: user id and token. A missing token is asked of the registered token
 * provider.
 */
public class YYIMSessionManager {
    private static final YYIMSessionManager instance = new YYIMSessionManager();

    private volatile String userId;
    private volatile String token;

    private YYIMSessionManager() {
    }

    public static YYIMSessionManager getInstance() {
        return instance;
    }

    public String getAppPakcageName() {
        return YYIMChat.getInstance().getAppContext().getPackageName();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullUserId() {
        return JUMPHelper.getFullId(userId);
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The callback is called directly, so it must not be null. A missing provider gives error
     * 4003, and provider errors keep their own code.
     */
    public void getToken(boolean forceRefresh, final YYIMCallBack<String> callBack) {
        if (!forceRefresh && !TextUtils.isEmpty(token)) {
            callBack.onSuccess(token);
            return;
        }
        ITokenProvider provider = YYIMProviderHandler.getInstance().getTokenProvider();
        if (provider == null) {
            callBack.onError(4003, "no token provider");
            return;
        }
        provider.getToken(new YYIMCallBack<YYToken>() {
            @Override
            public void onSuccess(YYToken yyToken) {
                // Cached before answering, so the next non-forced call skips the provider.
                token = yyToken.getToken();
                callBack.onSuccess(token);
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

    /**
     * Package-private, so callers outside this package cannot reset the session.
     */
    void clear() {
        userId = null;
        token = null;
    }
}
