/*
 * Handles the outcome of a YYIM login. On success it installs the custom notify and config
 * listeners in the SDK settings and turns on new-message preview. Errors are only logged with the
 * thread id, and progress is ignored.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim.listener;

import android.content.Context;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.log.YYIMLogger;

public class LoginYYIMCallBack implements YYIMCallBack {
    private Context mContext;

    public LoginYYIMCallBack(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onSuccess(Object o) {
        // Without a context the notify listener cannot be built, so the settings are left
        // unchanged.
        if (mContext == null) {
            return;
        }
        YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
        ymSettings.setMessageNotifyListener(new CustomYYMessageNotifyListener(mContext));
        ymSettings.setYyMessageConfigListenter(new CustomYYMessageConfigListener());
        ymSettings.setNewmsgPreview(true);
    }

    @Override
    public void onError(int i, String s) {
        YYIMLogger.d("login task onerror!"
                + Thread.currentThread().getId());

    }

    @Override
    public void onProgress(int i, String s) {

    }
}
