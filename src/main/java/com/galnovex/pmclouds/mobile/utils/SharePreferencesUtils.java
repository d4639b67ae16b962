package com.galnovex.pmclouds.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, read statically; MainApplication initialises it with its context.
 */
public class SharePreferencesUtils {
  public static final String IS_RECEIVE_PUSH = "is_receive_push";
  public static final String YY_IM_TOKEN = "yy_im_token";
  public static final String YY_IM_USERID = "yy_im_userid";
  public static final String EMUI_PUSH_TOKEN = "emui_push_token";

  private static final String FILE_NAME = "pmclouds";
  private static SharedPreferences preferences;

  public static void init(Context context) {
    preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  public static boolean getBoolean(String key, boolean defValue) {
    return preferences.getBoolean(key, defValue);
  }

  public static void putBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }

  public static String getString(String key, String defValue) {
    return preferences.getString(key, defValue);
  }

  public static void putString(String key, String value) {
    preferences.edit().putString(key, value).apply();
  }
}
