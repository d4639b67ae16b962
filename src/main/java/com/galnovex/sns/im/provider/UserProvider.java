/*
 * Gets a token first, then in its callback runs a blocking GET for the profile, parses it with
 * fastjson, stores it and notifies user observers. Failures are only logged, so the caller gets no
 * signal when a profile could not be loaded.
 */
package com.galnovex.sns.im.provider;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.log.YYIMLogger;

/**
 * Loads a user's profile over REST (GET_USER_PROFILE) and stores it in the users table.
 */
public class UserProvider extends IUserProvider {
    private static final String TAG = UserProvider.class.getSimpleName();

    @Override
    public void loadUser(final String userId) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings settings = YYIMSettings.getInstance();
                // The profile URL is a format string that takes the etp key, the app key and the
                // user id, in that order.
                String url = String.format(settings.getUserProfileUrl(), settings.getEtpKey(), settings.getAppKey(), userId);
                try {
                    // execute() blocks, so this runs on whatever thread delivers the token
                    // callback.
                    Response response = YYHttpClient.get().url(url).addHeader("Authorization", token).build().execute();
                    // The body is read before the status check, so the reply is consumed and
                    // closed on both branches.
                    String body = response.string();
                    if (!response.isSuccessful() || TextUtils.isEmpty(body)) {
                        YYIMLogger.d(TAG, "load user " + userId + " failed: " + response.code());
                        return;
                    }
                    YYUser user = JSON.parseObject(body, YYUser.class);
                    // The id comes from the request, so the stored row is keyed by the queried id
                    // whatever the reply contains.
                    user.setUserId(userId);
                    YYIMChatDBUtil.insertOrUpdateUser(user);
                    YYIMDBNotifier.getInstance().notifyUser();
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                }
            }

            @Override
            public void onError(int errno, String errMsg) {
                YYIMLogger.d(TAG, "load user " + userId + ": " + errMsg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
