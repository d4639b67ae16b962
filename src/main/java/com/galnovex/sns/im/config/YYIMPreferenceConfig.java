package com.galnovex.sns.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * The SDK's settings store: one SharedPreferences file of the application context that
 * YYIMChat.init was given.
 */
public class YYIMPreferenceConfig {
    private static final String PREFERENCE_NAME = "yyim_config";
    private static final YYIMPreferenceConfig instance = new YYIMPreferenceConfig();

    private YYIMPreferenceConfig() {
    }

    public static YYIMPreferenceConfig getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return YYIMChat.getInstance().getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

}
