package com.galnovex.sns.im.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * The SDK's entry: the application calls init with its context; the SDK's app and enterprise keys
 * come from the manifest meta-data com.galnovex.sns.im.appid and etpid.
 */
public class YYIMChat {
    private static final String TAG = YYIMChat.class.getSimpleName();
    private static final YYIMChat instance = new YYIMChat();

    private Context appContext;

    private YYIMChat() {
    }

    public static YYIMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                YYIMSettings settings = YYIMSettings.getInstance();
                String appKey = metaData.getString("com.galnovex.sns.im.appid");
                String etpKey = metaData.getString("com.galnovex.sns.im.etpid");
                if (appKey != null) {
                    settings.setAppKey(appKey);
                }
                if (etpKey != null) {
                    settings.setEtpKey(etpKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            YYIMLogger.d(TAG, e);
        }
    }

    public Context getAppContext() {
        return appContext;
    }
}
